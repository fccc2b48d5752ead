/*
 * Turns a JSON status update for one command execution into an event keyed by execId. The event
 * carries newState, deviceURL, rank, and both a numeric and a text failure type.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Fired when current command execution status changes.
 */
class CommandExecutionStateChangedEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val execId: String,
    val newState: String,
    val deviceURL: String,
    val rank: Int,
    val failureTypeCode: Int,
    val failureType: String,
) : Event(timestamp, name) {

    /**
     * Absent keys do not throw: a missing failureTypeCode gives 0 and a missing failureType gives
     * an empty string, whenever those keys are left out.
     */
    constructor(json: JSONObject) : this(
        timestamp = json.optLong("timestamp"),
        name = json.optString("name"),
        setupOID = json.optString("setupOID"),
        execId = json.optString("execId"),
        newState = json.optString("newState"),
        deviceURL = json.optString("deviceURL"),
        rank = json.optInt("rank"),
        failureTypeCode = json.optInt("failureTypeCode"),
        failureType = json.optString("failureType")
    )
}
