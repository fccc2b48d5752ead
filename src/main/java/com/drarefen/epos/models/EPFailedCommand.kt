/*
 * Builds a record of a failed command from one JSON object. The secondary constructor reads each
 * field with org.json's opt getters, so absent keys become empty strings, 0 or false instead of
 * throwing. The state text is handed to EPExecutionState.fromString.
 */
package com.drarefen.epos.models

import com.drarefen.epos.enums.EPExecutionState
import org.json.JSONArray
import org.json.JSONObject

public data class EPFailedCommand(
    val deviceUrl: String,
    val command: String,
    val parameters: List<CommandParameter>,
    val rank: Int,
    val dynamic: Boolean,
    val state: EPExecutionState,
    val failureType: String
) {
    /**
     * A missing or non-array commandParameters key yields an empty list, never null.
     */
    constructor(json: JSONObject) : this(
        deviceUrl = json.optString("deviceURL"),
        command = json.optString("command"),
        parameters = json.optJSONArray("commandParameters")?.let { getCommandParameters(it) }
            ?: emptyList(),
        rank = json.optInt("rank"),
        dynamic = json.optBoolean("dynamic"),
        state = EPExecutionState.fromString(json.optString("state")),
        failureType = json.optString("failureType")
    )

    companion object {
        /**
         * Returns a list of [CommandParameter] from the [JSONArray]
         */
        private fun getCommandParameters(array: JSONArray): List<CommandParameter> {
            val list = mutableListOf<CommandParameter>()
            for (i in 0 until array.length()) {
                val value = array[i]
                // Int elements become INTEGER and Float or Double become FLOAT, each stored as its
                // text form; any other element is passed through as it is with type STRING, and
                // list order follows the array index.
                val item = when (value) {
                    is Int -> CommandParameter(value.toString(), CommandParameter.Type.INTEGER)
                    is Float -> CommandParameter(value.toString(), CommandParameter.Type.FLOAT)
                    is Double -> CommandParameter(value.toString(), CommandParameter.Type.FLOAT)
                    else -> CommandParameter(value, CommandParameter.Type.STRING)
                }
                list.add(item)
            }
            return list
        }
    }
}
