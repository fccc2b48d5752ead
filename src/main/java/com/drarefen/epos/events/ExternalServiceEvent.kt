/*
 * Maps external-service JSON payloads to typed events, each carrying setupOID next to Event's
 * timestamp and name. Every variant's internal JSONObject constructor reads keys with org.json opt
 * getters, so absent keys become empty strings and a missing timestamp becomes 0.
 */
package com.drarefen.epos.events

import org.json.JSONObject

sealed class ExternalServiceEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp = timestamp, name = name) {

    class Credentials(
        timestamp: Long,
        name: String,
        setupOID: String,
        val externalServiceCredentialsType: String
    ) : ExternalServiceEvent(timestamp = timestamp, name = name, setupOID = setupOID) {

        /**
         * Beyond the shared keys, only the credentials type string is read; an absent key gives
         * "".
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("externalServiceCredentialsType")
        )
    }

    class URL(
        timestamp: Long,
        name: String,
        setupOID: String,
        val serviceId: String,
        val url: String
    ) : ExternalServiceEvent(timestamp = timestamp, name = name, setupOID = setupOID) {

        /**
         * serviceId and url are kept as raw strings, and the url is neither parsed nor checked
         * here.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("serviceId"),
            json.optString("url")
        )
    }
}
