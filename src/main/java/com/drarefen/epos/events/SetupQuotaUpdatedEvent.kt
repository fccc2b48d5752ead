package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps quota updated event, sent when a quota value related to a setup has been updated.
 *
 * @property setupOID The setup OID linked to the updated quota.
 * @property quotaId The quota updated.
 * @property currentValue The current quota value.
 */
class SetupQuotaUpdatedEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val quotaId: String,
    val currentValue: Int
) : Event(timestamp, name) {
    /**
     * A missing currentValue reads as 0, which cannot be told apart from a quota that is actually
     * at zero. Absent IDs become empty strings.
     */
    constructor(json: JSONObject) : this (
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        quotaId = json.optString("quotaId"),
        currentValue = json.optInt("currentValue")
    )
}
