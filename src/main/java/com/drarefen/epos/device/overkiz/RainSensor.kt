package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Rain detector; "core:RainState" is detected or notDetected.
 */
open class RainSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:RainState"
}
