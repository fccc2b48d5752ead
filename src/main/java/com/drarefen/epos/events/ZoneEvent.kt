/*
 * Models zone lifecycle changes within a setup as three events, Created, Deleted and Updated, that
 * share one shape: a timestamp, a name, a setup OID and a zone OID.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * The private constructor makes these three classes the only subtypes, so a when over ZoneEvent
 * needs no else.
 */
sealed class ZoneEvent private constructor(timestamp: Long, name: String, val setupOID: String, val zoneOID: String) : Event(timestamp, name) {

    class Created(timestamp: Long, name: String, setupOID: String, zoneOID: String) : ZoneEvent(timestamp, name, setupOID, zoneOID) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("zoneOID")
        )
    }

    class Deleted(timestamp: Long, name: String, setupOID: String, zoneOID: String) : ZoneEvent(timestamp, name, setupOID, zoneOID) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("zoneOID")
        )
    }

    /**
     * Parses as leniently as the other two; because the fields are identical, only the class tells
     * an update from a creation or deletion.
     */
    class Updated(timestamp: Long, name: String, setupOID: String, zoneOID: String) : ZoneEvent(timestamp, name, setupOID, zoneOID) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("zoneOID")
        )
    }
}
