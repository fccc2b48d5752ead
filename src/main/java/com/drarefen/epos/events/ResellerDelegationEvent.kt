package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps reseller delegation event.
 *
 * @property setupOID Setup on which the reseller delegated access was updated.
 */
class ResellerDelegationEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
) : Event(timestamp, name) {
    /**
     * A missing setupOID yields an empty string, so absent keys never make construction throw.
     */
    constructor(json: JSONObject) : this (
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID")
    )
}
