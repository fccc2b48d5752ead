package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.device.stateValue
import org.json.JSONObject

/**
 * Humidity sensor; "core:RelativeHumidityState" is in percent.
 */
open class RelativeHumiditySensor(json: JSONObject) : Sensor(json) {

    /** The humidity, or the unknown value EPConstant.TEMPERATURE when missing. */
    val currentHumidity: Float
        get() = "core:RelativeHumidityState".stateValue(this, EPConstant.TEMPERATURE)

    override fun getHistoryState(): String = "core:RelativeHumidityState"
}
