package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps real time setup notification event.
 *
 * @property setupOID The setup on which the notification has been sent.
 * @property sender OID of the sender of the notification.
 * @property eventTime Time of the event.
 * @property text The notification message. Empty if missing.
 */
class RealTimeSetupNotificationEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val sender: String,
    val eventTime: Int,
    val text: String
) : Event(timestamp, name) {
    /**
     * Missing keys do not throw: text becomes empty, as documented, and eventTime defaults to 0.
     * eventTime is read as an Int, unlike the Long timestamp.
     */
    constructor(json: JSONObject) : this (
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        sender = json.optString("sender"),
        eventTime = json.optInt("eventTime"),
        text = json.optString("text")
    )
}
