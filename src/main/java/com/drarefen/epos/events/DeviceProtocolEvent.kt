/*
 * Models gateway protocol availability as a sealed pair, Available and Unavailable, each adding a
 * gateway id and a Protocol to the base Event's timestamp and name. Both can be built from values
 * or from a JSONObject, and the JSON form forwards to the value form.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.Protocol
import org.json.JSONObject

sealed class DeviceProtocolEvent(
    timestamp: Long,
    name: String,
    val gatewayId: String,
    val protocolType: Protocol
) : Event(timestamp, name) {

    class Available : DeviceProtocolEvent {
        constructor(
            timestamp: Long,
            name: String,
            gatewayId: String,
            protocolType: Protocol
        ) : super(timestamp, name, gatewayId, protocolType)

        /**
         * opt getters never throw on missing keys: timestamp falls back to 0, text fields to an
         * empty string, and protocolType to -1, which is handed to Protocol.fromId.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            Protocol.fromId(json.optInt("protocolType", -1))
        )
    }

    class Unavailable : DeviceProtocolEvent {
        constructor(
            timestamp: Long,
            name: String,
            gatewayId: String,
            protocolType: Protocol
        ) : super(timestamp, name, gatewayId, protocolType)

        /**
         * Reads the same keys with the same fallbacks as Available, so the two kinds differ only
         * by their class.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            Protocol.fromId(json.optInt("protocolType", -1))
        )
    }

}
