package com.drarefen.epos.agent

import android.content.Context
import com.drarefen.epos.device.DefaultDeviceFactory
import com.drarefen.epos.device.DefaultOGPFeatureFactory
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceComparator
import com.drarefen.epos.device.DeviceFactory
import com.drarefen.epos.device.OGPFeatureFactory
import com.drarefen.epos.logger.DefaultLogger
import com.drarefen.epos.logger.ILog
import com.drarefen.epos.requests.DefaultEPOSRequestManagerFactory
import com.drarefen.epos.requests.EPOSRequestManagerFactory
import com.drarefen.epos.uiclass.DefaultUiClassFactory
import com.drarefen.epos.uiclass.UiClass
import com.drarefen.epos.uiclass.UiClassComparator
import com.drarefen.epos.uiclass.UiClassFactory
import java.util.Comparator

/**
 * The data class storing the configuration inputs.
 * All parameters have a setting which can be overridden (mandatory ones such as context or
 * pingRequestUrl are excluded).
 *
 * @param context Context: The current application context. Mandatory.
 * @param requestManagerFactory EPOSRequestManagerFactory: Factory of EPOSRequestManager. Default DefaultEPOSRequestManagerFactory.
 * @param deviceFactory DeviceFactory: Factory of Device. Default DefaultDeviceFactory.
 * @param uiClassFactory UiClassFactory: Factory of UiClass. Default DefaultUiClassFactory.
 * @param ogpFeatureFactory OGPFeatureFactory: Factory of OGP features. Default DefaultOGPFeatureFactory.
 * @param requestDefaults RequestSettings: The default request settings which will be used when sending a request. Default RequestSettings(InstanceType.Default).
 * @param deviceComparator Comparator<Device>: Comparator of device. Default DeviceComparator.
 * @param uiClassComparator Comparator<UiClass>: Comparator of UiClass. Default UiClassComparator.
 * @param logger ILog: Logger. Default DefaultLogger
 * @param pingRequestUrl String: The URL to ping EPOS. Mandatory.
 * @param checkCommandDefinitionOnLocalMode Boolean: Allow to check commandDefinition on local mode. Default false
 * @param logJsonResponseToStorage Boolean: Allow EPosAgent to log the JSON response to the storage. Default false
 * @param supportRequestRestriction Boolean: Allow EPosAgent to support request restriction. Default false
 * @param encryptCache Boolean: Whether the cache is encrypted. Default false
 */
data class EposConfig(
    val context: Context,
    val requestManagerFactory: EPOSRequestManagerFactory =
        DefaultEPOSRequestManagerFactory(),
    val deviceFactory: DeviceFactory = DefaultDeviceFactory(),
    val uiClassFactory: UiClassFactory = DefaultUiClassFactory(),
    val ogpFeatureFactory: OGPFeatureFactory = DefaultOGPFeatureFactory(),
    val requestDefaults: RequestSettings =
        RequestSettings(InstanceType.Default),
    val deviceComparator: Comparator<Device> = DeviceComparator(),
    val uiClassComparator: Comparator<UiClass> = UiClassComparator(),
    val logger: ILog = DefaultLogger,
    val pingRequestUrl: String,
    val checkCommandDefinitionOnLocalMode: Boolean = false,
    internal val logJsonResponseToStorage: Boolean = false,
    internal val supportRequestRestriction: Boolean = false,
    internal val encryptCache: Boolean = false
)
