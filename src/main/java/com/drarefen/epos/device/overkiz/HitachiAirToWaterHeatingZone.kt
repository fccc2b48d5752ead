package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.CommandScheduleByDay
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Heating zone 1 or 2 of an air-to-water heat pump (zone 1's controllable name contains "Zone1").
 * With a room sensor it has its own set-point, on/off, auto/manu and holiday mode; without one,
 * its main component drives it, and its on/off and heating/cooling are read there.
 */
open class HitachiAirToWaterHeatingZone(json: JSONObject) : Device(json) {

    fun getMainComponent(): HitachiAirToWaterMainComponent? =
        associatedDevice.filterIsInstance<HitachiAirToWaterMainComponent>().firstOrNull()

    /** The unit's alarm is raised on its main component (see HitachiAirToWaterMainComponent.isInError). */
    open fun isInError(): Boolean? = getMainComponent()?.isInError() ?: false

    fun isZone1(): Boolean = controllable.contains("Zone1", ignoreCase = true)

    /** The main component that drives this zone, when the zone has no room sensor. */
    private fun drivingComponent(): HitachiAirToWaterMainComponent? = getMainComponent()?.takeUnless { it.hasSensor() }

    fun getStatusCircuitState(): OnOffState =
        drivingComponent()?.getZoneStatus(isZone1()) ?: OnOffState.fromString("modbus:StatusCircuitState".stateValue(this))

    fun getAutoManuModeState(): HitachiAirToWaterState =
        HitachiAirToWaterState.fromString("modbus:AutoManuModeState".stateValue(this))

    /** HOLIDAYS while the holiday mode is on, else OFF when the zone is off, else AUTO or MANU. */
    fun getCurrentState(): HitachiAirToWaterState = when {
        OnOffState.fromString("modbus:HolidayModeState".stateValue(this)) == OnOffState.ON -> HitachiAirToWaterState.HOLIDAYS
        getStatusCircuitState() == OnOffState.OFF -> HitachiAirToWaterState.OFF
        else -> getAutoManuModeState()
    }

    /** The set-point. */
    fun getCurrentTemperature(): Float = "modbus:TargetTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    fun getCurrentRoomTemperature(): Float = "modbus:RoomTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    fun isHeating(): Boolean = drivingComponent()?.isHeating() ?: ("modbus:HeatingCoolingState".stateValue(this) == "heat")

    /**
     * Sends the zone's mode (OFF, AUTO, MANU or HOLIDAYS), set-point and heating/cooling (see
     * DeviceCommandUtils.getCommandForHitachiAirToWaterZone).
     */
    fun setState(
        state: HitachiAirToWaterState, previousState: HitachiAirToWaterState, temperature: Int, isHeating: Boolean, label: String?
    ): String? = applyWithCommand(
        DeviceCommandUtils.getCommandForHitachiAirToWaterZone(state, previousState, isHeating, true, true, true, temperature, deviceUrl),
        label
    )

    /**
     * A weekly-timer slot for this zone's "globalControl": [on|off, heat|cool, temperature] at
     * [minutesOfDay] on [day].
     */
    fun rangeWithTemperature(temperature: Int, isOn: Boolean, day: Int, minutesOfDay: Int, heating: Boolean, forceEnabled: Boolean) =
        CommandScheduleByDay(minutesOfDay, listOf(
            CommandParameter(if (isOn) "on" else "off", CommandParameter.Type.STRING),
            CommandParameter(if (heating) "heat" else "cool", CommandParameter.Type.STRING),
            CommandParameter("" + temperature, CommandParameter.Type.INTEGER)
        ), day, forceEnabled)

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf(
            "globalControl" to listOf("modbus:StatusCircuitState", "modbus:HeatingCoolingState", "modbus:TargetTemperatureState"),
            "setHolidays" to listOf("modbus:HolidayModeState"),
            "setAutoManuMode" to listOf("modbus:AutoManuModeState")
        ), "modbus:HolidayModeState")
}
