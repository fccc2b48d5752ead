package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Door or window contact; "core:ContactState" is open or closed.
 */
open class ContactSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:ContactState"
}
