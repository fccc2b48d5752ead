package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Vibration detector; "core:VibrationState" is detected or notDetected.
 */
open class VibrationSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:VibrationState"
}
