package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A picture of a camera, in a range read by JSONPictureRangeParser.
 */
class Picture(json: JSONObject?, val cameraId: String, val sessionId: String, val gatewayId: String) {
    val id: String = json?.optString("id").orEmpty()
    val timestamp: Long = json?.optLong("timestamp") ?: 0L
}
