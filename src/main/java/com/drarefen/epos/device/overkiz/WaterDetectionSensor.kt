package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Water leak detector; "core:WaterDetectionState" is detected or notDetected.
 */
open class WaterDetectionSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:WaterDetectionState"
}
