package com.drarefen.epos.configurator

import android.os.Handler
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.toJsonObject
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.configurator.EliotAuthenticationUrlListener
import com.drarefen.epos.listeners.configurator.EliotConfiguratorDevicesListener
import com.drarefen.epos.listeners.configurator.EliotConfiguratorGatewayListener
import com.drarefen.epos.listeners.configurator.EliotConfiguratorGatewaysListener
import com.drarefen.epos.listeners.configurator.EliotConfiguratorListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EposError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Plant
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.parsers.JSONDefaultParser
import com.drarefen.epos.provider.configuration.eliot.EPEliotProtocolRequest
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.EPRequestManager.EPRequestManagerListener
import java.io.ByteArrayInputStream
import java.util.Collections

/**
 * The `EliotConfigurator` singleton handles the Eliot configuration.
 * It proposes the possibility to authenticate, search for new gateways and search for new devices.
 */
class EliotConfigurator : Configurator(), EPOSManager, EPRequestManagerListener, DeviceManagerListener, EventListener {

    /**
     * Each field holds the id of the request in flight for its flow, or -1 when that flow is idle.
     */
    private var mAuthUrlReq = -1
    private var mCurrentAuthReq = -1
    private var mCurrentGenAuthReq = -1
    private var mDiscoverGatewaysReq = -1
    private var mDiscoverGatewayReq = -1
    private var mDiscoverDevicesReq = -1

    private var mTrackingGateway = ""
    /**
     * Delay in milliseconds between DiscoverCompleteEvent for the tracked gateway and the final
     * device report. For example, 6000L is six seconds.
     */
    private val mTimeoutCheckForEndDiscoverDevices = 6000L
    private val mHandler = Handler()

    private val mDiscoveredSites = mutableListOf<Plant>()
    private val mDiscoveredDevices = mutableListOf<String>()

    /**
     * A synchronizedSet locks on itself, so synchronized(mListeners) below shares the monitor its
     * own methods use. The other listener lists are plain lists.
     */
    private val mListeners = Collections.synchronizedSet(LinkedHashSet<EliotConfiguratorListener>())
    private val mGatewaysListeners = mutableListOf<EliotConfiguratorGatewaysListener>()
    private val mGatewayListeners = mutableListOf<EliotConfiguratorGatewayListener>()
    private val mDeviceListeners = mutableListOf<EliotConfiguratorDevicesListener>()
    private val mAuthUrlisteners = mutableListOf<EliotAuthenticationUrlListener>()

    var accessToken = ""
    var refreshToken = ""

    /**
     * Authenticate with oauth system for get accessToken
     * @param listener
     */
    fun authenticateForTokenWithCompletion(listener: EliotConfiguratorListener?) {
        // Only one token flow runs at a time. A call made while either request is pending returns
        // silently, and its listener is not registered.
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return
        }

        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener)
        }

        // Both registrations are needed: the request result only reports errors, while the tokens
        // come through poll events.
        EPRequestManager.getInstance().registerListener(this)
        PollManager.getInstance().registerEventListener(this)

        mCurrentAuthReq = EPOSAgent.eposRequestManagerFactory.getRequestManager().authenticateEliot()
    }

    /**
     * Authenticate with credentials for get accessToken
     * @param listener
     */
    fun authenticateForTokenWithLogin(login: String, password: String, listener: EliotConfiguratorListener?) {
        if (mCurrentGenAuthReq != -1 || mCurrentAuthReq != -1) {
            return
        }

        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener)
        }

        EPRequestManager.getInstance().registerListener(this)
        PollManager.getInstance().registerEventListener(this)

        mCurrentGenAuthReq = EPEliotProtocolRequest.startAuthenticateEliotWithLogin(login, password)
    }

    /**
     * Create authentication url
     * @param redirectUrl for check url
     * @param applicationId if needed
     * @param listener events
     */
    fun createAuthenticationUrl(redirectUrl:String, applicationId: String?, listener: EliotAuthenticationUrlListener) {
        if (mAuthUrlReq != -1) {
            // The busy answer goes straight to the caller's listener without registering it. The
            // pending request's listeners are untouched.
            listener.onEliotAuthenticationUrl(false, "", CONFIGURATOR_BUSY)
            return
        }

        // The same listener passed twice is notified once.
        if (!mAuthUrlisteners.contains(listener)) {
            mAuthUrlisteners.add(listener)
        }

        EPRequestManager.getInstance().registerListener(this)
        mAuthUrlReq = EPEliotProtocolRequest.startAuthenticationUrlForEliot(redirectUrl, applicationId)
    }

    /**
     * Permits to configure some listener to launch the gateways discovery.
     * Will notify the listener when handling gateways discovery success.
     * @param listener - the listener executed with success, error & sites properties
     */
    fun startDiscoverGateways(listener: EliotConfiguratorGatewaysListener?) {
        // Update listener
        listener?.let {
            // A listener passed again is kept once, so it is notified only once per discovery.
            if (!mGatewaysListeners.contains(it)) {
                mGatewaysListeners.add(it)
            }
        }

        EPRequestManager.getInstance().registerListener(this)
        PollManager.getInstance().registerEventListener(this)

        // Empty discovered sites
        mDiscoveredSites.clear()

        // Start discovering gateways
        mDiscoverGatewaysReq = EPEliotProtocolRequest.startDiscoverGateways()
    }

    /**
     * Permit to unregister a listener from the list
     * @param listener: EliotConfiguratorGatewaysListener - The listener to unregister
     */
    fun unregisterDiscoverGatewaysListener(listener: EliotConfiguratorGatewaysListener?) {
        // Removing a null or unregistered listener leaves the list unchanged.
        mGatewaysListeners.remove(listener)
    }

    /**
     * @param plantId: Unique identifier of the site
     * @param listener: EliotConfiguratorGatewayListener - Listener executed after discovery of gateway
     */
    fun startDiscoverGateway(plantId: String, listener: EliotConfiguratorGatewayListener?) {
        // Register listener
        listener?.let {
            if (!mGatewayListeners.contains(it)) {
                mGatewayListeners.add(it)
            }
        }

        // Start event poll manager
        EPRequestManager.getInstance().registerListener(this)
        PollManager.getInstance().registerEventListener(this)

        // Start discovering gateway
        mDiscoverGatewayReq = EPEliotProtocolRequest.startDiscoverGateway(plantId)
    }

    /**
     * Permit to unregister a listener from the gateway list
     * @param listener: EliotConfiguratorGatewayListener - The listener to unregister
     */
    fun unregisterDiscoverGatewayListener(listener: EliotConfiguratorGatewayListener?) {
        mGatewayListeners.remove(listener)
    }

    /**
     * Permits to start discover of Eliot devices
     * @param siteId: Unique site identifier, used to build the gateway identifier
     * @param listener: EliotConfiguratorDevicesListener
     */
    fun startDiscoverDevices(siteId: String, listener: EliotConfiguratorDevicesListener?) {
        // Update listener
        listener?.let {
            if (!mDeviceListeners.contains(it)) {
                mDeviceListeners.add(it)
            }
        }

        // Results from an earlier discovery are dropped before a new one starts.
        mDiscoveredDevices.clear()

        DeviceManager.getInstance().registerListener(this)
        EPRequestManager.getInstance().registerListener(this)
        PollManager.getInstance().registerEventListener(this)

        // Start discovering devices
        mTrackingGateway = "$GATEWAY_PREFIX$siteId"
        // The gateway id is the prefix plus the site id. For example, site "1234" gives
        // "ELIOT-1234", which DiscoverCompleteEvent must match.
        mDiscoverDevicesReq = EPEliotProtocolRequest.startDiscoverEliotDevices(mTrackingGateway)
    }

    /**
     * Permit to unregister a device listener
     * @param listener: EliotConfiguratorDevicesListener - The listener to be unregistered
     */
    fun unregisterDiscoverDevicesListener(listener: EliotConfiguratorDevicesListener?) {
        mDeviceListeners.remove(listener)
    }

    /**
     * Notify generated tokens to listeners
     * @param isSuccess Will tell if the token generation was successful or not
     * @param error Error message on failure
     */
    private fun notifyGenerateTokenListener(isSuccess: Boolean, error: String?) {
        // Listeners are one-shot: they are cleared once notified, so each new flow must pass its
        // listener again.
        synchronized(mListeners) {
            mListeners.forEach {
                it.onGenerateTokenEvent(isSuccess, error)
            }

            mListeners.clear()
        }
    }

    /**
     * Notify tokens to listeners
     * @param isSuccess Will tell if the token data were retrieved successfully or not
     * @param accessToken Provides the access token
     * @param refreshToken Provides the refresh token
     * @param error Error message on failure
     */
    private fun notifyTokenListener(isSuccess: Boolean, accessToken: String?, refreshToken: String?, error: String?) {
        synchronized(mListeners) {
            mListeners.forEach {
                it.onTokenEvent(isSuccess, accessToken, refreshToken, error)
            }

            mListeners.clear()
        }
    }

    /**
     * Notify all the listeners with the success or failure of the gateways discovery
     * @param success Will tell if all the gateways have been discovered
     * @param sites List of discovered gateways
     * @param error Log error on fail
     */
    private fun notifyDiscoverGateways(success: Boolean, sites: List<Plant>, error: String?) {
        synchronized(mGatewaysListeners) {
            mGatewaysListeners.forEach {
                it.onSomfyProtectSitesDiscovered(success, sites, error)
            }

            mGatewaysListeners.clear()
        }
    }

    /**
     * Notify all the listeners with the success or failure of the gateway discovery
     * @param success Will tell if the gateway has been discovered
     * @param error Log error on fail
     */
    private fun notifyDiscoverGateway(success: Boolean, error: String?) {
        synchronized(mGatewayListeners) {
            mGatewayListeners.forEach {
                it.onEliotGatewayDiscover(success, error)
            }

            mGatewayListeners.clear()
        }
    }

    /**
     * Notify all the listeners with the success or failure of the devices discovery
     * @param success Will tell if all the devices have been discovered
     * @param devices List of discovered devices
     * @param error Log error on fail
     */
    private fun notifyDiscoverDevices(success: Boolean, devices: List<String>, error: String?) {
        synchronized(mDeviceListeners) {
            mDeviceListeners.forEach {
                it.onSomfyProtectDevicesDiscoveryComplete(success, devices, error)
            }

            mDeviceListeners.clear()
        }
    }

    /**
     * Notify all the listeners with the authentication url
     * @param success Will tell if the authentication url has been retrieved
     * @param url Authentication url
     * @param error Log error on fail
     */
    private fun notifyAuthenticationUrl(success: Boolean, url: String, error: String?) {
        synchronized(mAuthUrlisteners) {
            mAuthUrlisteners.forEach {
                it.onEliotAuthenticationUrl(success, url, error)
            }

            mAuthUrlisteners.clear()
        }
    }

    /**
     * Extract the readable error of a request data
     * @param data: ByteArray received from the request
     * @return String extracted, null if no error
     */
    private fun hasErrorInRequestData(data: ByteArray): String? {
        // The whole body is parsed. A message is returned only when the parser flags an error.
        val inputStream = ByteArrayInputStream(data)
        val parser = JSONDefaultParser()
        parser.parse(inputStream)
        return if (parser.hasError()) parser.errorMessage else null
    }

    /**
     * EPRequestManagerListener
     */
    override fun onRequestStarted(requestId: Int, path: String) {
        // nothing to do for this event
    }

    /**
     * EPRequestManagerListener
     */
    override fun onFetchError(error: EPRequest.Error, code: Int, details: String, epError: EPError) {
        // nothing to do for this event
    }

    /**
     * EPRequestManagerListener
     */
    override fun onRequestComplete(requestId: Int, content: ByteArray, path: String, headers: Map<String, String>?) {
        // Every completed request body is parsed, including requests this class does not own. The
        // result is used only in the token branches.
        val error = hasErrorInRequestData(content)

        when (requestId) {
            mCurrentAuthReq -> {
                mCurrentAuthReq = -1

                // After a token request completes, its result comes through poll events, so
                // request callbacks are unregistered here.
                EPRequestManager.getInstance().unregisterListener(this)

                // A null or empty error leaves the poll listener registered and notifies nobody.
                // The outcome then arrives later as an Eliot token poll event.
                error?.takeIf { it.isNotEmpty() }
                    ?.run {
                        PollManager.getInstance().unregisterEventListener(this@EliotConfigurator)
                        notifyTokenListener(false, null, null, error)
                    }
            }

            mCurrentGenAuthReq -> {
                mCurrentGenAuthReq = -1

                EPRequestManager.getInstance().unregisterListener(this)

                error?.takeIf { it.isNotEmpty() }
                    ?.run {
                        PollManager.getInstance().unregisterEventListener(this@EliotConfigurator)
                        notifyGenerateTokenListener(false, error)
                    }
            }

            mAuthUrlReq -> {
                mAuthUrlReq = -1
                // A body that does not parse reports NO_AUTHENTICATION_URL. A parsed object
                // without the key still reports success, with an empty URL.
                content.toJsonObject()?.let {
                    val authUrl = it.optString("authenticationURL")
                    notifyAuthenticationUrl(true, authUrl, "")
                } ?: notifyAuthenticationUrl(false, "", NO_AUTHENTICATION_URL)
            }
        }
    }

    /**
     * EPRequestManagerListener
     */
    override fun onRequestError(eposError: EposError.Network) {
        val requestId = eposError.requestId
        val errorType = eposError.errorType

        when (requestId) {
            // The request failed before any poll event could report the outcome, so listeners are
            // told here.
            mCurrentAuthReq -> {
                mCurrentAuthReq = -1
                notifyTokenListener(false, null, null, errorType.toString())
            }
            mCurrentGenAuthReq -> {
                mCurrentGenAuthReq = -1
                notifyGenerateTokenListener(false, errorType.toString())
            }
            mDiscoverGatewaysReq -> {
                mDiscoverGatewaysReq = -1

                // A copy is handed out so that clearing the working list afterwards does not empty
                // what listeners received.
                notifyDiscoverGateways(false, mDiscoveredSites.toList(), errorType.toString())
                mDiscoveredSites.clear()
            }
            mDiscoverGatewayReq -> {
                mDiscoverGatewayReq = -1
                notifyDiscoverGateway(false, errorType.toString())
            }
            mDiscoverDevicesReq -> {
                mDiscoverDevicesReq = -1

                notifyDiscoverDevices(false, mDiscoveredDevices.toList(), errorType.toString())
                mDiscoveredDevices.clear()
                // Device discovery ended on error, so further created devices no longer need
                // tracking.
                DeviceManager.getInstance().unregisterListener(this)
            }
            mAuthUrlReq -> {
                mAuthUrlReq = -1
                notifyAuthenticationUrl(false, "", errorType.toString())
            }
        }
    }

    /**
     * DeviceManagerListener
     */
    override fun onDeviceCreated(deviceUrl: String) {
        if (deviceUrl.isEmpty()) {
            return
        }
        // Devices are collected only while a devices listener waits, and only for ELIOT protocol
        // URLs. A created device is otherwise dropped.
        if (mDeviceListeners.isNotEmpty() && Protocol.isProtocol(deviceUrl, Protocol.ELIOT)) {
            mDiscoveredDevices.add(deviceUrl)
        }
    }

    /**
     * EventListener
     */
    override fun onEventReceived(event: Event) {
        // not interested
    }

    /**
     * EventListener
     */
    override fun onEventReceived(eventPoll: EventPoll) {
        // Events are matched by name only, not against a pending request id, so any matching event
        // reaches whichever listeners are registered.
        when(eventPoll.eventName) {
            "EliotGenerateOAuthTokensCompletedEvent" -> {
                notifyGenerateTokenListener(true, null)
            }
            "EliotGenerateOAuthTokensFailedEvent" -> {
                notifyGenerateTokenListener(false, eventPoll.failureType)
            }
            "EliotRefreshCurrentTokenCompletedEvent" -> {
                // Tokens stay on the singleton for later reads. A refresh failure resets both to
                // empty strings.
                accessToken = eventPoll.accessToken
                refreshToken = eventPoll.refreshToken
                notifyTokenListener(true, accessToken, refreshToken, null)
            }
            "EliotRefreshCurrentTokenFailedEvent" -> {
                accessToken = ""
                refreshToken = ""
                notifyTokenListener(false, null, null, eventPoll.failureType)
            }

            /**
             * Gateway discovery events
             */
            "EliotDiscoverGatewaysCompletedEvent" -> {
                // Add to final list with no refresh
                mDiscoveredSites.addAll(eventPoll.plants ?: listOf())

                // Successfull stop for discover
                notifyDiscoverGateways(true, mDiscoveredSites.toList(), null)
                // Sites are cleared once reported, so the next discovery starts empty.
                mDiscoveredSites.clear()
            }
            "EliotDiscoverGatewayCompletedEvent" -> {
                notifyDiscoverGateway(true, null)
            }
            "EliotDiscoverGatewayFailedEvent" -> {
                notifyDiscoverGateway(false, eventPoll.failureType)
            }

            /**
             * Device discovery events
             */
            "DiscoverCompleteEvent" -> {
                // No tracked gateway means no device discovery is running, so the event is
                // ignored.
                if (mTrackingGateway.isEmpty()) {
                    return
                }

                // Gateway ids are compared ignoring case, so "eliot-1234" matches "ELIOT-1234".
                if (mTrackingGateway.equals(eventPoll.gatewayId, true)) {
                    checkForEndDiscoverDevices()
                }
            }
        }
    }

    private fun checkForEndDiscoverDevices() {
        // Each matching DiscoverCompleteEvent posts its own delayed report. The wait lets
        // onDeviceCreated calls that arrive after the event still join the list. The runnable runs
        // on the looper of the thread that built this instance.
        mHandler.postDelayed({
            // Listeners get a snapshot, since the list is cleared right after.
            notifyDiscoverDevices(true, mDiscoveredDevices.toList(), null)
            DeviceManager.getInstance().unregisterListener(this)

            mDiscoveredDevices.clear()
            mTrackingGateway = ""
        }, mTimeoutCheckForEndDiscoverDevices)
    }

    /**
     * EPOSManager
     * Initialize the Eliot configurator
     */
    override fun initialize() {
        // nothing to do on initialise
    }

    /**
     * EPOSManager
     * Clear the Eliot configurator
     */
    override fun clear() {
        // Pending delayed device reports are dropped, so none fire after the reset.
        mHandler.removeCallbacksAndMessages(null)

        // Reset data
        mAuthUrlReq = -1
        mCurrentAuthReq = -1
        mCurrentGenAuthReq = -1
        mDiscoverGatewaysReq = -1
        mDiscoverGatewayReq = -1
        mDiscoverDevicesReq = -1
        mTrackingGateway = ""

        // Clear listeners
        mListeners.clear()
        mGatewaysListeners.clear()
        mGatewayListeners.clear()
        mDeviceListeners.clear()
        mAuthUrlisteners.clear()

        // Clear the data
        mDiscoveredSites.clear()
        mDiscoveredDevices.clear()

        // Clear listeners
        EPRequestManager.getInstance().unregisterListener(this)
        PollManager.getInstance().unregisterEventListener(this)
    }

    /**
     * The lazy delegate uses its default synchronized mode, so concurrent first reads get the same
     * instance.
     */
    companion object {
        const val CONFIGURATOR_BUSY = "CONFIGURATOR_BUSY"
        const val GATEWAY_PREFIX = "ELIOT-"
        const val NO_AUTHENTICATION_URL = "NO_AUTHENTICATION_URL"

        /**
         * Lazy singleton instance of the Eliot configurator
         */
        val instance: EliotConfigurator by lazy { EliotConfigurator() }
    }
}
