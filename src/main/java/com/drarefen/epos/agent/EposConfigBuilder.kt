/*
 * Collects the settings for an EposConfig in mutable properties, each pre-filled from a
 * constructor default, and turns them into an EposConfig in build. Callers outside the module can
 * change every public property, but not logJsonResponseToStorage or supportRequestRestriction, and
 * they cannot call build themselves. Whatever is set before build runs is what the config
 * receives.
 */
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
 * Constructor parameters are plain arguments, not properties; each is copied into a var below so
 * it can be overwritten after construction. Only context stays fixed for the builder's lifetime.
 */
class EposConfigBuilder(
    val context: Context, requestManagerFactory: EPOSRequestManagerFactory = DefaultEPOSRequestManagerFactory(),
    deviceFactory: DeviceFactory = DefaultDeviceFactory(), uiClassFactory: UiClassFactory = DefaultUiClassFactory(),
    ogpFeatureFactory: OGPFeatureFactory = DefaultOGPFeatureFactory(),
    requestDefaults: RequestSettingsBuilder = RequestSettingsBuilder(InstanceType.Default),
    deviceComparator: Comparator<Device> = DeviceComparator(), uiClassComparator: Comparator<UiClass> = UiClassComparator(),
    logger: ILog = DefaultLogger, encryptCache: Boolean = false, pingRequestUrl: String = "https://www.google.com",
    checkCommandDefinitionOnLocalMode: Boolean = false, logJsonResponseToStorage: Boolean = false,
    supportRequestRestriction: Boolean = false
) {
    var requestManagerFactory = requestManagerFactory
    var deviceFactory = deviceFactory
    var uiClassFactory = uiClassFactory
    var ogpFeatureFactory = ogpFeatureFactory
    /**
     * Kept as a builder rather than a built value; build converts it, so changes made to it before
     * build still count.
     */
    var requestDefaults = requestDefaults
    var deviceComparator = deviceComparator
    var uiClassComparator = uiClassComparator
    var logger = logger
    var encryptCache = encryptCache
    var pingRequestUrl = pingRequestUrl
    var checkCommandDefinitionOnLocalMode = checkCommandDefinitionOnLocalMode

    internal var logJsonResponseToStorage = logJsonResponseToStorage
    internal var supportRequestRestriction = supportRequestRestriction

    /**
     * Each call creates a new EposConfig and calls requestDefaults.build() again. Arguments are
     * passed by name, so encryptCache coming last does not depend on parameter order.
     */
    internal fun build(): EposConfig {
        return EposConfig(
            context = context, requestManagerFactory = requestManagerFactory,
            deviceFactory = deviceFactory,
            uiClassFactory = uiClassFactory,
            ogpFeatureFactory = ogpFeatureFactory,
            requestDefaults = requestDefaults.build(),
            deviceComparator = deviceComparator,
            uiClassComparator = uiClassComparator,
            logger = logger,
            pingRequestUrl = pingRequestUrl,
            checkCommandDefinitionOnLocalMode = checkCommandDefinitionOnLocalMode,
            logJsonResponseToStorage = logJsonResponseToStorage,
            supportRequestRestriction = supportRequestRestriction,
            encryptCache = encryptCache
        )
    }
}
