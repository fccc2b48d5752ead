package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.HitachiDHWState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Domestic hot water of an air-to-water heat pump: on/off, standard or high-demand mode and a
 * set-point.
 */
open class HitachiDHW(json: JSONObject) : Device(json) {

    fun getMainComponent(): HitachiAirToWaterMainComponent? =
        associatedDevice.filterIsInstance<HitachiAirToWaterMainComponent>().firstOrNull()

    /** The unit's alarm is raised on its main component (see HitachiAirToWaterMainComponent.isInError). */
    open fun isInError(): Boolean? = getMainComponent()?.isInError() ?: false

    /** OFF while the hot water is off, else STANDARD or HIGH_DEMAND. */
    fun getCurrentModeState(): HitachiDHWState =
        if (OnOffState.fromString("modbus:ControlDHWState".stateValue(this)) == OnOffState.OFF) HitachiDHWState.OFF
        else HitachiDHWState.fromString("modbus:DHWModeState".stateValue(this))

    fun getCurrentDHWTemperature(): Float = "modbus:DHWTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    /** The set-point. */
    fun getCurrentControlDHWTemperature(): Float = "modbus:ControlDHWTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    /** Sends on/off, the mode unless OFF, and the set-point rounded to a whole degree. */
    fun setState(state: HitachiDHWState, temperature: Float, label: String?): String? =
        applyWithCommand(DeviceCommandUtils.getCommandForHitachiDHW(state, temperature.roundToInt()), label)

    fun setControlDHW(state: OnOffState, label: String?): String? =
        applyWithCommand(DeviceCommandUtils.getCommandForHitachiControlDHW(state), label)

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf(
            "setControlDHW" to listOf("modbus:ControlDHWState"),
            "setDHWMode" to listOf("modbus:DHWModeState"),
            "setControlDHWTemperature" to listOf("modbus:ControlDHWTemperatureState")
        ))
}
