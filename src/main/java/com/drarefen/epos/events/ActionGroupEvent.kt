/*
 * Models action-group change events as a sealed hierarchy, so a `when` over ActionGroupEvent can
 * cover Deleted, Created and Updated exhaustively. Each subclass has a secondary constructor that
 * reads its fields from a JSONObject by key. timestamp and name go to Event, and setupOID and
 * actionGroupOID stay on the shared base.
 */
package com.drarefen.epos.events

import org.json.JSONObject

sealed class ActionGroupEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val actionGroupOID: String
) : Event(timestamp, name) {

    class Deleted(
        timestamp: Long, name: String,
        setupOID: String, actionGroupOID: String
    ) : ActionGroupEvent(timestamp, name, setupOID, actionGroupOID) {

        /**
         * Absent keys do not throw: optLong yields 0 and optString yields an empty string, so a
         * payload without actionGroupOID still builds a Deleted with an empty id.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupOID")
        )
    }

    class Created(
        timestamp: Long, name: String,
        setupOID: String, actionGroupOID: String,
        val label: String, val metadata: String, val notificationCondition: String
    ) : ActionGroupEvent(timestamp, name, setupOID, actionGroupOID) {

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupOID"),
            json.optString("label"),
            json.optString("metadata"),
            json.optString("notificationCondition")
        )
    }

    /**
     * Updated uses the same fields and JSON keys as Created, so only the subclass type tells them
     * apart.
     */
    class Updated(
        timestamp: Long, name: String,
        setupOID: String, actionGroupOID: String,
        val label: String, val metadata: String, val notificationCondition: String
    ) : ActionGroupEvent(timestamp, name, setupOID, actionGroupOID) {

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupOID"),
            json.optString("label"),
            json.optString("metadata"),
            json.optString("notificationCondition")
        )
    }
}
