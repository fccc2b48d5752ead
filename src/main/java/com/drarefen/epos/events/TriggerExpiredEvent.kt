/*
 * Models a trigger expiring within a setup as an Event, parsed from JSON where absent keys become
 * empty strings or a zero timestamp.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class TriggerExpiredEvent internal constructor(
        timestamp: Long, name: String, val setupOID: String,
        val triggerId: String) : Event(timestamp, name) {
    constructor(json: JSONObject): this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("triggerId"))
}
