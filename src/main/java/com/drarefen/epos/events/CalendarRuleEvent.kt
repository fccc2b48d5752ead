/*
 * Models calendar rule changes as three event shapes, each built from a JSONObject. Created and
 * Updated carry the full rule definition, while Deleted carries only the setup and rule
 * identifiers. Each JSON constructor reads fields by key, passes timestamp and name up to Event,
 * and passes the two identifiers to the shared base constructor.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * The constructor is private, so only the classes nested here can call it, and Created, Updated
 * and Deleted are the only subtypes. Code holding any of the three can read setupOID and
 * calendarRuleOID without a cast.
 */
abstract class CalendarRuleEvent private constructor(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val calendarRuleOID: String,
) : Event(timestamp, name) {
    /**
     * The start and end are kept as separate integers for day, month, year, hour and minute rather
     * than as one date value.
     */
    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarRuleOID: String,
        val calendarRuleID: String,
        val type: String,
        val priority: Int,
        val calendarDayOID: String,
        val dayType: String,
        val metadata: String,
        val finalRule: Boolean,
        val randomTimeRange: Int,
        val startDay: Int,
        val startMonth: Int,
        val startYear: Int,
        val startTimeHours: Int,
        val startTimeMinutes: Int,
        val endDay: Int,
        val endMonth: Int,
        val endYear: Int,
        val endTimesHours: Int,
        val endTimesMinutes: Int
    ) : CalendarRuleEvent(timestamp, name, setupOID, calendarRuleOID) {
        /**
         * Each opt call returns a default instead of throwing when its key is absent: 0 for
         * numbers, false for finalRule and an empty string for text. So a payload without endYear
         * still builds the event, with endYear 0. The keys calendarRuleId, endTimeHours and
         * endTimeMinutes feed calendarRuleID, endTimesHours and endTimesMinutes, so a rename on
         * either side must keep that pairing.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarRuleOID = json.optString("calendarRuleOID"),
            calendarRuleID = json.optString("calendarRuleId"),
            type = json.optString("type"),
            priority = json.optInt("priority"),
            calendarDayOID = json.optString("calendarDayOID"),
            dayType = json.optString("dayType"),
            metadata = json.optString("metadata"),
            finalRule = json.optBoolean("finalRule"),
            randomTimeRange = json.optInt("randomTimeRange"),
            startDay = json.optInt("startDay"),
            startMonth = json.optInt("startMonth"),
            startYear = json.optInt("startYear"),
            startTimeHours = json.optInt("startTimeHours"),
            startTimeMinutes = json.optInt("startTimeMinutes"),
            endDay = json.optInt("endDay"),
            endMonth = json.optInt("endMonth"),
            endYear = json.optInt("endYear"),
            endTimesHours = json.optInt("endTimeHours"),
            endTimesMinutes = json.optInt("endTimeMinutes"),
        )
    }

    /**
     * Updated has the same fields as Created, but the two classes share no code. A field added to
     * one must be added to the other by hand.
     */
    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarRuleOID: String,
        val calendarRuleID: String,
        val type: String,
        val priority: Int,
        val calendarDayOID: String,
        val dayType: String,
        val metadata: String,
        val finalRule: Boolean,
        val randomTimeRange: Int,
        val startDay: Int,
        val startMonth: Int,
        val startYear: Int,
        val startTimeHours: Int,
        val startTimeMinutes: Int,
        val endDay: Int,
        val endMonth: Int,
        val endYear: Int,
        val endTimesHours: Int,
        val endTimesMinutes: Int
    ) : CalendarRuleEvent(timestamp, name, setupOID, calendarRuleOID) {
        /**
         * This reads the same keys as the Created constructor, with the same defaults and the same
         * key-to-property pairings.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarRuleOID = json.optString("calendarRuleOID"),
            calendarRuleID = json.optString("calendarRuleId"),
            type = json.optString("type"),
            priority = json.optInt("priority"),
            calendarDayOID = json.optString("calendarDayOID"),
            dayType = json.optString("dayType"),
            metadata = json.optString("metadata"),
            finalRule = json.optBoolean("finalRule"),
            randomTimeRange = json.optInt("randomTimeRange"),
            startDay = json.optInt("startDay"),
            startMonth = json.optInt("startMonth"),
            startYear = json.optInt("startYear"),
            startTimeHours = json.optInt("startTimeHours"),
            startTimeMinutes = json.optInt("startTimeMinutes"),
            endDay = json.optInt("endDay"),
            endMonth = json.optInt("endMonth"),
            endYear = json.optInt("endYear"),
            endTimesHours = json.optInt("endTimeHours"),
            endTimesMinutes = json.optInt("endTimeMinutes"),
        )
    }

    class Deleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        calendarRuleOID: String,
    ) : CalendarRuleEvent(timestamp, name, setupOID, calendarRuleOID) {
        /**
         * Missing identifiers become empty strings rather than errors.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            calendarRuleOID = json.optString("calendarRuleOID"),
        )
    }
}
