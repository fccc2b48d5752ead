/*
 * Builds a photo upload event for one device from JSON; the deviceURL key feeds deviceUrl, and an
 * absent pictureId reads as 0.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class CameraUploadPhotoEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val pictureId: Int,
    val deviceUrl: String,
) : Event(timestamp, name) {
    constructor(json: JSONObject) : this(
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        pictureId = json.optInt("pictureId"),
        deviceUrl = json.optString("deviceURL"),
    )
}
