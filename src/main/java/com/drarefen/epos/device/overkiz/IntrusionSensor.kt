package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Intrusion detector; "core:IntrusionState" is detected or notDetected.
 */
open class IntrusionSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:IntrusionState"
}
