/*
 * Reads and sets the swimming-pool circuit of an air-to-water heat pump, and predicts the states
 * its commands set. Status and temperatures come from the pool's own modbus states, the main
 * component only supplies the alarm flag, and setState hands the status and rounded set-point to
 * DeviceCommandUtils.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwimmingPoolState
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * Swimming-pool heating of an air-to-water heat pump: run/stop and a set-point.
 */
open class HitachiSwimmingPool(json: JSONObject) : Device(json) {

    /**
     * The first HitachiAirToWaterMainComponent among the associated devices, or null; with none,
     * isInError reports false.
     */
    fun getMainComponent(): HitachiAirToWaterMainComponent? =
        associatedDevice.filterIsInstance<HitachiAirToWaterMainComponent>().firstOrNull()

    /** The unit's alarm is raised on its main component (see HitachiAirToWaterMainComponent.isInError). */
    open fun isInError(): Boolean? = getMainComponent()?.isInError() ?: false

    /**
     * The status text is decoded by HitachiSwimmingPoolState.fromString.
     */
    fun getCurrentStatusSwimmingPoolState(): HitachiSwimmingPoolState =
        HitachiSwimmingPoolState.fromString("modbus:StatusSwimmingPoolState".stateValue(this))

    /**
     * The measured water temperature; a missing or empty state gives -Float.MAX_VALUE, which
     * callers test for.
     */
    fun getCurrentTemperature(): Float = "modbus:SwimmingPoolTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    /** The set-point. */
    fun getCurrentControlTemperature(): Float =
        "modbus:ControlSwimmingPoolTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    /** Sends run/stop and the set-point rounded to a whole degree. */
    fun setState(state: HitachiSwimmingPoolState, temperature: Float, label: String?): String? =
        applyWithCommand(DeviceCommandUtils.getCommandForHitachiSwimmingPool(state, temperature.roundToInt()), label)

    /**
     * The first parameter of each command becomes its state, and further parameters are dropped by
     * the zip; other commands set nothing.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf(
            "setStatusSwimmingPool" to listOf("modbus:StatusSwimmingPoolState"),
            "setControlSwimmingPoolTemperature" to listOf("modbus:ControlSwimmingPoolTemperatureState")
        ))
}
