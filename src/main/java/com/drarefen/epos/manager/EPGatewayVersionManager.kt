package com.drarefen.epos.manager

import com.drarefen.epos.events.Event
import com.drarefen.epos.events.GatewayEvent
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EPError
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.requests.EPRequest
import org.json.JSONObject
import java.util.Collections

/**
 * @description Handle the fetching and storing of gateway versions and listen related events.
 *
 * @deprecated Use {@link GatewayManager} instead.
 */
@Deprecated("Use GatewayManager instead.", ReplaceWith("GatewayManager"), DeprecationLevel.WARNING)
object EPGatewayVersionManager : EPOSManager, EventListener {

    /**
     * Synchronized because request callbacks write it while getVersionByGatewayId reads it.
     */
    private val versions = Collections.synchronizedMap(mutableMapOf<String, String>())
    private val listeners: MutableSet<Listener> = mutableSetOf()

    interface Listener {
        /**
         * Will be called when the gateway has failed to update its firmware
         * @param gatewayId Id of the gateway which failed its update
         */
        fun onGatewayFirmwareUpdateFailed(gatewayId: String) {}

        /**
         * Will be called when the gateway has successfully updated its firmware
         * @param gatewayId Id of the gateway which finished its update
         */
        fun onGatewayFirmwareUpdated(gatewayId: String) {}
    }

    /**
     * To be called every time an EPOSManager is initialized()
     */
    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    /**
     * To be called every time an EPOSManager is cleared()
     */
    override fun clear() {
        PollManager.getInstance().unregisterEventListener(this)
        // Listeners are dropped too, so callers must register again after the next initialize.
        versions.clear()
        listeners.clear()
    }

    /**
     * Register to known changes in gateway versions
     * @param listener
     */
    fun registerListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Unregister from known changes in gateway versions
     * @param listener
     */
    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Fetch all gateway versions
     */
    fun fetchVersions() {
        // Only master gateways are queried, one request each, with no completion callback.
        GatewayManager.getInstance().masterGateways.forEach { gateway ->
            requestGatewayVersion(gateway.gateWayId)
        }
    }

    /**
     * Get the cached version of a given Gateway
     * @param gatewayId id of the Gateway
     * @return Version of the Gateway
     */
    fun getVersionByGatewayId(gatewayId: String): String? {
        return versions[gatewayId]
    }

    /**
     * Request the specified Gateway's version
     * @param gatewayId
     * @param onSuccess called when the request is a success.
     * @param onError called when the request as failed to execute.
     */
    fun requestGatewayVersion(
        gatewayId: String,
        onSuccess: (String) -> Unit = {},
        onError: (EPError) -> Unit = {}
    ) {
        EPGatewayRequest.getBoxVersion(gatewayId).request({ jsonString ->
            val version = JSONObject(jsonString).optString("result", "")
            versions[gatewayId] = version
            // A gateway unknown to GatewayManager only gets the cached entry.
            GatewayManager.getInstance().getGatewayById(gatewayId)?.let {
                it.gatewayVersion = version
            }
            onSuccess.invoke(version)
        }, { _: EPRequest.Error?, error: EPError ->
            onError.invoke(error)
        })
    }

    /**
     * Notify listeners that a given gateway's firmware update as completed.
     */
    fun notifyGatewayFirmwareUpdated(gatewayId: String) {
        // An empty id notifies nobody.
        if (gatewayId.isEmpty()) return
        // Iterates over a copy, so a listener may register or unregister from inside its callback
        // without breaking the loop.
        listeners.toList().forEach { listener -> listener.onGatewayFirmwareUpdated(gatewayId) }
    }

    /**
     * Notify listeners that a given gateway's firmware update as failed
     */
    private fun notifyGatewayFirmwareUpdateFailed(gatewayId: String) {
        if (gatewayId.isEmpty()) return
        listeners.toList().forEach { listener -> listener.onGatewayFirmwareUpdateFailed(gatewayId) }
    }

    /**
     * Will be called when an event is received.
     * This method will look into the explicitly reported events and automatically fetch
     * their related version.
     * @param event Received event
     */
    override fun onEventReceived(event: Event) {
        if (event is GatewayEvent.FirmwareUpdate) {
            // The version is fetched again before listeners hear of the update, so
            // getVersionByGatewayId already returns the new value inside onGatewayFirmwareUpdated.
            // If that fetch fails, no listener is notified.
            requestGatewayVersion(event.gatewayId, onSuccess = {
                notifyGatewayFirmwareUpdated(event.gatewayId)
            })
        } else if (event is GatewayEvent.FirmwareUpdateFailed) {
            // Failure is reported at once, with no version fetch.
            notifyGatewayFirmwareUpdateFailed(event.gatewayId)
        }
    }

}
