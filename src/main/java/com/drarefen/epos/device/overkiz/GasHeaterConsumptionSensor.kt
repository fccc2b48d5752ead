/*
 * Describes a gas heater sensor that reports consumption and keeps a last-update time in addState,
 * the same way the hot-water sensor does. It also reads usage flags, a people count and a
 * measurement category from states, using attributes as the fallback.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.device.attributeValue
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import java.util.Collections

/**
 * Gas sensor used for heater
 *
 */
open class GasHeaterConsumptionSensor(jsonObject: JSONObject) : Sensor(jsonObject) {

    companion object {
        const val HISTORY_STATE = "core:GasConsumptionState"
    }

    private var lastStateConsumptionModification = System.currentTimeMillis()

    fun getMeasurementCategory(): EPOSDevicesStates.GasHeaterMeasurementCategory {
        // The lowercase attribute key is tried first and the capitalised one only when it is
        // empty; "gas/heatingsystem" in any case yields HEATING_SYSTEM, and anything else yields
        // UNKNOWN.
        attributeValue("core:measurementcategory", EPConstant.COMMON_STRING_OPERATION).let {
            return if (if (it.isEmpty()) {
                    attributeValue("core:MeasurementCategory", EPConstant.COMMON_STRING_OPERATION)
                } else {
                    it
                }.run {
                    equals("gas/heatingSystem", true)
                }) EPOSDevicesStates.GasHeaterMeasurementCategory.HEATING_SYSTEM else EPOSDevicesStates.GasHeaterMeasurementCategory.UNKNOWN
        }
    }

    fun getInstantConsumption(): Float {
        return stateValue("core:GasConsumptionState", EPConstant.INSTANT_CONSUMPTION_WATT).toFloat()
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return Collections.emptyList()
    }

    override fun addState(state: DeviceState?) {
        super.addOrUpdateState(state)
        state?.run {
            // Only consumption updates move the timestamp; other states are stored without
            // changing it.
            if ("core:GasConsumptionState" == name) {
                lastStateConsumptionModification = System.currentTimeMillis()
            }
        }

    }

    override fun getHistoryState(): String = HISTORY_STATE

    fun getLastStateConsumptionModification(): Long = lastStateConsumptionModification

    /**
     * Return if the heater is used for cooking
     *
     * @return the value of the core:UsedForCooking state, or attribute if the state is empty
     */
    fun isUsedForCooking(): Boolean {
        var isUsed = false
        // The attribute is read only when the state value is empty, and only "true", ignoring
        // case, counts as used, so "yes" or empty text gives false.
        getValueForDeviceStateName("core:UsedForCooking").ifEmpty {
            attributeValue("core:UsedForCooking")
        }.run {
            isUsed = equals("true", true)
        }
        return isUsed
    }

    fun isUsedForDHW(): Boolean {
        var isUsed = false
        // Same rule as isUsedForCooking, but the state is read through stateValue.
        stateValue("core:UsedForDHW").ifEmpty {
            attributeValue("core:UsedForDHW")
        }.run {
            isUsed = equals("true", true)
        }
        return isUsed
    }

    /**
     * Return the number of people in the heating system
     *
     * @return the value of the core:PeopleCount state, or attribute if the state is empty
     */
    fun getPeopleCount(): Int {
        var peopleCount = stateValue("core:PeopleCount")
        if (peopleCount.isEmpty()) {
            peopleCount = attributeValue("core:PeopleCount")
        }
        // An empty state and attribute give 0 and text such as "3" gives 3, while non-numeric text
        // makes toInt throw NumberFormatException.
        return if (peopleCount.isEmpty()) {
            0
        } else {
            peopleCount.toInt()
        }
    }
}
