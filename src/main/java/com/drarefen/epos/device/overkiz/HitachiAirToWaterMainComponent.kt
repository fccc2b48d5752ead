package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Main component of an air-to-water heat pump. Its heating zones, hot water and pool are the
 * devices of the same URL with another fragment (Device.associatedDevice). When it has no room
 * sensor it drives both zones: space mode (comfort/eco), auto/manu, heating/cooling and each
 * zone's run/stop.
 */
open class HitachiAirToWaterMainComponent(json: JSONObject) : Device(json) {

    /** "modbus:RoomSensorState" is "yes" when the zones are driven by their own room sensor. */
    fun hasSensor(): Boolean = "modbus:RoomSensorState".stateValue(this) == "yes"

    /** "modbus:ReversibleState" is "yes" when the unit can cool as well as heat. */
    fun isReversible(): Boolean = "modbus:ReversibleState".stateValue(this) == "yes"

    fun getSpaceMode(): HitachiAirToWaterState = HitachiAirToWaterState.fromString("modbus:SpaceModeState".stateValue(this))

    fun getAutoManuModeState(): HitachiAirToWaterState =
        HitachiAirToWaterState.fromString("modbus:AutoManuModeState".stateValue(this))

    /** AUTO when the weekly timer drives the unit, otherwise its space mode (COMFORT or ECO). */
    fun getCurrentState(): HitachiAirToWaterState =
        if (getAutoManuModeState() == HitachiAirToWaterState.AUTO) HitachiAirToWaterState.AUTO else getSpaceMode()

    fun isHeating(): Boolean = "modbus:HeatingCoolingState".stateValue(this) == "heat"

    /**
     * True while "modbus:AlarmNumberState" holds an alarm: any value but 0 (an empty state counts as
     * 0, other text as an alarm). Boxed, as the app's IHitachiDevice.isInError declares it.
     */
    open fun isInError(): Boolean? =
        "modbus:AlarmNumberState".stateValue(this).ifEmpty { "0" }.toIntOrNull()?.let { it != 0 } ?: true

    fun getZone1(): HitachiAirToWaterHeatingZone? = associatedDevice.filterIsInstance<HitachiAirToWaterHeatingZone>().firstOrNull { it.isZone1() }

    fun getZone2(): HitachiAirToWaterHeatingZone? = associatedDevice.filterIsInstance<HitachiAirToWaterHeatingZone>().firstOrNull { !it.isZone1() }

    /** A zone's run/stop as this component drives it: run is ON, stop is OFF. */
    internal fun getZoneStatus(zone1: Boolean): OnOffState =
        when ((if (zone1) "modbus:Zone1StatusState" else "modbus:Zone2StatusState").stateValue(this)) {
            "run" -> OnOffState.ON
            "stop" -> OnOffState.OFF
            else -> OnOffState.UNKNOWN
        }

    /**
     * Sends the auto/manu mode and setEcoComfortMode (see
     * DeviceCommandUtils.getCommandForHitachiAirToWaterZone); the temperature is not used here.
     */
    fun setState(
        state: HitachiAirToWaterState, previousState: HitachiAirToWaterState, isCurrentHeating: Boolean, isZone: Boolean,
        zone1Active: Boolean, zone2Active: Boolean, temperature: Int, label: String?
    ): String? = applyWithCommand(
        DeviceCommandUtils.getCommandForHitachiAirToWaterZone(state, previousState, isCurrentHeating, isZone, zone1Active, zone2Active, temperature, deviceUrl),
        label
    )

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf(
            "setAutoManuMode" to listOf("modbus:AutoManuModeState"),
            "setSpaceMode" to listOf("modbus:SpaceModeState"),
            "setEcoComfortMode" to listOf("modbus:SpaceModeState", "modbus:HeatingCoolingState", "modbus:Zone1StatusState", "modbus:Zone2StatusState")
        ))
}
