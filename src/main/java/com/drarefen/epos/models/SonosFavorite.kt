package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A favourite of a Sonos player (Sonos event).
 */
class SonosFavorite(json: JSONObject?) {
    val title: String = json?.optString("title").orEmpty()
    val uri: String = json?.optString("uri").orEmpty()
}
