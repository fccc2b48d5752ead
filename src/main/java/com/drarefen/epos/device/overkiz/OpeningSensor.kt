package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Window opening detector; "core:OpenClosedTiltState" is open, closed or tilt.
 */
open class OpeningSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:OpenClosedTiltState"
}
