/*
 * Links a fired trigger's triggerId to its execId. The event is built from JSON, where each absent
 * key becomes an empty string and an absent timestamp becomes 0.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class GroupTriggeredEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val triggerId: String,
    val execId: String
) : Event(timestamp = timestamp, name = name) {

    internal constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("setupOID"),
        json.optString("triggerId"),
        json.optString("execId")
    )
}
