/*
 * History event tied to one device, adding its URL, value and subtype to the base event fields.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class EPDeviceHistory(eventTime: Long, id: String, type: String, val deviceUrl: String, val value: String, val subType: String) : EPHistory(eventTime, id, type) {

    /**
     * Reads the device URL from the "deviceURL" key; absent keys give the optString or optLong
     * defaults.
     */
    constructor(json: JSONObject) : this(
        json.optLong("eventTime"),
        json.optString("id"),
        json.optString("type"),
        json.optString("deviceURL"),
        json.optString("value"),
        json.optString("subType")
    )

}
