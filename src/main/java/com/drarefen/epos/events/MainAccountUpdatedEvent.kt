package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps main account updated event.
 *
 * @property setupOID The setup OID linked to the updated account.
 * @property userId The user ID of the updated account.
 */
class MainAccountUpdatedEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val userId: String
) : Event(timestamp, name) {
    constructor(json: JSONObject) : this (
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        userId = json.optString("userId")
    )
}
