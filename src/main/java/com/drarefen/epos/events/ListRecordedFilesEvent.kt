/*
 * Lists recorded file timestamps for one device, read from JSON. The fileTimestamps array is
 * turned into strings by asStringList, and the other keys fall back to "" or 0.
 */
package com.drarefen.epos.events

import com.drarefen.epos.extension.asStringList
import org.json.JSONObject

class ListRecordedFilesEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val deviceURL: String,
    val fileTimestamps: List<String>
) : Event(timestamp = timestamp, name = name) {

    /**
     * File timestamps stay as strings; no numeric or date parsing happens here.
     */
    internal constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("setupOID"),
        json.optString("deviceURL"),
        json.optJSONArray("fileTimestamps").asStringList()
    )
}
