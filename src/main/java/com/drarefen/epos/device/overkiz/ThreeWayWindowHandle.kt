package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Window handle with three positions; "core:ThreeWayHandleDirectionState" is open, closed or tilt.
 */
open class ThreeWayWindowHandle(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:ThreeWayHandleDirectionState"
}
