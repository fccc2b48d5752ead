package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps refresh all device states event.
 *
 * @property gatewayId Gateway on which the refresh has been processed.
 * @property protocolType Protocol used on the gateway.
 */
sealed class RefreshAllDevicesStatesEvent(
    timestamp: Long,
    name: String,
    val gatewayId: String,
    val protocolType: Int
) : Event(timestamp, name) {

    /**
     * Refresh all devices states completed event.
     */
    class Completed(
        timestamp: Long,
        name: String,
        gatewayId: String,
        protocolType: Int
    ) : RefreshAllDevicesStatesEvent(timestamp, name, gatewayId, protocolType) {
        /**
         * A missing gatewayId becomes empty and a missing protocolType becomes 0, so a missing
         * protocol cannot be told apart from type 0.
         */
        constructor(json: JSONObject) : this (
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            gatewayId = json.optString("gatewayId"),
            protocolType = json.optInt("protocolType")
        )
    }

    /**
     * Refresh all devices states failed event.
     *
     * @property failureType The type of the failure.
     */
    class Failed(
        timestamp: Long,
        name: String,
        gatewayId: String,
        protocolType: Int,
        val failureType: String
    ) : RefreshAllDevicesStatesEvent(timestamp, name, gatewayId, protocolType) {
        /**
         * Reads the same base keys as Completed plus failureType. An absent failureType shows up
         * as an empty string rather than null.
         */
        constructor(json: JSONObject) : this (
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            gatewayId = json.optString("gatewayId"),
            protocolType = json.optInt("protocolType"),
            failureType = json.optString("failureType")
        )
    }
}
