/*
 * Models what happens to a calendar day within a setup: it is created, updated or deleted. The
 * sealed base keeps setupOID and calendarDayOID for all three, so a handler can match the day
 * before it checks the subtype. Created and Updated carry the same label, metadata and type
 * fields. Deleted carries only the identifiers. Each subtype has a JSONObject constructor that
 * fills missing keys with 0 or an empty string.
 */
package com.drarefen.epos.events

import org.json.JSONObject

sealed class CalendarDayEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val calendarDayOID: String
) : Event(timestamp, name) {

    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarDayOID: String,
        val label: String,
        val metadata: String,
        val type: String
    ) : CalendarDayEvent(timestamp, name, setupOID, calendarDayOID) {

        /**
         * optString turns a non-string value into its string form, so an object stored under
         * "metadata" arrives here as JSON text.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarDayOID = json.optString("calendarDayOID"),
            label = json.optString("label"),
            metadata = json.optString("metadata"),
            type = json.optString("type")
        )

    }

    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarDayOID: String,
        val label: String,
        val metadata: String,
        val type: String
    ) : CalendarDayEvent(timestamp, name, setupOID, calendarDayOID) {

        /**
         * Updated reads the same keys as Created, so one payload shape serves both.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarDayOID = json.optString("calendarDayOID"),
            label = json.optString("label"),
            metadata = json.optString("metadata"),
            type = json.optString("type")
        )

    }

    class Deleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarDayOID: String
    ) : CalendarDayEvent(timestamp, name, setupOID, calendarDayOID) {

        /**
         * Only the identifiers are read; any label, metadata or type in the payload is ignored.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarDayOID = json.optString("calendarDayOID")
        )

    }
}
