/*
 * Wraps the Netatmo configuration requests of EPNetatmoProtocolRequest in listener callbacks:
 * token refresh, authentication URL, gateway and device discovery, and webhook setup. Every public
 * method starts a protocol request that yields a number. A result of -1 reports
 * ERROR_INVALID_REQUEST to the listener at once; any other number has its request extension called
 * with a success handler and an error handler. Those handlers come from the private Int extensions
 * and factory functions below, which map each kind of failure to one shared EPError.
 * Single-gateway and device discovery answer the listener later, through waitForDiscoverEvent and
 * collectDiscoveredDevices.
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
import com.drarefen.epos.provider.configuration.netatmo.EPNetatmoProtocolRequest
import com.drarefen.epos.requests.EPRequest
import org.json.JSONException

/**
 * Keeps no fields of its own, and initialize and clear do nothing.
 */
class EPNetatmoConfigurator : Configurator(), EPOSManager {

    interface RefreshTokenListener {
        fun onSuccess()
        fun onError(epError: EPError)
    }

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

    interface AddOrUpdateWebhookListener {
        fun onSuccess()
        fun onError(epError: EPError)
    }

    companion object {
        /**
         * Single shared instance, created on first access under lazy's default synchronization.
         */
        val instance: EPNetatmoConfigurator by lazy { EPNetatmoConfigurator() }

        /**
         * Each error is created once, on first use, and the same EPError object is then given to
         * every failing listener of that kind.
         */
        val ERROR_REFRESH_TOKEN_FAILED: EPError by lazy { createErrorRefreshTokenFailed() }
        val ERROR_INVALID_REQUEST: EPError by lazy { createErrorInvalidRequest() }
        val ERROR_NO_AUTHENTICATION_URL: EPError by lazy { createErrorNoAuthenticationUrl() }
        val ERROR_DISCOVER_FAILED: EPError by lazy { createErrorDiscoverFailed() }
        val ERROR_ADD_OR_UPDATE_WEBHOOK_FAILED: EPError by lazy { createErrorAddOrUpdateWebhookFailed() }

        /**
         * Compile-time constant that startDiscoverDevices prepends when needed and
         * addOrUpdateWebhook prepends always.
         */
        const val GATEWAY_PREFIX = "NETATMO-"
    }

    override fun initialize() {}

    override fun clear() {}

    /**
     * The reply content is ignored: a successful reply calls onSuccess, and a failed one reports
     * ERROR_REFRESH_TOKEN_FAILED whatever error the request carried.
     */
    fun startRefreshToken(listener: RefreshTokenListener) {
        // -1 means the request could not be sent
        EPNetatmoProtocolRequest.startRefreshToken().takeUnless { it == -1 }?.let {
            it.request(it.toRefreshTokenSuccess(listener), it.toRefreshTokenError(listener))
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * A reply without a non-empty authenticationURL ends in onError with
     * ERROR_NO_AUTHENTICATION_URL, and a failed request ends in onError with
     * ERROR_INVALID_REQUEST.
     */
    @Throws(JSONException::class)
    fun createAuthenticationUrl(
        redirectUrl: String,
        applicationId: String?,
        listener: AuthenticationUrlListener
    ) {
        EPNetatmoProtocolRequest.startCreateAuthenticationURL(redirectUrl, applicationId).takeUnless { it == -1 }?.let {
            it.request(
                it.toAuthenticationUrlSuccessHandler(listener),
                it.toAuthenticationUrlErrorHandler(listener)
            )
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * Null sites in the reply event give onSuccess with an empty list, while a failed request
     * reports ERROR_DISCOVER_FAILED.
     */
    fun startDiscoverGateways(listener: DiscoverGatewaysListener) {
        EPNetatmoProtocolRequest.startDiscoverGateways().takeUnless { it == -1 }?.let {
            it.request(it.toDiscoverGatewaysSuccess(listener), it.toDiscoverGatewaysError(listener))
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * A successful reply does not answer the listener; it starts waitForDiscoverEvent, whose
     * callbacks call onSuccess or onError with ERROR_DISCOVER_FAILED.
     */
    fun startDiscoverGateway(candidateId: String, listener: DiscoverGatewayListener) {
        EPNetatmoProtocolRequest.startDiscoverGateway(candidateId).takeUnless { it == -1 }?.let {
            it.request(it.toDiscoverGatewaySuccess(listener), it.toDiscoverGatewayError(listener))
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * The delay, 6 seconds by default, is not used here; it is forwarded to
     * collectDiscoveredDevices together with listener::onSuccess and a reporter of
     * ERROR_DISCOVER_FAILED.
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
        val safeSiteId = siteId.takeIf { BoxType.NetatmoSystem.pinTemplate.matches(it) }
            ?: siteId.takeIf { it.startsWith(GATEWAY_PREFIX) }
            ?: "$GATEWAY_PREFIX$siteId"
        // For example, a siteId "abc" that does not match the pin template is sent as
        // "NETATMO-abc", while "NETATMO-abc" goes unchanged. An id starting with "NETATMO_MULLER-"
        // does not start with "NETATMO-", so it gets this prefix too.
        EPNetatmoProtocolRequest.startDiscoverNetatmoDevices(safeSiteId).takeUnless { it == -1 }?.let {
            it.request(
                it.toDiscoverDevicesSuccess(
                    delayInSeconds = delayInSecondsAfterDiscoverCompleted, listener = listener
                ),
                it.toDiscoverDevicesError(listener)
            )
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }

    /**
     * Unlike startDiscoverDevices, the prefix is added with no check: "abc" becomes "NETATMO-abc"
     * and "NETATMO-abc" becomes "NETATMO-NETATMO-abc". Any successful reply calls onSuccess
     * without reading its body, and any failed one reports ERROR_ADD_OR_UPDATE_WEBHOOK_FAILED.
     */
    fun addOrUpdateWebhook(siteId: String, listener: AddOrUpdateWebhookListener) {
        EPNetatmoProtocolRequest.addOrUpdateWebhook("$GATEWAY_PREFIX$siteId").takeUnless { it == -1 }?.let {
            it.request(
                it.toAddOrUpdateWebhookSuccess(listener),
                it.toAddOrUpdateWebhookError(listener)
            )
        } ?: listener.onError(ERROR_INVALID_REQUEST)
    }
}

private fun Int.toRefreshTokenSuccess(listener: EPNetatmoConfigurator.RefreshTokenListener) =
    refreshTokenSuccess(listener)

private fun Int.toRefreshTokenError(listener: EPNetatmoConfigurator.RefreshTokenListener) =
    refreshTokenError(listener)

/**
 * Reads authenticationURL from the reply parsed by toSafeJSONObject; an empty value is treated
 * like a missing one. Because also returns the non-null URL, the elvis falls through only when no
 * URL was produced.
 */
private fun Int.toAuthenticationUrlSuccessHandler(
    listener: EPNetatmoConfigurator.AuthenticationUrlListener
): (String) -> Unit = { content ->
    content.toSafeJSONObject().optString("authenticationURL")
        ?.takeUnless { it.isEmpty() }
        ?.also { listener.onSuccess(it) } ?: listener.onError(EPNetatmoConfigurator.ERROR_NO_AUTHENTICATION_URL)
}

/**
 * The request's own error details are discarded, so listeners see ERROR_INVALID_REQUEST both for
 * an unsent request and for a failed reply.
 */
private fun Int.toAuthenticationUrlErrorHandler(
    listener: EPNetatmoConfigurator.AuthenticationUrlListener
): (EPRequest.Error?, EPError) -> Unit = { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_INVALID_REQUEST) }

/**
 * The receiver number goes unused in this and the other Int extensions; they build handlers from
 * the start call's result without reading it.
 */
private fun Int.toDiscoverGatewaysSuccess(
    listener: EPNetatmoConfigurator.DiscoverGatewaysListener
): (EventPoll) -> Unit = { event ->
    listener.onSuccess(event.sites?.toEPSite() ?: emptyList())
}

private fun Int.toDiscoverGatewaysError(listener: EPNetatmoConfigurator.DiscoverGatewaysListener) =
    discoverGatewaysError(listener)

private fun Int.toDiscoverGatewaySuccess(listener: EPNetatmoConfigurator.DiscoverGatewayListener) =
    discoverGatewaySuccess(listener)

private fun Int.toDiscoverGatewayError(listener: EPNetatmoConfigurator.DiscoverGatewayListener) =
    discoverGatewayError(listener)

private fun Int.toDiscoverDevicesSuccess(
    delayInSeconds: Long,
    listener: EPNetatmoConfigurator.DiscoverDevices
) = discoverDevicesSuccess(delayInSeconds, listener)

private fun Int.toDiscoverDevicesError(listener: EPNetatmoConfigurator.DiscoverDevices) =
    discoverDevicesError(listener)

private fun Int.toAddOrUpdateWebhookSuccess(
    listener: EPNetatmoConfigurator.AddOrUpdateWebhookListener
) = addOrUpdateWebhookSuccess(listener)

private fun Int.toAddOrUpdateWebhookError(listener: EPNetatmoConfigurator.AddOrUpdateWebhookListener) =
    addOrUpdateWebhookError(listener)

private fun createErrorInvalidRequest() = EPError("INVALID_REQUEST", "The request could not be sent")

private fun createErrorNoAuthenticationUrl() = EPError("NO_AUTHENTICATION_URL", "No authentication URL in the answer")

private fun createErrorDiscoverFailed() = EPError("DISCOVER_FAILED", "The discovery failed")

/**
 * Gateway, single-gateway and device failures all collapse to the same ERROR_DISCOVER_FAILED,
 * whatever error the request carried.
 */
private fun discoverGatewaysError(listener: EPNetatmoConfigurator.DiscoverGatewaysListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_DISCOVER_FAILED) }

private fun discoverGatewaySuccess(listener: EPNetatmoConfigurator.DiscoverGatewayListener): (String) -> Unit =
    { waitForDiscoverEvent({ listener.onSuccess() }) { listener.onError(EPNetatmoConfigurator.ERROR_DISCOVER_FAILED) } }

private fun discoverGatewayError(listener: EPNetatmoConfigurator.DiscoverGatewayListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_DISCOVER_FAILED) }

/**
 * The value built by collectDiscoveredDevices becomes the success handler passed to request; the
 * devices reported to onSuccess come from it.
 */
private fun discoverDevicesSuccess(delayInSeconds: Long, listener: EPNetatmoConfigurator.DiscoverDevices) =
    collectDiscoveredDevices(delayInSeconds, listener::onSuccess) { listener.onError(EPNetatmoConfigurator.ERROR_DISCOVER_FAILED) }

private fun discoverDevicesError(listener: EPNetatmoConfigurator.DiscoverDevices): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_DISCOVER_FAILED) }

private fun createErrorRefreshTokenFailed() = EPError("REFRESH_TOKEN_FAILED", "The token could not be refreshed")

private fun createErrorAddOrUpdateWebhookFailed() = EPError("ADD_OR_UPDATE_WEBHOOK_FAILED", "The webhook could not be set")

private fun refreshTokenSuccess(listener: EPNetatmoConfigurator.RefreshTokenListener): (String) -> Unit = { listener.onSuccess() }

private fun refreshTokenError(listener: EPNetatmoConfigurator.RefreshTokenListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_REFRESH_TOKEN_FAILED) }

private fun addOrUpdateWebhookSuccess(listener: EPNetatmoConfigurator.AddOrUpdateWebhookListener): (String) -> Unit = { listener.onSuccess() }

private fun addOrUpdateWebhookError(listener: EPNetatmoConfigurator.AddOrUpdateWebhookListener): (EPRequest.Error?, EPError) -> Unit =
    { _, _ -> listener.onError(EPNetatmoConfigurator.ERROR_ADD_OR_UPDATE_WEBHOOK_FAILED) }
