package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Presence detector; "core:OccupancyState" is personInside or noPersonInside.
 */
open class OccupancySensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:OccupancyState"
}
