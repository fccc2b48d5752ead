/*
 * Models the outcome of a discovery run as a sealed pair: Complete, or Failed with a failure type.
 * Both subclasses carry the gateway id, protocol type and ref on top of Event's timestamp and
 * name. Each can be built from values or from a JSONObject whose keys match the property names.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * protocolType stays a raw Int here, whereas DeviceProtocolEvent maps it through Protocol.fromId.
 */
sealed class DiscoverEvent(
    timestamp: Long,
    name: String,
    val gatewayId: String,
    val protocolType: Int,
    val ref: String
) : Event(timestamp, name) {

    class Complete : DiscoverEvent {
        constructor(
            timestamp: Long,
            name: String,
            gatewayId: String,
            protocolType: Int,
            ref: String
        ) : super(timestamp, name, gatewayId, protocolType, ref)

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optInt("protocolType"),
            json.optString("ref")
        )
    }

    class Failed : DiscoverEvent {
        /**
         * Only Failed has this field, so code that handles a DiscoverEvent must check the subtype
         * before reading it.
         */
        val failureType: String

        constructor(
            timestamp: Long,
            name: String,
            gatewayId: String,
            protocolType: Int,
            ref: String,
            failureType: String
        ) : super(timestamp, name, gatewayId, protocolType, ref) {
            this.failureType = failureType
        }

        /**
         * With no protocolType key, optInt yields 0 here, not the -1 DeviceProtocolEvent uses; an
         * absent failureType becomes an empty string.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optInt("protocolType"),
            json.optString("ref"),
            json.optString("failureType")
        )
    }
}
