/*
 * Models one condition of a condition group. The constructor reads it from a flat JSON object with
 * the keys stateName, value, operator and controllableNames. toJSON writes it back as hand-built
 * JSON text, with those fields nested under a "controllable" object.
 */
package com.drarefen.epos.models

import com.drarefen.epos.extension.isNumeric
import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.utils.JSONEncoder

import org.json.JSONArray
import org.json.JSONObject

/**
 * Representation of condition of a condition group.
 */
data class ConditionGroupCondition(val stateName: String,
                                   val stateValue: String,
                                   val operatorName: String,
                                   val controllableNames: List<String>) : Sendable {

    /**
     * A missing string key becomes an empty string through optString, and a missing or non-array
     * controllableNames gives an empty list.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("stateName"),
            jsonObject.optString("value"),
            jsonObject.optString("operator"),
            parseControllableNames(jsonObject.optJSONArray("controllableNames")))

    companion object {

        private fun parseControllableNames(array: JSONArray?): List<String> =
                if (array != null) {
                    val data = mutableListOf<String>()
                    (0 until array.length()).forEach { i ->
                        data.add(array.optString(i))
                    }
                    data.toList()
                } else {
                    emptyList<String>()
                }
    }

    override fun toJSON(): String = with(StringBuffer("{ \"controllable\" : {")) {
        append(String.format(" \"stateName\" : \"%s\" ,\n", JSONEncoder.encodeJSON(stateName)))

        // A value that passes isNumeric is written bare, without quotes or encodeJSON, so "21"
        // gives "value" : 21; any other value is quoted and encoded.
        if (stateValue.isNumeric()) {
            append(String.format(" \"value\" : %s ,\n", stateValue))
        } else {
            append(String.format(" \"value\" : \"%s\" ,\n", JSONEncoder.encodeJSON(stateValue)))
        }

        append(String.format(" \"operator\" : \"%s\"\n", JSONEncoder.encodeJSON(operatorName)))

        // The names array and its leading comma are written only when names exist, so an empty
        // list leaves the key out entirely.
        if (controllableNames.isNotEmpty()) {
            append(" , \"controllableNames\" : \n [ \n")

            (0 until controllableNames.size).forEach { i ->
                append(" \"" + JSONEncoder.encodeJSON(controllableNames[i]) + "\"")
                // Commas go only between entries, so ["a","b"] is written as "a", "b" ].
                if (i != controllableNames.size - 1) {
                    append(",")
                }
            }

            append(" ] \n")
        }

        // Closes the "controllable" object first, then the outer object.
        append(" } \n } \n")

        toString()
    }
}
