/*
 * Holds a global event read from JSON. Its internal constructor fills each field with opt getters,
 * so missing strings become empty and missing numbers become 0.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class GlobalEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val eventId: String,
    val eventTime: Int,
    val type: Int,
    val subType: Int,
    val metadata: String
) : Event(timestamp = timestamp, name = name) {

    /**
     * eventTime is read with optInt, separate from the Long timestamp, so a stored value outside
     * Int range is narrowed.
     */
    internal constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("setupOID"),
        json.optString("eventId"),
        json.optInt("eventTime"),
        json.optInt("type"),
        json.optInt("subType"),
        json.optString("metadata")
    )
}
