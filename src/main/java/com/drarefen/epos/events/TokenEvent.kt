/*
 * Models token lifecycle events reported for a gateway as a closed family under Event. The private
 * base constructor limits subclasses to the nested ones and stores the gatewayId they all share.
 * Creation outcomes are keyed by a requestId and removal outcomes by a tokenUUID, each parsed from
 * JSON with empty-string defaults.
 */
package com.drarefen.epos.events

import org.json.JSONObject

abstract class TokenEvent private constructor(timestamp: Long, name: String, val gatewayId: String) :
    Event(timestamp, name) {
    /**
     * The only subclass holding both keys: the requestId of the create call and the tokenUUID, the
     * same field Removed and DeletionFailed carry.
     */
    class Created internal constructor(
            timestamp: Long, name: String, gatewayId: String, val requestId: String, val tokenUUID: String) :
            TokenEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("requestId"),
                json.optString("tokenUUID"))
    }

    /**
     * Has no tokenUUID, so a failed creation can be matched to its request only through requestId.
     */
    class CreationFailed internal constructor(
            timestamp: Long, name: String, gatewayId: String, val requestId: String,
            val failureType: String) :
            TokenEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("requestId"),
                json.optString("failureType"))
    }

    class Removed internal constructor(
            timestamp: Long, name: String, gatewayId: String, val tokenUUID: String) :
            TokenEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("tokenUUID"))
    }

    /**
     * Identifies the failed removal by tokenUUID; an absent failureType reads as an empty string.
     */
    class DeletionFailed internal constructor(
            timestamp: Long, name: String, gatewayId: String, val tokenUUID: String,
            val failureType: String) :
            TokenEvent(timestamp, name, gatewayId) {

        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("tokenUUID"),
                json.optString("failureType"))
    }
}
