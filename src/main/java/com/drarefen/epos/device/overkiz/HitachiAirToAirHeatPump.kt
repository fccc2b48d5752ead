package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirHeatPump
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwingState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.device.EPOSDevicesStates.VentilationState
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.Protocol
import org.json.JSONObject

/**
 * Air-to-air heat pump, reached through a Wi-Fi adapter (hlrrwifi) or through another gateway.
 * Its states are named `<p>:<Name>`, where `<p>` is "hlrrwifi" for Wi-Fi units and the device URL's
 * scheme otherwise; the commands are built by [DeviceCommandUtils].
 */
open class HitachiAirToAirHeatPump(json: JSONObject) : Device(json) {

    open fun isWifiGateway(): Boolean = isProtocol(Protocol.HLRR_WIFI)

    private fun stateName(name: String) =
        (if (isWifiGateway()) Protocol.HLRR_WIFI.protocolString else deviceUrl.substringBefore(":")) + ":" + name

    private fun value(name: String) = stateName(name).stateValue(this)

    fun getProductModelName(): String = "core:ProductModelNameState".stateValue(this)

    fun getMainOperation(): OnOffState = OnOffState.fromString(value("MainOperationState"))

    fun getLeaveHome(): OnOffState = OnOffState.fromString(value("LeaveHomeState"))

    fun getCurrentTargetTemperature(): Float = stateName("TemperatureChangeState").stateValue(this, EPConstant.TEMPERATURE)

    fun getCurrentTemperature(): Float = stateName("RoomTemperatureState").stateValue(this, EPConstant.TEMPERATURE)

    fun getCurrentFanSpeedState(): VentilationState = VentilationState.fromString(value("FanSpeedState"))

    fun getCurrentSwingState(): HitachiSwingState = HitachiSwingState.fromString(value("SwingState"))

    internal fun getCurrentModeValue(): String = value("ModeChangeState")

    /**
     * The mode the unit runs in, whether it is on or off: heating, cooling, fan, dehumidify, or
     * auto (also for autoHeating and autoCooling).
     */
    fun getInternalCurrentState(): HitachiAirHeatPump = when (getCurrentModeValue()) {
        "heating" -> HitachiAirHeatPump.HEAT
        "cooling" -> HitachiAirHeatPump.COOL
        "fan" -> HitachiAirHeatPump.FAN
        "dehumidify" -> HitachiAirHeatPump.DEHUMIDIFY
        "auto", "autoHeating", "autoCooling" -> HitachiAirHeatPump.AUTO
        else -> HitachiAirHeatPump.UNKNOWN
    }

    /**
     * HOLIDAYS while the holiday mode is on, else OFF when the unit is off, else the mode it runs in.
     */
    fun getCurrentState(): HitachiAirHeatPump = when {
        OnOffState.fromString(value("HolidayModeState")) == OnOffState.ON -> HitachiAirHeatPump.HOLIDAYS
        getMainOperation() == OnOffState.OFF -> HitachiAirHeatPump.OFF
        else -> getInternalCurrentState()
    }

    /** Heating and autoHeating count as heating. */
    fun isHeating(): Boolean = getCurrentModeValue().contains("heat", ignoreCase = true)

    /**
     * Sends the mode (OFF switches the unit off in its current mode), set-point, fan speed and, on
     * Wi-Fi units, swing and leave home.
     */
    fun setState(
        mode: HitachiAirHeatPump, temperature: Int, fan: VentilationState, swing: HitachiSwingState,
        leaveHome: OnOffState, label: String?
    ): String? = applyWithCommand(
        if (isWifiGateway()) DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(mode, temperature, fan, swing, deviceUrl, leaveHome)
        else DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(mode, temperature, fan, deviceUrl),
        label
    )

    fun setOn(label: String?): String? = applyWithCommand(DeviceCommandUtils.getCommandForHitachiMainOperation(OnOffState.ON), label)

    fun setOff(label: String?): String? = applyWithCommand(DeviceCommandUtils.getCommandForHitachiMainOperation(OnOffState.OFF), label)

    /**
     * The states set by globalControl, setMainOperation and setHolidays (see DeviceCommandUtils).
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf(
            "globalControl" to (listOf("MainOperationState", "TemperatureChangeState", "FanSpeedState", "ModeChangeState") +
                (if (isWifiGateway()) listOf("SwingState", "LeaveHomeState") else listOf("AutoManuModeState"))).map(::stateName),
            "setMainOperation" to listOf(stateName("MainOperationState")),
            "setHolidays" to listOf(stateName("HolidayModeState"))
        ), stateName("HolidayModeState"))

    companion object {
        /**
         * The fan speed as the unit names it: auto, silent, low, medium or high.
         */
        @JvmStatic
        fun getVentilationWifiMode(state: VentilationState): String = when (state) {
            VentilationState.SILENT -> "silent"
            VentilationState.LOW -> "low"
            VentilationState.MEDIUM -> "medium"
            VentilationState.HIGH -> "high"
            else -> "auto"
        }
    }
}
