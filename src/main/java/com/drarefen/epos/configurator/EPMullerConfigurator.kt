/*
 * Wraps the Muller configuration requests of EPMullerProtocolRequest in listener callbacks. Each
 * public method starts a protocol request that yields a number. A result of -1 calls the
 * listener's onError with ERROR_INVALID_REQUEST at once; any other number has its request
 * extension called with a success handler and an error handler. The private Int extensions below
 * build those handlers. Single-gateway and device discovery pass their success path on to
 * waitForDiscoverEvent and collectDiscoveredDevices, which then answer the listener.
 */
package com.drarefen.epos.configurator

import com.drarefen.epos.enums.BoxType
import com.drarefen.epos.extension.device.toSafeJSONObject
import com.drarefen.epos.extension.request
import com.drarefen.epos.extension.toEPSite
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EPSite
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.provider.configuration.muller.EPMullerProtocolRequest
import com.drarefen.epos.requests.EPRequest
import org.json.JSONException

class EPMullerConfigurator : Configurator(), EPOSManager {

    interface AuthenticationUrlListener {
        fun onSuccess(authenticationUrl: String)
        fun onError(epError: EPError)
    }

    interface DiscoverGatewaysListener {
        fun onSuccess(sites: List<EPSite>)
        fun onError(epError: EPError)
    }

    interface DiscoverGatewayListener {
        fun onSuccess()
        fun onError(epError: EPError)
    }

    interface DiscoverDevices {
        fun onSuccess(devices: List<String>)
        fun onError(epError: EPError)
    }

    companion object {
        /**
         * Created on first access; lazy synchronizes that creation by default, so all callers
         * share one object.
         */
        val instance: EPMullerConfigurator by lazy { EPMullerConfigurator() }

        /**
         * Each error is built once on first use, and that same EPError object goes to every
         * listener that fails in that way.
         */
        val ERROR_INVALID_REQUEST: EPError by lazy { createErrorInvalidRequest() }
        val ERROR_NO_AUTHENTICATION_URL: EPError by lazy { createErrorNoAuthenticationUrl() }
        val ERROR_DISCOVER_FAILED: EPError by lazy { createErrorDiscoverFailed() }

        val GATEWAY_PREFIX = "NETATMO_MULLER-"
    }

    override fun initialize() {}

    override fun clear() {}

    @Throws(JSONException::class)
    fun createAuthenticationUrl(
        redirectUrl: String,
        applicationId: String?,
        listener: AuthenticationUrlListener
    ) {
        // -1 means the request could not be sent
        EPMullerProtocolRequest.startCreateAuthenticationURL(redirectUrl, applicationId).takeUnless { it == -1 }?.let {
            it.request(
                it.toAuthenticationUrlSuccessHandler(listener),
                it.toAuthenticationUrlErrorHandler(listener)
            )
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * A failed request reports ERROR_DISCOVER_FAILED, while a reply event whose sites are null
     * gives onSuccess with an empty list, not an error.
     */
    fun startDiscoverGateways(listener: DiscoverGatewaysListener) {
        EPMullerProtocolRequest.startDiscoverGateways().takeUnless { it == -1 }?.let {
            it.request(it.toDiscoverGatewaysSuccess(listener), it.toDiscoverGatewaysError(listener))
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * A successful reply only starts waitForDiscoverEvent; the listener is answered by whichever
     * callback that function invokes, and a failed request gives ERROR_DISCOVER_FAILED.
     */
    fun startDiscoverGateway(candidateId: String, listener: DiscoverGatewayListener) {
        EPMullerProtocolRequest.startDiscoverGateway(candidateId).takeUnless { it == -1 }?.let {
            it.request(it.toDiscoverGatewaySuccess(listener), it.toDiscoverGatewayError(listener))
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * The delay, 6 seconds unless given, is not used here but is forwarded to
     * collectDiscoveredDevices along with the listener's onSuccess.
     */
    @Suppress("KDocUnresolvedReference")
    /**
     * Discover all devices of a site.
     *
     * @param siteId
     * @param delayInSecondsAfterDiscoverCompleted
     * @param listener
     */
    fun startDiscoverDevices(
        siteId: String,
        delayInSecondsAfterDiscoverCompleted: Long = 6L,
        listener: DiscoverDevices
    ) {
        // Add the gateway prefix unless the id matches the pin template or is already prefixed
        val safeSiteId = siteId.takeIf { BoxType.MullerByNetatmoSystem.pinTemplate.matches(it) }
            ?: siteId.takeIf { it.startsWith(GATEWAY_PREFIX) }
            ?: "$GATEWAY_PREFIX$siteId"
        // For example, a siteId "1234" that does not match the pin template becomes
        // "NETATMO_MULLER-1234", while "NETATMO_MULLER-1234" is passed unchanged, so the prefix is
        // never doubled.
        EPMullerProtocolRequest.startDiscoverMullerDevices(safeSiteId).takeUnless { it == -1 }?.let {
            it.request(
                it.toDiscoverDevicesSuccess(
                    delayInSeconds = delayInSecondsAfterDiscoverCompleted, listener = listener
                ),
                it.toDiscoverDevicesError(listener)
            )
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }
}

/**
 * Reads authenticationURL from the reply body parsed as JSON; an empty value counts as missing and
 * gives ERROR_NO_AUTHENTICATION_URL. The also block returns the URL, so the elvis branch runs only
 * when none was found.
 */
private fun Int.toAuthenticationUrlSuccessHandler(
    listener: EPMullerConfigurator.AuthenticationUrlListener
): (String) -> Unit = { content ->
    content.toSafeJSONObject().optString("authenticationURL")
        ?.takeUnless { it.isEmpty() }
        ?.also { listener.onSuccess(it) } ?: listener.onError(EPMullerConfigurator.ERROR_NO_AUTHENTICATION_URL)
}

private fun Int.toDiscoverGatewaysSuccess(
    listener: EPMullerConfigurator.DiscoverGatewaysListener
): (EventPoll) -> Unit = { event ->
    listener.onSuccess(event.sites?.toEPSite() ?: emptyList())
}

private fun Int.toDiscoverGatewaysError(listener: EPMullerConfigurator.DiscoverGatewaysListener) =
    discoverGatewaysError(listener)

private fun Int.toDiscoverGatewaySuccess(listener: EPMullerConfigurator.DiscoverGatewayListener) =
    discoverGatewaySuccess(listener)

private fun Int.toDiscoverGatewayError(listener: EPMullerConfigurator.DiscoverGatewayListener) =
    discoverGatewayError(listener)

private fun Int.toDiscoverDevicesSuccess(
    delayInSeconds: Long,
    listener: EPMullerConfigurator.DiscoverDevices
) = discoverDevicesSuccess(delayInSeconds, listener)

private fun Int.toDiscoverDevicesError(listener: EPMullerConfigurator.DiscoverDevices) =
    discoverDevicesError(listener)

/**
 * Both arguments, including the request's own EPError, are dropped and ERROR_INVALID_REQUEST is
 * reported, so a failed reply looks the same to the listener as an unsent request.
 */
private fun Int.toAuthenticationUrlErrorHandler(
    listener: EPMullerConfigurator.AuthenticationUrlListener
): (EPRequest.Error?, EPError) -> Unit = { _, _ ->
    listener.onError(EPMullerConfigurator.ERROR_INVALID_REQUEST) }

private fun createErrorInvalidRequest() = EPError("INVALID_REQUEST", "The request could not be sent")

private fun createErrorNoAuthenticationUrl() = EPError("NO_AUTHENTICATION_URL", "No authentication URL in the answer")

private fun createErrorDiscoverFailed() = EPError("DISCOVER_FAILED", "The discovery failed")

private fun discoverGatewaysError(listener: EPMullerConfigurator.DiscoverGatewaysListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPMullerConfigurator.ERROR_DISCOVER_FAILED) }

/**
 * The reply content is ignored; the lambda only starts waitForDiscoverEvent with the two listener
 * callbacks.
 */
private fun discoverGatewaySuccess(listener: EPMullerConfigurator.DiscoverGatewayListener): (String) -> Unit =
    { waitForDiscoverEvent({ listener.onSuccess() }) { listener.onError(EPMullerConfigurator.ERROR_DISCOVER_FAILED) } }

private fun discoverGatewayError(listener: EPMullerConfigurator.DiscoverGatewayListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPMullerConfigurator.ERROR_DISCOVER_FAILED) }

private fun discoverDevicesSuccess(delayInSeconds: Long, listener: EPMullerConfigurator.DiscoverDevices) =
    collectDiscoveredDevices(delayInSeconds, listener::onSuccess) { listener.onError(EPMullerConfigurator.ERROR_DISCOVER_FAILED) }

private fun discoverDevicesError(listener: EPMullerConfigurator.DiscoverDevices): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPMullerConfigurator.ERROR_DISCOVER_FAILED) }
