package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Smoke detector; "core:SmokeState" is detected or notDetected.
 */
open class SmokeSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:SmokeState"
}
