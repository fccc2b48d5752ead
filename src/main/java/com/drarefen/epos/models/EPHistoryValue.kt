/*
 * Parses one history sample from JSON, with Double.MAX_VALUE, Int.MAX_VALUE and Long.MAX_VALUE
 * marking fields that are absent or unreadable; a null object leaves every field at those markers.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class EPHistoryValue(json: JSONObject? = null) : EPBaseHistoryValue() {
    var value = Double.MAX_VALUE
    var valueString = ""
    var samples = Int.MAX_VALUE
    var date = Long.MAX_VALUE
    var duration = Double.MAX_VALUE

    var min = Double.MAX_VALUE
    var max = Double.MAX_VALUE

    var isVirtual = false

    /* ~~~~~~~~~~~~~~~~ Instance Initializers ~~~~~~~~~~~~~~~~ */

    init {
        if (json != null) {

            value = json.optDouble("value", Double.MAX_VALUE)
            // The same "value" key is read a second time as text, so a non-numeric value is kept
            // here while the numeric value stays at its marker.
            valueString = json.optString("value", "")
            samples = json.optInt("samples", Int.MAX_VALUE)
            date = json.optLong("when", Long.MAX_VALUE)
            duration = json.optDouble("duration", Double.MAX_VALUE)

            // min and max fall back to the plain value when absent
            min = json.optDouble("min", json.optDouble("value", Double.MAX_VALUE))
            max = json.optDouble("max", json.optDouble("value", Double.MAX_VALUE))
            isVirtual = json.optBoolean("virtual", false)
        }
    }
}
