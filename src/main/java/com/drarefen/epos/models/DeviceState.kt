/*
 * Holds one named device state with its parameter type and string value, plus an optional JSON
 * form of that value and an update time. It can be built empty, from strings or from a JSON
 * object. Equality and hashing use only the name, compared without case.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * @param name name of the state
 * @param type type of state
 * @param value value of state
 */
class DeviceState(
    var name: String,
    var type: CommandParameter.Type = CommandParameter.Type.INTEGER,
    var value: String = ""
) {

    constructor() : this("", CommandParameter.Type.INTEGER, "")

    @Deprecated(
        message = "constructor with type as String",
        ReplaceWith("constructor (name: String, type: CommandParameter.Type, value: String)"))
    constructor(name: String, type: String, value: String) : this() {
        this.name = name
        this.type = CommandParameter.Type.fromString(type)
        this.value = value
    }

    constructor(json: JSONObject): this() {
        this.name = json.optString("name")
        this.type = CommandParameter.Type.fromString(json.optString("type"))
        this.value = json.optString("value")
        // genericValue is set only when "value" holds a JSON object; a plain string or number
        // leaves it null, while value still gets its text.
        this.genericValue = if (json.has("value")) json.optJSONObject("value") else null
        this.lastUpdateTime =
            if (json.has("lastUpdateTime")) json.optLong("lastUpdateTime", -1)
            else -1
    }

    @Deprecated(
        message = "DeviceState type is enum",
        replaceWith = ReplaceWith("setType(type: CommandParameter.Type)"))
    fun setType(type: String) {
        this.type = CommandParameter.Type.fromString(type)
    }

    /**
     * -1 marks an unknown update time, both by default and when the JSON has no lastUpdateTime.
     */
    var lastUpdateTime : Long = -1

    var genericValue: JSONObject? = null

    override fun equals(other: Any?): Boolean {
        if (other != null && other is DeviceState) {
            return other.name.equals(name, ignoreCase = true)
        }
        return false
    }

    /**
     * Upper-casing and then lower-casing each char keeps the hash equal for names that equals()
     * treats as the same, e.g. "Temp" and "TEMP" both hash as [t,e,m,p].
     */
    override fun hashCode(): Int {
        return name.map { Character.toLowerCase(Character.toUpperCase(it)) }.hashCode()
    }
}
