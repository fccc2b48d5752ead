package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Meter of the fossil energy (gas, fuel) used, in "core:FossilEnergyConsumptionState".
 */
open class CumulativeFossilEnergyConsumptionSensor(json: JSONObject) : Sensor(json) {

    override fun getHistoryState(): String = "core:FossilEnergyConsumptionState"
}
