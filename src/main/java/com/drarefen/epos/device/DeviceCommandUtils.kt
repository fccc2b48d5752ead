package com.drarefen.epos.device

import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirHeatPump
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState
import com.drarefen.epos.device.EPOSDevicesStates.HitachiDHWState
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwimmingPoolState
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwingState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.device.EPOSDevicesStates.VentilationState
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump
import com.drarefen.epos.device.overkiz.PositionableCurtain
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.CommandParameter.Type.INTEGER
import com.drarefen.epos.models.CommandParameter.Type.STRING
import com.drarefen.epos.models.CommandParameter.Type.FLOAT

/**
 * Builds the commands sent to devices. Each factory names the command and the order of its
 * parameters; a command sets the device state it is named after unless its comment says otherwise.
 * A device applies only the commands listed in its definition (Device.canApplyCommand).
 *
 * Hitachi state names carry a prefix `<p>`: "hlrrwifi" for Wi-Fi units, otherwise the scheme of
 * the device URL ("modbus" for the air-to-water components, the DHW and the pool).
 */
object DeviceCommandUtils {

    private fun command(name: String, vararg parameters: Pair<Any, CommandParameter.Type>) =
        Command(name, *parameters.map { CommandParameter(it.first.toString(), it.second) }.toTypedArray())

    private fun onOff(isOn: Boolean) = if (isOn) "on" else "off"

    // ********************************* Generic *********************************

    /** "stop": stops the device's current movement. */
    @JvmStatic
    fun getCommandForStop() = command("stop")

    /** "on": sets core:OnOffState to on. */
    @JvmStatic
    fun getOnCommand() = command("on")

    /** "off": sets core:OnOffState to off. */
    @JvmStatic
    fun getOffCommand() = command("off")

    /** "setOnOff" [on|off]: sets core:OnOffState. */
    @JvmStatic
    fun getCommandForOnOffState(state: OnOffState?) = command("setOnOff", (state ?: OnOffState.UNKNOWN) to STRING)

    /** "on" for ON, "off" otherwise. */
    @JvmStatic
    fun getCommandForState(state: OnOffState) = if (state == OnOffState.ON) getOnCommand() else getOffCommand()

    /** "refreshState": asks the device to report its states again. */
    @JvmStatic
    fun getCommandForRefreshState() = command("refreshState")

    /** "my": goes to the device's favourite position. */
    @JvmStatic
    fun getMyCommand() = command("my")

    // ********************************* Lights *********************************

    /** "setIntensity" [intensity]: sets core:LightIntensityState. */
    @JvmStatic
    fun getCommandForIntensity(intensity: Int) = command("setIntensity", intensity to INTEGER)

    /** I/O-to-go lights take the same "setIntensity" [intensity]. */
    @JvmStatic
    fun getCommandForI2GLightIntensity(intensity: Int) = getCommandForIntensity(intensity)

    /**
     * "setHSB" [hue, saturation, brightness], followed by [getCommandForSetIntensityWithTime] when
     * a timer is given.
     */
    @JvmStatic
    fun getCommandsForHueSaturationLight(hue: Int, saturation: Int, brightness: Int, timer: Int): List<Command> =
        listOfNotNull(
            command("setHSB", hue to INTEGER, saturation to INTEGER, brightness to INTEGER),
            if (timer > 0) getCommandForSetIntensityWithTime(brightness, timer, 0) else null
        )

    /** "setHueAndSaturation" [hue, saturation]: sets core:ColorHueState and core:ColorSaturationState. */
    @JvmStatic
    fun getCommandsForHueAndSaturation(hue: Int, saturation: Int): List<Command> =
        listOf(command("setHueAndSaturation", hue to INTEGER, saturation to INTEGER))

    /** "setColorTemperature" [temperature]: sets core:ColorTemperatureState. */
    @JvmStatic
    fun getCommandForLightTemperature(temperature: Int) = command("setColorTemperature", temperature to INTEGER)

    /**
     * "setCTB" [temperature, intensity], followed by [getCommandForSetIntensityWithTime] when a
     * timer is given.
     */
    @JvmStatic
    fun getCommandForLightTemperatureAndIntensity(temperature: Int, intensity: Int, timer: Int): List<Command> =
        listOfNotNull(
            command("setCTB", temperature to INTEGER, intensity to INTEGER),
            if (timer > 0) getCommandForSetIntensityWithTime(intensity, timer, 0) else null
        )

    /**
     * "setIntensityWithTimer" [intensity, timer in seconds, intensity after the timer]: sets
     * core:LightIntensityState and the timer.
     */
    @JvmStatic
    fun getCommandForSetIntensityWithTime(intensity: Int, timer: Int, intensityAfterTimer: Int) =
        command("setIntensityWithTimer", intensity to INTEGER, timer to INTEGER, intensityAfterTimer to INTEGER)

    /** "setLightState" [on|off]: sets core:LightState. */
    @JvmStatic
    fun getCommandForOnOffLight(state: OnOffState) = command("setLightState", state to STRING)

    /** "refreshRemainingTime": asks for core:RemainingTimeState. */
    @JvmStatic
    fun getCommandForRefreshRemainingtime() = command("refreshRemainingTime")

    /** "refreshIntensity": asks for core:LightIntensityState. */
    @JvmStatic
    fun getCommandForRefreshIntensity() = command("refreshIntensity")

    /**
     * A timer goes through "setIntensityWithTimer" [intensity, timer], except on Z-Wave dimmers,
     * which have none; otherwise "setIntensity" [intensity]. Yokis dimmers are switched off by
     * "off" rather than by intensity 0.
     */
    @JvmStatic
    fun getCommandForDimmerLightIntensity(intensity: Int, timer: Int, isZwave: Boolean, isYokis: Boolean): Command =
        when {
            isYokis && intensity == 0 -> getOffCommand()
            timer > 0 && !isZwave -> command("setIntensityWithTimer", intensity to INTEGER, timer to INTEGER)
            else -> getCommandForIntensity(intensity)
        }

    /** "goToMemorizedPosition" [slot]. */
    @JvmStatic
    fun getMemorizedPositionCommand(position: Int) = command("goToMemorizedPosition", position to INTEGER)

    /** "setMemorized<slot>Position" [value]: sets core:Memorized<slot>PositionState. */
    @JvmStatic
    fun setMemorizedPositionCommand(index: Int, value: Int) = command("setMemorized${index}Position", value to INTEGER)

    // ********************************* Covers / heating *********************************

    /** "reverseDirection": swaps the motor's rotation direction. */
    @JvmStatic
    fun getCommandForReverseDirection() = command("reverseDirection")

    /** "setPositionByStep" [step, position]. */
    @JvmStatic
    fun getCommandForSetPositionByStep(step: PositionableCurtain.Step, position: Float) =
        command("setPositionByStep", step to STRING, position to FLOAT)

    /** "exitDerogation": sets core:DerogationActivationState to inactive. */
    @JvmStatic
    fun getCommandForExitDerogation() = command("exitDerogation")

    // ********************************* Hitachi air to air *********************************

    /** Value of <p>:ModeChangeState for a running mode; null for OFF, TIMER and UNKNOWN. */
    private fun hitachiModeValue(mode: HitachiAirHeatPump): String? = when (mode) {
        HitachiAirHeatPump.HEAT, HitachiAirHeatPump.HOLIDAYS -> "heating"
        HitachiAirHeatPump.COOL -> "cooling"
        HitachiAirHeatPump.FAN -> "fan"
        HitachiAirHeatPump.DEHUMIDIFY -> "dehumidify"
        HitachiAirHeatPump.AUTO -> "auto"
        else -> null
    }

    /**
     * The first four parameters of "globalControl": [on|off, target temperature, fan speed, mode].
     * OFF switches the unit off and keeps the mode it runs in; TIMER keeps it too.
     */
    private fun hitachiGlobalControl(mode: HitachiAirHeatPump, temperature: Int, fan: VentilationState, deviceUrl: String): Array<Pair<Any, CommandParameter.Type>> {
        val modeValue = hitachiModeValue(mode)
            ?: (DeviceManager.getInstance().getDeviceByUrl(deviceUrl) as? HitachiAirToAirHeatPump)?.getCurrentModeValue()
            ?: "auto"
        return arrayOf(
            onOff(mode != HitachiAirHeatPump.OFF) to STRING,
            temperature to INTEGER,
            HitachiAirToAirHeatPump.getVentilationWifiMode(fan) to STRING,
            modeValue to STRING
        )
    }

    /**
     * Wi-Fi units: "globalControl" [on|off, temperature, fan, mode, swing, leave home on|off].
     * Sets <p>:MainOperationState, TemperatureChangeState, FanSpeedState, ModeChangeState,
     * SwingState and LeaveHomeState, and <p>:HolidayModeState to off. HOLIDAYS runs the unit in
     * heating with leave home as given.
     */
    @JvmStatic
    fun getCommandForHitachiAirToAirHeatPump(
        mode: HitachiAirHeatPump, temperature: Int, fan: VentilationState, swing: HitachiSwingState,
        deviceUrl: String, leaveHome: OnOffState
    ): List<Command> = listOf(
        command("globalControl", *hitachiGlobalControl(mode, temperature, fan, deviceUrl), swing to STRING, onOff(leaveHome == OnOffState.ON) to STRING)
    )

    /**
     * Other gateways: "globalControl" [on|off, temperature, fan, mode, "manu"]. Sets the same
     * states as the Wi-Fi form without swing and leave home, and <p>:AutoManuModeState.
     */
    @JvmStatic
    fun getCommandForHitachiAirToAirHeatPump(
        mode: HitachiAirHeatPump, temperature: Int, fan: VentilationState, deviceUrl: String
    ): List<Command> = listOf(
        command("globalControl", *hitachiGlobalControl(mode, temperature, fan, deviceUrl), "manu" to STRING)
    )

    /** "setMainOperation" [on|off]: sets <p>:MainOperationState. */
    @JvmStatic
    fun getCommandForHitachiMainOperation(state: OnOffState) = command("setMainOperation", onOff(state == OnOffState.ON) to STRING)

    /** "setHolidays" [on|off]: sets <p>:HolidayModeState. */
    @JvmStatic
    fun getCommandForSetHolidays(state: OnOffState) = command("setHolidays", onOff(state == OnOffState.ON) to STRING)

    // ********************************* Hitachi air to water *********************************

    private fun heatCool(isHeating: Boolean) = if (isHeating) "heat" else "cool"

    private fun runStop(isRunning: Boolean) = if (isRunning) "run" else "stop"

    /**
     * A heating zone with its own set-point (`isZone` true):
     * - "globalControl" [on|off, heat|cool, temperature]: sets modbus:StatusCircuitState,
     *   modbus:HeatingCoolingState and modbus:TargetTemperatureState, and modbus:HolidayModeState
     *   to off;
     * - HOLIDAYS adds "setHolidays" [on]; AUTO and MANU add "setAutoManuMode" [auto|manu].
     *
     * The main component (`isZone` false), for zones without a sensor:
     * - "setAutoManuMode" [auto for AUTO, manu otherwise];
     * - "setEcoComfortMode" [comfort|eco, heat|cool, zone 1 run|stop, zone 2 run|stop]: sets
     *   modbus:SpaceModeState, modbus:HeatingCoolingState, modbus:Zone1StatusState and
     *   modbus:Zone2StatusState. The space mode is the state when it is COMFORT or ECO, else the
     *   previous state when that is, else comfort.
     */
    @JvmStatic
    fun getCommandForHitachiAirToWaterZone(
        state: HitachiAirToWaterState, previousState: HitachiAirToWaterState, isCurrentHeating: Boolean,
        isZone: Boolean, zone1Active: Boolean, zone2Active: Boolean, temperature: Int, deviceUrl: String
    ): List<Command> {
        if (isZone) {
            return listOfNotNull(
                command("globalControl", onOff(state != HitachiAirToWaterState.OFF) to STRING, heatCool(isCurrentHeating) to STRING, temperature to INTEGER),
                if (state == HitachiAirToWaterState.HOLIDAYS) getCommandForSetHolidays(OnOffState.ON) else null,
                if (state == HitachiAirToWaterState.AUTO || state == HitachiAirToWaterState.MANU) command("setAutoManuMode", state to STRING) else null
            )
        }
        val spaceModes = listOf(HitachiAirToWaterState.COMFORT, HitachiAirToWaterState.ECO)
        val spaceMode = listOf(state, previousState).firstOrNull { it in spaceModes } ?: HitachiAirToWaterState.COMFORT
        return getCommandForHitachiAirToWaterSetAutoManuMode(if (state == HitachiAirToWaterState.AUTO) state else HitachiAirToWaterState.MANU) +
            command("setEcoComfortMode", spaceMode to STRING, heatCool(isCurrentHeating) to STRING, runStop(zone1Active) to STRING, runStop(zone2Active) to STRING)
    }

    /** "setAutoManuMode" [auto|manu]: sets modbus:AutoManuModeState. */
    @JvmStatic
    fun getCommandForHitachiAirToWaterSetAutoManuMode(state: HitachiAirToWaterState): List<Command> =
        listOf(command("setAutoManuMode", state to STRING))

    /** "setSpaceMode" [comfort|eco]: sets modbus:SpaceModeState. */
    @JvmStatic
    fun getCommandForHitachiAirToWaterSetSpaceMode(state: HitachiAirToWaterState): List<Command> =
        listOf(command("setSpaceMode", state to STRING))

    /**
     * Domestic hot water: "setControlDHW" [on|off] (sets modbus:ControlDHWState), then for a running
     * mode "setDHWMode" [standard|high demand] (sets modbus:DHWModeState), then
     * "setControlDHWTemperature" [temperature] (sets modbus:ControlDHWTemperatureState).
     */
    @JvmStatic
    fun getCommandForHitachiDHW(state: HitachiDHWState, temperature: Int): List<Command> = listOfNotNull(
        getCommandForHitachiControlDHW(if (state == HitachiDHWState.OFF) OnOffState.OFF else OnOffState.ON),
        if (state == HitachiDHWState.OFF) null else command("setDHWMode", state to STRING),
        command("setControlDHWTemperature", temperature to INTEGER)
    )

    /** "setControlDHW" [on|off]: sets modbus:ControlDHWState. */
    @JvmStatic
    fun getCommandForHitachiControlDHW(state: OnOffState) = command("setControlDHW", onOff(state == OnOffState.ON) to STRING)

    /**
     * Swimming pool: "setStatusSwimmingPool" [run|stop] (sets modbus:StatusSwimmingPoolState), then
     * "setControlSwimmingPoolTemperature" [temperature] (sets
     * modbus:ControlSwimmingPoolTemperatureState).
     */
    @JvmStatic
    fun getCommandForHitachiSwimmingPool(state: HitachiSwimmingPoolState, temperature: Int): List<Command> = listOf(
        command("setStatusSwimmingPool", runStop(state == HitachiSwimmingPoolState.RUN) to STRING),
        command("setControlSwimmingPoolTemperature", temperature to INTEGER)
    )
}
