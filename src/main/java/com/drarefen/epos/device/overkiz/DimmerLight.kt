/*
 * Drives a dimmable light device. Each apply method builds a Command through DeviceCommandUtils or
 * the companion's builders and hands it to the inherited applyWithCommand with the given label,
 * returning that call's String result. The read-side properties look up named device states and
 * convert them through the companion's parsers. getStateFromCommandList turns a command list into
 * the states those commands imply. The action-based getters read the same state names from an
 * Action rather than from the device.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState.OFF
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState.ON
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState.UNKNOWN
import com.drarefen.epos.extension.device.overkiz.getLampType
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.extension.device.stateFrom
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.device.toInt
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DelayCommand
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.Protocol

import org.json.JSONObject

open class DimmerLight(json: JSONObject) : Device(json) {

    /**
     * There is no backing field, so each read calls getLampType again.
     */
    val lampType: EPOSDevicesStates.HueLampType
        get() = getLampType()

    /**
     * Wraps one refresh command as a DelayCommand (Protocol.YOKIS, name "refresh", value 3) and
     * delegates to the four-argument overload, so applyWithCommand receives that refresh entry
     * along with the intensity command.
     */
    open fun applySetIntensity(intensity: Int, timer: Int, label: String): String? {
        val commandForRefreshState = DeviceCommandUtils.getCommandForRefreshState()
        val protocol = Protocol.YOKIS
        return applySetIntensity(intensity, timer, listOf(DelayCommand(commandForRefreshState, protocol, "refresh", 3)), label)
    }

    /**
     * Uses the same refresh wrapping as the timer overload of applySetIntensity, then delegates to
     * the overload that takes the delay list, where only ON and OFF produce a command.
     */
    fun applySetOnOff(state: EPOSDevicesStates.OnOffState, label: String): String? {
        val commandForRefreshState = DeviceCommandUtils.getCommandForRefreshState()
        val protocol = Protocol.YOKIS
        return applySetOnOff(state, listOf(DelayCommand(commandForRefreshState, protocol, "refresh", 3)), label)
    }

    fun applyMy(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getMyCommand(), label, false)
    }

    open fun goToMemorizedPosition(position: Int, label: String): String? {
        return applyWithCommand(
                DeviceCommandUtils.getMemorizedPositionCommand(position),
                label,
                false
        )
    }

    fun applySetMemorizedPosition(value: Int, label: String): String? {
        // Always writes memorized slot 1; use the three-argument overload to target slot 2 or 3.
        return applyWithCommand(DeviceCommandUtils.setMemorizedPositionCommand(1, value), label, false)
    }

    /**
     * Only positions 1 to 3 map to a state. Any other position, a null value, or text that does
     * not parse as an integer returns -1. For example, a stored "75" gives 75, but "75.5" gives
     * -1.
     */
    fun getMemorizedPosition(position: Int): Int {

        return (when(position) {
                    1 -> "core:Memorized1PositionState".stateValue(this)
                    2 -> "core:Memorized2PositionState".stateValue(this)
                    3 -> "core:Memorized3PositionState".stateValue(this)
                    else -> null
                })?.toIntOrNull() ?: -1
    }

    fun getMemorizedPositionName(position: Int): String? {
        // Positions outside 1..3 return null rather than any name.
        if(position !in 1..3) return null
        return when (position) {
            1 -> "core:Memorized1PositionNameState".stateValue(this)
            2 -> "core:Memorized2PositionNameState".stateValue(this)
            3 -> "core:Memorized3PositionNameState".stateValue(this)
            else -> null
        }
    }

    fun applySetMemorizedPosition(position: Int, value: Int, label: String) : String? {
        return applyWithCommand(DeviceCommandUtils.setMemorizedPositionCommand(position, value), label, false)
    }

    fun applySetOnOffLight(state: EPOSDevicesStates.OnOffState, label: String): String? {
        val command = DeviceCommandUtils.getCommandForOnOffLight(state)
        return applyWithCommand(command, label, false)
    }

    fun applyRefreshRemainingTime(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshRemainingtime(), label, false)
    }

    fun applyRefreshIntensity(label: String): String? {
        return applyWithCommand(DeviceCommandUtils.getCommandForRefreshIntensity(), label, false)
    }

    fun applySetIntensity(intensity: Int, label: String): String? {
        val command = DeviceCommandUtils.getCommandForI2GLightIntensity(intensity)
        return applyWithCommand(command, label, false)
    }

    val remainingTime: Int
        get() = findStateWithName("core:RemainingTimeState").toInt()

    /**
     * A missing state reads as 0 through getIntensityFromState, while a value that cannot be
     * parsed reads as -1.
     */
    val currentIntensity: Int
            get() = getIntensityFromState("core:LightIntensityState".state(this))

    val currentOnOffState: EPOSDevicesStates.OnOffState
        get() = getOnOffFromState("core:OnOffState".state(this))

    val lightState: EPOSDevicesStates.OnOffState
        get() = getOnOffFromState("core:LightState".state(this))

    /**
     * Unlike currentIntensity, a state missing from the action returns -1 here rather than 0,
     * while a present value still goes through getIntensityFromState.
     */
    fun getIntensityFromAction(action: Action): Int {
        val state = "core:LightIntensityState".stateFrom(this, action)

        return if (state != null) {
            getIntensityFromState(state)
        } else {
            -1
        }
    }

    /**
     * An absent state gives UNKNOWN. A present state is ON only for "on" in any letter case, and
     * OFF otherwise.
     */
    fun getOnOffStateFromAction(action: Action): EPOSDevicesStates.OnOffState {
        val state = "core:OnOffState".stateFrom(this, action)
        return if (state != null) {
            getOnOffFromState(state) ?: OnOffState.UNKNOWN
        } else
            OnOffState.UNKNOWN
    }

    /**
     * An absent state or a null value gives 0.
     */
    fun getTimerForAction(action: Action): Int {
        val state = "setIntensityWithTimer".stateFrom(this, action)
        return if (state == null) {
            0
        } else {
            state.value?.toInt() ?: 0
        }
    }

    val occupancyActivationState: EPOSDevicesStates.OccupancyActivationState
        get() = EPOSDevicesStates.OccupancyActivationState.fromString("core:OccupancyActivationState".stateValue(this))

    /**
     * The device's ZWAVE and YOKIS protocol checks are passed as flags to the command builder;
     * delayCommands, which may be null, is handed on unchanged.
     */
    fun applySetIntensity(intensity: Int, timer: Int, delayCommands: List<DelayCommand>?, label: String): String? {
        val intensityCommand = DeviceCommandUtils.getCommandForDimmerLightIntensity(
                intensity,
                timer,
                isProtocol(Protocol.ZWAVE),
                isProtocol(Protocol.YOKIS)
        )

        return applyWithCommand(intensityCommand, label, false, delayCommands)
    }

    fun applySetOnOff(state: EPOSDevicesStates.OnOffState, delayCommands: List<DelayCommand>?, label: String): String? {
        // Only ON and OFF build a command. Any other state leaves command null, and that null is
        // still passed to applyWithCommand.
        val command = when (state) {
            ON -> DeviceCommandUtils.getCommandForState(ON)
            OFF -> DeviceCommandUtils.getCommandForState(OFF)
            else -> null
        }
        return applyWithCommand(command, label, false, delayCommands)
    }

    /**
     * Re-read and re-parsed from core:LightOnIntensityState on every access, with the text mapping
     * done by LightOnIntensity.fromString.
     */
    val currentLightOnIntensity: LightOnIntensity
        get() {
            val onIntensitySate = "core:LightOnIntensityState".stateValue(this)
            return LightOnIntensity.fromString(onIntensitySate)
        }

    fun applySetOnIntensity(intensity: LightOnIntensity, actionLabel: String): String? {
        return applyWithCommand(getSetOnIntensityCommand(intensity), actionLabel, false)
    }

    val currentStartUpCurrentLevel: StartupCurrentLevel
        get() {
            val startupCurrentIntensityState = "zigbee:StartUpCurrentLevelState".stateValue(this)
            return StartupCurrentLevel.fromString(startupCurrentIntensityState)
        }

    fun applySetStartUpCurrentLevel(startUpIntensity: StartupCurrentLevel, actionLabel: String): String? {
        return applyWithCommand(getSetStartUpCurrentLevelCommand(startUpIntensity), actionLabel, false)
    }

    /**
     * Predicts the states each command would leave. For example, setIntensityWithTimer with
     * parameters "40" and "60" gives intensity "40", timer "60" and on, since 40 > 0. With no
     * parameters it gives intensity "", timer "" and off, because the on/off test falls back to
     * "0". onWithTimer takes its timer from the first parameter and always reports 100 and on. on
     * and off fix intensity to "100" and "0". Unknown names add nothing.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return commandList.filterCommands { name, parameters ->
            when (name) {
                "setIntensityWithTimer" -> arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState(parameters?.getOrNull(0)?.value ?: ""),
                        DeviceStateCommandUtils.getSetIntensityWithTimerState(parameters?.getOrNull(1)?.value ?: ""),
                        DeviceStateCommandUtils.getOnOffState((parameters?.getOrNull(0)?.value ?: "0").toInt() > 0)
                )
                "on" -> arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("100"),
                        DeviceStateCommandUtils.getOnOffState(true)
                )
                "off" -> arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("0"),
                        DeviceStateCommandUtils.getOnOffState(false)
                )
                "onWithTimer" ->  arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("100"),
                        DeviceStateCommandUtils.getSetIntensityWithTimerState(parameters?.getOrNull(0)?.value ?: ""),
                        DeviceStateCommandUtils.getOnOffState(true)
                )
                "setIntensity" -> arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState(parameters?.getOrNull(0)?.value ?: ""),
                        DeviceStateCommandUtils.getOnOffState((parameters?.getOrNull(0)?.value ?: "0").toInt() > 0)
                )
                else -> emptyArray()
            }
        }
    }

    companion object {
        // A decimal value is truncated; a plain integer value is then read as is.
        @JvmStatic
        fun getIntensityFromState(state: DeviceState?): Int {
            // A null state reads as 0, distinct from the -1 left when the value cannot be parsed
            // at all.
            if (state == null) {
                return 0
            }
            val value = state.value
            var intensity = -1
            try {
                // The float parse must come first. For "42.7" it stores 42; toInt then throws and
                // the catch keeps 42. For "42" both parses succeed. For "abc" the float parse
                // throws and -1 remains.
                intensity = value.toFloat().toInt()
                intensity = value.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

            return intensity
        }

        /**
         * Null gives UNKNOWN. Otherwise only "on", ignoring case, maps to ON, and every other
         * value, including empty text, maps to OFF.
         */
        @JvmStatic
        fun getOnOffFromState(state: DeviceState?): EPOSDevicesStates.OnOffState {
            return if (state == null) {
                OnOffState.UNKNOWN
            } else {
                if (state.value.equals("on", ignoreCase = true)) OnOffState.ON else OnOffState.OFF
            }
        }

        /**
         * Both builders take the raw value and its parameter type straight from the enum constant,
         * so the command depends only on those two fields.
         */
        fun getSetOnIntensityCommand(onIntensity: LightOnIntensity): Command =
                Command("setOnIntensity", CommandParameter(onIntensity.value, onIntensity.commandParamType))

        fun getSetStartUpCurrentLevelCommand(startUpIntensity: StartupCurrentLevel): Command =
                Command("setStartUpCurrentLevel", CommandParameter(startUpIntensity.value, startUpIntensity.commandParamType))
    }
}
