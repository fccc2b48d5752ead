/*
 * Holds one SMS notification as read-only strings, plus the timestamp and name passed to Event,
 * built either directly or from JSON.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class SmsNotificationEvent(
    timestamp: Long,
    name: String,
    val partnerId: String,
    val setupOID: String,
    val country: String,
    val phoneNumber: String,
    val sourcePhoneNumber: String,
    val contents: String
) : Event(timestamp, name) {

    /**
     * Each field reads the key of the same name; missing keys become 0 or empty strings, and no
     * phone number is checked here.
     */
    constructor(json: JSONObject) : this(
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        partnerId = json.optString("partnerId"),
        setupOID = json.optString("setupOID"),
        country = json.optString("country"),
        phoneNumber = json.optString("phoneNumber"),
        sourcePhoneNumber = json.optString("sourcePhoneNumber"),
        contents = json.optString("contents")
    )

}
