package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.device.stateValue
import org.json.JSONObject

/**
 * Light sensor; "core:LuminanceState" is in lux.
 */
open class LuminanceSensor(json: JSONObject) : Sensor(json) {

    /** The luminance, or -1 when unknown. */
    fun currentLuminance(): Float = "core:LuminanceState".stateValue(this, EPConstant.FLOAT)

    override fun getHistoryState(): String = "core:LuminanceState"
}
