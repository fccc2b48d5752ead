package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import org.json.JSONObject

/**
 * A state condition of a scheduling trigger, kept as the server sent it and sent back unchanged.
 */
class StateRestriction(private val json: JSONObject) : Sendable {
    val stateName: String get() = json.optString("stateName")
    val value: String get() = json.optString("value")

    override fun toJSON(): String = json.toString()
}
