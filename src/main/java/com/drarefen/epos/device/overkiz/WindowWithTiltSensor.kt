package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Window sensor that tells tilted from open; "core:OpenClosedTiltState".
 */
open class WindowWithTiltSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:OpenClosedTiltState"
}
