/*
 * Builds a Command from an already parsed JSONObject instead of a stream; a null argument leaves
 * the current command unchanged, and clearHandler resets it to null.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Command

import org.json.JSONObject

/**
 * Json parser for commands [Command] from a JSONObject
 */
class JSONCommandParser : JSONDefaultParser() {
    var command: Command? = null
        private set

    fun parseFromJSONObject(jsonCommand: JSONObject?) {
        jsonCommand ?: return
        command = Command(jsonCommand)
    }

    public override fun clearHandler() {
        super.clearHandler()
        command = null
    }
}
