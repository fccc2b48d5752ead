package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Sensor
import org.json.JSONObject

/**
 * Meter of the electric energy a unit has used, in "core:ElectricEnergyConsumptionState".
 */
open class CumulativeElectricPowerConsumptionSensor(json: JSONObject) : Sensor(json) {

    val electricPowerConsumptionState: String
        get() = "core:ElectricEnergyConsumptionState"

    override fun getHistoryState(): String = electricPowerConsumptionState
}
