/*
 * Carries the setup OID, device URL and download URL for a recorded file, plus Event's timestamp
 * and name, built from values or from JSON.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class DownloadRecordedFileEvent(
    timestamp: Long,
    name: String,
    setupOID: String,
    deviceURL: String,
    downloadUrl: String
) : Event(timestamp, name) {

    val setupOID: String
    val deviceURL: String
    val downloadUrl: String

    init {
        this.setupOID = setupOID
        this.deviceURL = deviceURL
        this.downloadUrl = downloadUrl
    }

    /**
     * The lookup is case-sensitive: the key must be spelled "downloadURL", unlike the downloadUrl
     * property, or the field comes back empty.
     */
    constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("setupOID"),
        json.optString("deviceURL"),
        json.optString("downloadURL")
    )

}
