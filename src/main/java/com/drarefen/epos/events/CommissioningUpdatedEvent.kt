/*
 * Builds a commissioning update event for one device from JSON, reading the deviceURL key into
 * deviceUrl; absent keys give empty strings.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class CommissioningUpdatedEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val deviceUrl: String,
) : Event(timestamp, name) {
    constructor(json: JSONObject) : this(
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        deviceUrl = json.optString("deviceURL"),
    )
}
