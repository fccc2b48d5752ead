/*
 * Parses a history-deletion payload that carries only setupOID beyond timestamp and name. Absent
 * keys give empty strings or a zero timestamp.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class HistoryDeletedEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp = timestamp, name = name) {

    internal constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("setupOID")
    )
}
