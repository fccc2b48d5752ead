package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps purge partial raw devices event.
 *
 * @property gatewayId Gateway on which the raw devices have been purged.
 * @property protocolType Protocol used with the gateway.
 * @property deletedRawDevicesCount The number of deleted raw devices.
 */
class PurgePartialRawDevicesEvent(
    timestamp: Long,
    name: String,
    val gatewayId: String,
    val protocolType: Int,
    val deletedRawDevicesCount: Int
) : Event(timestamp, name) {
    /**
     * A missing deletedRawDevicesCount reads as 0, the same as a purge that deleted nothing. A
     * missing gatewayId becomes an empty string.
     */
    constructor(json: JSONObject) : this (
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        gatewayId = json.optString("gatewayId"),
        protocolType = json.optInt("protocolType"),
        deletedRawDevicesCount = json.optInt("deletedRawDevicesCount")
    )
}
