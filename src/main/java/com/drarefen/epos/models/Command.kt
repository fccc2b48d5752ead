package com.drarefen.epos.models

import com.drarefen.epos.EPOS
import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.sendable.SendableHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * COMMAND entity. Defines an internal controllable command
 */
data class Command(
        var commandName: String,
        var parameters: MutableList<CommandParameter>,
        val isDynamic: Boolean = false,
        var authentication: String = DEFAULT_AUTHENTICATION,
        val delay: Int = DEFAULT_DELAY) : Sendable {

    /**
     * DEFAULT_PARAMETERS builds a new list on each read, so commands built from it never share
     * one.
     */
    companion object {
        /**
         * Value for ignored authentication level.
         */
        const val DEFAULT_AUTHENTICATION = ""
        /**
         * Value for ignored command delay.
         */
        const val DEFAULT_DELAY = -1

        /**
         * A new, empty list of parameters to apply to new [Command] objects.
         */
        val DEFAULT_PARAMETERS: MutableList<CommandParameter>
            get() = ArrayList()
    }

    /**
     * Construct controllable Command from JSONObject
     *
     * @param command    command JSONObject
     */
    constructor(command: JSONObject) : this(
            command.optString("name"),
            parseCommandParameters(command.optJSONArray("parameters")).toMutableList(),
            command.optBoolean("dynamic"),
            command.optString("authentication", DEFAULT_AUTHENTICATION),
            command.optInt("delay", DEFAULT_DELAY))

    /**
     * Construct Command with default arguments.
     */
    constructor() : this("", DEFAULT_PARAMETERS, false, "", DEFAULT_DELAY)

    /**
     * Construct Command with default arguments and a given command name.
     *
     * @param commandName the command name.
     * @param parameters the command parameters.
     */
    constructor(commandName: String, vararg parameters: CommandParameter) : this(
        commandName,
        parameters.toMutableList()
    )

    /**
     * Add a parameter to this command.
     */
    fun addParameter(parameter: CommandParameter) {
        // clone() uses copy(), which keeps the same list, so a parameter added here also appears
        // in any clone.
        this.parameters.add(parameter)
    }

    /**
     * Clone a command.
     */
    fun clone(): Command = this.copy()

    /**
     * Generate a JSON to represent this object.
     *
     * @return A JSON representing this object.
     */
    override fun toJSON() : String {
        // Each written field ends with " ,\n" so that the always-present parameters entry can
        // close the object without a trailing comma.
        val sb = StringBuilder("{")
        sb.append(String.format("\"name\" : \"%s\" ,\n", commandName))
        // A delay equal to DEFAULT_DELAY is left out. For example, delay 5 writes "delay" : 5 ,.
        if (delay != -1) {
            sb.append(String.format("\"delay\" : %d ,\n", delay))
        }
        // An empty authentication, which is DEFAULT_AUTHENTICATION, is left out of the JSON.
        if (authentication.isNotEmpty()) {
            sb.append(String.format("\"authentication\" : \"%s\" ,\n", authentication))
        }

        sb.append(" \"parameters\" : ")
                .append(SendableHelper.formatSendables(parameters))
                .append("}")

        return sb.toString()
    }
}

/**
 * A null or empty array gives an empty list. Otherwise there is one parameter per element, in
 * order.
 */
internal fun parseCommandParameters(array: JSONArray?): List<CommandParameter> {
    array?.let {
        if (it.length() == 0) {
            return emptyList()
        }

        val params = mutableListOf<CommandParameter>()
        for (i in 0 until it.length()) {
            try {
                val param = it[i]
                val type = getCommandType(param)
                val value = getCommandValue(param)
                params.add(CommandParameter(value, type))
            } catch (e: JSONException) {
                EPOS.log.w("CommandParam", e.localizedMessage ?: "")
                // fall back to the raw string value
                params.add(CommandParameter(it.optString(i), CommandParameter.Type.STRING))
            }
        }
        return params.toList()
    }
    return emptyList()
}

/**
 * A JSONObject element takes its type from its own "type" field, because that branch is tested
 * first.
 */
private fun getCommandType(value: Any): CommandParameter.Type {
    return when {
        value is JSONObject -> CommandParameter.Type.fromString(value.optString("type"))
        value is Float || value is Double -> CommandParameter.Type.FLOAT
        value is Boolean -> CommandParameter.Type.BOOLEAN
        value is Int -> CommandParameter.Type.INTEGER
        value is JSONObject -> CommandParameter.Type.JSON
        value is JSONArray -> CommandParameter.Type.JSONARRAY
        else -> CommandParameter.Type.STRING
    }
}

/**
 * For an object element, the value comes from its "value" field, and a missing field gives "".
 * Other elements use toString(), for example true gives "true".
 */
private fun getCommandValue(value: Any) : String = when (value) {
    is JSONObject -> when (getCommandType(value)) {
        CommandParameter.Type.JSON -> (value.optJSONObject("value"))?.toString() ?: ""
        CommandParameter.Type.JSONARRAY -> (value.optJSONArray("value"))?.toString() ?: ""
        else -> value.opt("value")?.toString() ?: ""
    }
    else -> value.toString()
}
