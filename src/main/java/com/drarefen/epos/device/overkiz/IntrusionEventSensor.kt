package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Intrusion detector that reports events (tilt, lock) as well as "core:IntrusionState".
 */
open class IntrusionEventSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:IntrusionState"
}
