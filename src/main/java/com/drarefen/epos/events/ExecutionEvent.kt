/*
 * Turns execution-related JSON payloads into typed events. Each nested class of the sealed
 * ExecutionEvent has an internal JSONObject constructor that reads its fields with org.json opt
 * getters, so missing keys become empty strings or zero instead of throwing. Nested arrays go
 * through parseObjects, which creates each element reflectively. All variants carry setupOID next
 * to Event's timestamp and name.
 */
package com.drarefen.epos.events

import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.FailedCommand
import org.json.JSONArray
import org.json.JSONObject

// Builds a T from every entry through T's JSONObject constructor; a missing array gives an empty list.
private inline fun <reified T : Any> JSONArray?.parseObjects(): List<T> {
    // optJSONArray gives null when the key is absent or is not an array, so such a payload yields
    // an empty list instead of failing.
    if (this == null) return emptyList()
    // Indices run from 0 to length()-1, so a three-entry array gives 0, 1 and 2. Any entry that
    // produces null is dropped by mapNotNull, so the result can be shorter than the array.
    return (0 until length()).mapNotNull { index ->
        try {
            // getConstructor finds only a public constructor taking exactly one JSONObject. For an
            // entry that is not an object, optJSONObject passes null. Exceptions thrown inside
            // that constructor arrive wrapped by reflection and are not caught here.
            T::class.java.getConstructor(JSONObject::class.java).newInstance(optJSONObject(index))
        } catch (e: NoSuchMethodException) {
            // Only a missing constructor is absorbed here. The lookup fails the same way at every
            // index, so such a T always gives an empty list.
            null
        }
    }
}

/**
 * Being sealed, every subtype lives in this package and module, so a when over the subtypes can be
 * exhaustive.
 */
sealed class ExecutionEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp = timestamp, name = name) {

    class StateChanged(
        timestamp: Long,
        name: String,
        setupOID: String,
        val execId: String,
        val newState: EPExecutionState,
        val ownerKey: String,
        val type: Int,
        val subType: Int,
        val oldState: EPExecutionState,
        val timeToNextState: Int,
        val failedCommands: List<FailedCommand>,
        val failureTypeCode: Int,
        val failureType: String
    ) : ExecutionEvent(timestamp = timestamp, name = name, setupOID = setupOID) {

        /**
         * Absent keys give "" for strings and 0 for numbers. Both state strings pass through
         * EPExecutionState.fromString, and an absent failedCommands array gives an empty list.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("execId"),
            EPExecutionState.fromString(json.optString("newState")),
            json.optString("ownerKey"),
            json.optInt("type"),
            json.optInt("subType"),
            EPExecutionState.fromString(json.optString("oldState")),
            json.optInt("timeToNextState"),
            json.optJSONArray("failedCommands").parseObjects(),
            json.optInt("failureTypeCode"),
            json.optString("failureType")
        )
    }

    class HistoryDeleted(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : ExecutionEvent(timestamp = timestamp, name = name, setupOID = setupOID) {

        /**
         * Reads only the three shared keys; any other fields in the payload are ignored.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID")
        )
    }

    class Registered(
        timestamp: Long,
        name: String,
        setupOID: String,
        val execId: String,
        val label: String,
        val metadata: String,
        val type: Int,
        val subType: Int,
        val triggerId: String,
        val actionGroupOID: String,
        val actions: List<Action>,
        val externalId: String
    ) : ExecutionEvent(timestamp = timestamp, name = name, setupOID = setupOID) {

        /**
         * Arguments are positional and must follow the primary constructor's order. Swapping two
         * String arguments would still compile but put values in the wrong fields.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("execId"),
            json.optString("label"),
            json.optString("metadata"),
            json.optInt("type"),
            json.optInt("subType"),
            json.optString("triggerId"),
            json.optString("actionGroupOID"),
            json.optJSONArray("actions").parseObjects(),
            json.optString("externalId")
        )
    }
}
