package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A thermostat found by a discovery (Somfy event).
 */
class ThermostatCandidate(json: JSONObject?) {
    val id: String = json?.optString("id").orEmpty()
    val label: String = json?.optString("label").orEmpty()
}
