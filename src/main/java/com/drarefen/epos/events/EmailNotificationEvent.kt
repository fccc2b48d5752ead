/*
 * Holds the partner id, setup OID, sender, recipient, reply-to, subject, contents and personal
 * fields of an email notification, plus Event's timestamp and name, built from values or from a
 * JSONObject.
 */
package com.drarefen.epos.events

import org.json.JSONObject

class EmailNotificationEvent(
    timestamp: Long,
    name: String,
    partnerId: String,
    setupOID: String,
    from: String,
    email: String,
    replyTo: String,
    subject: String,
    contents: String,
    personal: String
) : Event(timestamp, name) {

    val partnerId: String
    val setupOID: String
    val from: String
    val email: String
    val replyTo: String
    val subject: String
    val contents: String
    val personal: String

    init {
        this.partnerId = partnerId
        this.setupOID = setupOID
        this.from = from
        this.email = email
        this.replyTo = replyTo
        this.subject = subject
        this.contents = contents
        this.personal = personal

    }

    /**
     * Each JSON key matches its property name. All eight text arguments are Strings, so swapping
     * two of them here would still compile and silently put values in the wrong fields.
     */
    constructor(json: JSONObject) : this(
        json.optLong("timestamp"),
        json.optString("name"),
        json.optString("partnerId"),
        json.optString("setupOID"),
        json.optString("from"),
        json.optString("email"),
        json.optString("replyTo"),
        json.optString("subject"),
        json.optString("contents"),
        json.optString("personal")
    )
}
