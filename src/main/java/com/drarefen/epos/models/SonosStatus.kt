package com.drarefen.epos.models

import org.json.JSONObject

/**
 * Play status of a Sonos player (Sonos event "status").
 */
class SonosStatus(json: JSONObject?) {
    val playState: String = json?.optString("playState").orEmpty()
    val volume: Int = json?.optInt("volume") ?: 0
    val mute: Boolean = json?.optBoolean("mute") ?: false
}
