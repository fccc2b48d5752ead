/*
 * Exposes the gas consumption of a hot-water sensor and remembers when that consumption state last
 * changed, with addState as the point where updates arrive and the time is refreshed.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import java.util.Collections

/**
 * Gas sensor used for hot water
 *
 */
open class GasDHWConsumptionSensor(jsonObject: JSONObject) : Sensor(jsonObject) {

    companion object {
        const val HISTORY_STATE = "core:GasConsumptionState"
    }

    /**
     * Set at construction, so it holds the creation time until the first consumption update.
     */
    private var lastStateConsumptionModification = System.currentTimeMillis()

    fun getInstantConsumption(): Float {
        // Uses EPConstant.INSTANT_CONSUMPTION_WATT when the state is absent; toFloat throws on
        // non-numeric text.
        return stateValue("core:GasConsumptionState", EPConstant.INSTANT_CONSUMPTION_WATT).toFloat()
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return Collections.emptyList()
    }

    override fun addState(state: DeviceState?) {
        // The state is stored first, and only a core:GasConsumptionState update moves the
        // timestamp.
        super.addOrUpdateState(state)
        state?.run {
            if ("core:GasConsumptionState" == name) {
                lastStateConsumptionModification = System.currentTimeMillis()
            }
        }

    }

    override fun getHistoryState(): String = HISTORY_STATE

    fun getLastStateConsumptionModification(): Long = lastStateConsumptionModification

}
