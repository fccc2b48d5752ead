/*
 * Exposes the SDK's shared services through one singleton that reads them from the EposConfig held
 * in epos. startEpos must run first; until then each getter backed by epos throws
 * EposNotStartedException through eposNotStarted. Lifecycle and offline state calls go to
 * EposLifeCycle, and manager setup goes to EposManagerRegistry; neither path reads epos.
 */
package com.drarefen.epos.agent

import android.content.Context
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceFactory
import com.drarefen.epos.device.OGPFeatureFactory
import com.drarefen.epos.requests.EPOSRequestManager
import com.drarefen.epos.requests.EPOSRequestManagerFactory
import com.drarefen.epos.uiclass.UiClassFactory
import java.util.Comparator

/**
 * Base entry point of the SDK (Context, dependencies, Lifecycle, Managers, Requests, ...)
 */
object EPOSAgent {

    @JvmStatic
    val context: Context
        get() = epos?.context ?: eposNotStarted()

    @JvmStatic
    val deviceFactory: DeviceFactory
        get() = epos?.deviceFactory ?: eposNotStarted()

    @JvmStatic
    val deviceComparator: Comparator<Device>
        get() = epos?.deviceComparator ?: eposNotStarted()

    @JvmStatic
    val eposRequestManagerFactory: EPOSRequestManagerFactory
        /**
         * Sets the Java getter name, so Java callers see getEPOSRequestManagerFactory instead of
         * the name derived from the property.
         */
        @JvmName("getEPOSRequestManagerFactory")
        get() = epos?.requestManagerFactory ?: eposNotStarted()

    @JvmStatic
    val ogpFeatureFactory: OGPFeatureFactory
        @JvmName("getOGPFeatureFactory")
        get() = epos?.ogpFeatureFactory ?: eposNotStarted()

    @JvmStatic
    val uiClassFactory: UiClassFactory
        get() = epos?.uiClassFactory ?: eposNotStarted()

    @JvmStatic
    fun isAppInForeground(): Boolean = EposLifeCycle.isAppInForeground()

    @JvmStatic
    fun appIsInBackground() = EposLifeCycle.appIsInBackground()

    @JvmStatic
    fun appIsInForeground() = EposLifeCycle.appIsInForeground()

    @JvmStatic
    fun isOffLine(): Boolean = EposLifeCycle.isOffline

    @JvmStatic
    fun setIsOffLine(offline: Boolean) {
        EposLifeCycle.isOffline = offline
    }

    @JvmStatic
    fun clearManagers() = EposManagerRegistry.clearManagers()

    @JvmStatic
    fun initializeManagers() = EposManagerRegistry.initializeManagers()

    /**
     * Reads through the factory getter, so it also throws before startEpos has run.
     */
    @JvmStatic
    internal fun getRequests(): EPOSRequestManager = eposRequestManagerFactory.requestManager

    @JvmStatic
    fun supportRequestRestriction() = epos?.supportRequestRestriction ?: eposNotStarted()

    @JvmStatic
    fun encryptCache() = epos?.encryptCache ?: eposNotStarted()

    @JvmStatic
    fun checkCommandDefinitionOnLocalMode() = epos?.checkCommandDefinitionOnLocalMode ?: eposNotStarted()

    /**
     * Null until startEpos assigns the built config; the getters treat null as not started.
     */
    @JvmField
    internal var epos: EposConfig? = null
}
