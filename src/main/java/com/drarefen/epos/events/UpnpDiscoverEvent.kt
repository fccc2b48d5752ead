/*
 * Reports the outcome of a UPnP discovery run on a gateway; the private base constructor limits
 * subclasses to Complete and Failed and holds the gatewayId both share.
 */
package com.drarefen.epos.events

import org.json.JSONObject

abstract class UpnpDiscoverEvent private constructor(
        timestamp: Long, name: String,
        val gatewayId: String) : Event(timestamp, name) {

    class Complete internal constructor(timestamp: Long, name: String, gatewayId: String) :
            UpnpDiscoverEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"))
    }

    /**
     * Adds only failureType, read as an empty string when missing, so an absent reason cannot be
     * told apart from an empty one.
     */
    class Failed internal constructor(
            timestamp: Long, name: String, gatewayId: String,
            val failureType: String) : UpnpDiscoverEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("failureType"))
    }
}
