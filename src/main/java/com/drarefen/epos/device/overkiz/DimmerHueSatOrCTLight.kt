/*
 * Models a dimmable color light whose on/off, intensity, hue, saturation, color temperature and
 * color mode are kept as named device states, and whose changes are sent as commands. Reads come
 * in two forms: per-action getters that look up a state tied to an Action, and current* properties
 * that read the device's own states. Both forms pass the found DeviceState to the companion
 * converters, which turn it into a number or enum and fall back when data is missing.
 * getStateFromCommandList predicts which states a list of commands will produce. The set* methods
 * build commands through DeviceCommandUtils and hand them to applyWithCommand, returning its
 * String? result.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.extension.device.stateFrom
import com.drarefen.epos.extension.device.overkiz.getLampType
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.utils.DeviceStateUtils

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * Built from a JSONObject that goes unchanged to Device; every property here has a custom getter
 * and no backing field, so each read goes to the inherited device states.
 */
open class DimmerHueSatOrCTLight(json: JSONObject) : Device(json) {

    /**
     * Falls back to -1 when no hue state is found for the action.
     */
    fun getHueFromAction(action: Action) =
        "core:ColorHueState".stateFrom(this, action)?.let { getHueFromState(it) } ?: -1

    /**
     * Unlike the other per-action getters, this one scans the action's state list directly rather
     * than asking for one named state.
     */
    fun getIntensityFromAction(action: Action?): Int {
        // Takes whichever of the two states comes first in the list from getStateFromAction, so
        // list order decides the result.
        val foundState = getStateFromAction(action).firstOrNull {
            it.name == "core:OnOffState" || it.name == "core:LightIntensityState"
        }

        return when {
            foundState == null -> -1
            // The match on "off" is exact and case-sensitive: [OnOffState=off,
            // LightIntensityState=70] gives 0, while [OnOffState=on, LightIntensityState=70] falls
            // to the else branch and gives -1.
            foundState.name == "core:OnOffState" && foundState.value == "off" -> 0
            foundState.name == "core:LightIntensityState" -> getIntensityFromState(foundState)
            else -> -1
        }
    }

    /**
     * UNKNOWN covers both a missing mode state and a value other than "hs" or "ct".
     */
    fun getModeFromAction(action: Action?) = "hue:HueColorModeState".stateFrom(this, action)?.let {
        getModeFromState(it)
    } ?: EPOSDevicesStates.HueColorState.UNKNOWN

    fun getSaturationFromAction(action: Action?) =
        "core:ColorSaturationState".stateFrom(this, action)?.let { getSaturationFromState(it) } ?: -1

    fun getTemperatureFromAction(action: Action?) =
        "core:ColorTemperatureState".stateFrom(this, action)?.let { getTemperatureFromState(it) } ?: -1

    /**
     * Defaults to 0 rather than -1 when there is no timer state; a found state with a non-numeric
     * value makes getTimerFromState throw NumberFormatException from toInt.
     */
    fun getTimerForAction(action: Action?) =
        "setIntensityWithTimer".stateFrom(this, action)?.let { getTimerFromState(it) } ?: 0

    /**
     * Gives UNKNOWN when the action carries no on/off state.
     */
    fun getOnOffStateFromAction(action : Action) =
        "core:OnOffState".stateFrom(this, action)?.let { getOnOffFromState(it) } ?: EPOSDevicesStates.OnOffState.UNKNOWN

    // Maps each command to the device states it is expected to produce.
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        // The lambda turns each command name into an array of predicted states, and unknown names
        // yield an empty array. A missing parameter becomes an empty value, except where it is
        // parsed with toInt; there it defaults to "0", and a present non-numeric value throws
        // NumberFormatException. For example, setCTB with ("4000", "60") gives temperature "4000",
        // intensity "60", mode "ct" and on. onWithTimer yields two intensity states: 100 first,
        // then parameter 0. setHSB sets no on/off state.
        return commandList.filterCommands { commandName, parameters ->

            when (commandName) {
                "on" -> arrayOf(
                    DeviceStateCommandUtils.getLightIntensityState("100"),
                    DeviceStateCommandUtils.getOnOffState(true),
                )

                "onWithTimer" -> arrayOf(
                    DeviceStateCommandUtils.getLightIntensityState("100"),
                    DeviceStateCommandUtils.getOnOffState(true),
                    DeviceStateCommandUtils.getLightIntensityState(
                        parameters?.getOrNull(0)?.value ?: ""
                    ),
                )

                "off" -> arrayOf(
                    DeviceStateCommandUtils.getLightIntensityState("0"),
                    DeviceStateCommandUtils.getOnOffState(false),
                )

                "setIntensity" -> arrayOf(
                    DeviceStateCommandUtils.getLightIntensityState(
                        parameters?.getOrNull(0)?.value ?: ""
                    )
                )

                "setCTB" -> arrayOf(
                    DeviceState(
                        "core:ColorTemperatureState",
                        CommandParameter.Type.STRING,
                        parameters?.getOrNull(0)?.value ?: ""
                    ),

                    DeviceStateCommandUtils.getLightIntensityState(
                        parameters?.getOrNull(1)?.value ?: ""
                    ),

                    DeviceState(
                        "hue:HueColorModeState",
                        CommandParameter.Type.STRING,
                        "ct"
                    ),

                    DeviceStateCommandUtils.getOnOffState(
                        (parameters?.getOrNull(1)?.value ?: "0").toInt() > 0
                    ),
                )
                "setHSB" -> arrayOf(
                    DeviceState(
                        "core:ColorHueState",
                        CommandParameter.Type.STRING,
                        parameters?.getOrNull(0)?.value ?: ""
                    ),

                    DeviceState(
                        "core:ColorSaturationState",
                        CommandParameter.Type.STRING,
                        parameters?.getOrNull(1)?.value ?: ""
                    ),
                    DeviceStateCommandUtils.getLightIntensityState(
                        parameters?.getOrNull(2)?.value ?: ""
                    ),
                    DeviceState(
                        "hue:HueColorModeState",
                        CommandParameter.Type.STRING,
                        "hs"
                    ),
                )
                "setColorTemperature" -> arrayOf(
                    DeviceState(
                        "core:ColorTemperatureState",
                        CommandParameter.Type.STRING,
                        parameters?.getOrNull(0)?.value ?: ""
                    )
                )
                "setIntensityWithTimer" -> arrayOf(
                    DeviceStateCommandUtils.getLightIntensityState(
                        parameters?.getOrNull(0)?.value ?: ""
                    ),
                    DeviceStateCommandUtils.getSetIntensityWithTimerState(
                        parameters?.getOrNull(1)?.value ?: ""
                    ),
                    DeviceStateCommandUtils.getOnOffState(
                        (parameters?.getOrNull(0)?.value ?: "0").toInt() > 0
                    )
                )
                else -> emptyArray()
            }
        }
    }

    /**
     * Reads the device's own hue state instead of one tied to an action.
     */
    val currentHue: Int
        get() = getHueFromState("core:ColorHueState".state(this))

    /**
     * A missing on/off state gives UNKNOWN.
     */
    val currentOnOffState: EPOSDevicesStates.OnOffState
        get() = getOnOffFromState("core:OnOffState".state(this))

    /**
     * Open so subclasses can replace the lamp type lookup done by getLampType.
     */
    open val lampType: EPOSDevicesStates.HueLampType
        get() = this.getLampType()

    /**
     * An off lamp reads as 0 whatever intensity is stored.
     */
    val currentIntensity: Int
        get() {
            val onOffState = "core:OnOffState".state(this)

            // equals with ignoreCase returns false for a null value, so a missing on/off state
            // reads the intensity state; "OFF" in any case gives 0.
            return if (onOffState?.value.equals("off", true)) {
                0
            }
            else {
                getIntensityFromState(
                    "core:LightIntensityState".state(
                        this
                    )
                )
            }

        }

    /**
     * Maps the stored mode value through getModeFromState, so a missing state gives UNKNOWN.
     */
    val currentMode: EPOSDevicesStates.HueColorState
        get() = getModeFromState(
            "hue:HueColorModeState".state(
                this
            )
        )

    val currentSaturation: Int
        get() = getHueFromState("core:ColorSaturationState".state(this))

    /**
     * Gives -1 when the device has no color temperature state.
     */
    val currentTemperature: Int
        get() = getTemperatureFromState("core:ColorTemperatureState".state(this))

    companion object {

        // Passes the state straight to getExactDeviceStateValue, with no null check of its own.
        @JvmStatic
        fun getHueFromState(state: DeviceState?) =
            DeviceStateUtils.getExactDeviceStateValue(state)

        @JvmStatic
        fun getOnOffFromState(state: DeviceState?): EPOSDevicesStates.OnOffState {
            return when {
                // null gives UNKNOWN; "on" in any case gives ON; every other value, including
                // "off" or an empty one, gives OFF.
                state == null -> EPOSDevicesStates.OnOffState.UNKNOWN
                state?.value.equals("on", true) -> EPOSDevicesStates.OnOffState.ON
                else -> EPOSDevicesStates.OnOffState.OFF
            }
        }

        @JvmStatic
        fun getIntensityFromState(state: DeviceState?) =
            DeviceStateUtils.getExactDeviceStateValue(state)

        // Returns 0 for null or for a state with another name (the name is compared ignoring
        // case); otherwise the value is parsed with toInt.
        @JvmStatic
        fun getTimerFromState(state: DeviceState?) =
            if (state == null) 0 else if (state.name.equals("setIntensityWithTimer", true)) state.value.toInt() else 0

        @JvmStatic
        fun getModeFromState(foundState: DeviceState?) =
            when {
                // "hs" and "ct" are matched ignoring case; any other value, or null, gives
                // UNKNOWN.
                foundState == null -> EPOSDevicesStates.HueColorState.UNKNOWN
                foundState?.value.equals("hs", true) -> EPOSDevicesStates.HueColorState.HS
                foundState?.value.equals("ct", true) -> EPOSDevicesStates.HueColorState.CT
                else -> EPOSDevicesStates.HueColorState.UNKNOWN
            }

        // Takes a non-null state; getSaturationFromAction only calls it inside let, after the null
        // check.
        @JvmStatic
        fun getSaturationFromState(state: DeviceState) =
            DeviceStateUtils.getExactDeviceStateValue(state)

        // Gives -1 on null instead of passing null on, which matches the -1 fallback of
        // getTemperatureFromAction.
        @JvmStatic
        fun getTemperatureFromState(state: DeviceState?) =
            if (state == null) -1 else DeviceStateUtils.getExactDeviceStateValue(state)
    }

    /**
     * A brightness of 0 is sent as the off command instead of an HSB command.
     */
    fun setHueSaturationBrightnessIntensity(
        hue: Int,
        saturation: Int,
        brightness: Int,
        timer: Int,
        label: String?,
    ): String? =
        if (brightness == 0) {
            // For example, (hue 120, saturation 80, brightness 0, timer 5) sends only the off
            // command, and hue, saturation and timer are dropped.
            applyWithCommand(DeviceCommandUtils.getOffCommand(), label, false)
        }
        else {
            applyWithCommand(
                DeviceCommandUtils.getCommandsForHueSaturationLight(
                    hue,
                    saturation,
                    brightness,
                    timer
                ),
                label,
                false
            )
        }

    /**
     * Sends the intensity command as given, with no special case for 0, unlike the two color
     * setters.
     */
    fun setIntensity(intensity: Int, label: String?) =
        applyWithCommand(DeviceCommandUtils.getCommandForIntensity(intensity), label, false)

    /**
     * Open so subclasses can change how temperature and intensity are sent; an intensity of 0
     * sends the off command and ignores temperature and timer.
     */
    open fun setTemperatureColorAndIntensity(
        temperature: Int,
        intensity: Int,
        timer: Int,
        label: String?,
    ): String? =
        if (intensity == 0) {
            applyWithCommand(DeviceCommandUtils.getOffCommand(), label, false)
        }
        else {
            applyWithCommand(DeviceCommandUtils.getCommandForLightTemperatureAndIntensity(
                temperature,
                intensity,
                timer
            ),label, false)
        }

    /**
     * Passes intensity, timer and intensity_after_timer in that order to
     * getCommandForSetIntensityWithTime.
     */
    fun setInstensityWithTimer(
        intensity: Int,
        timer: Int,
        intensity_after_timer: Int,
        label: String?,
    ) = applyWithCommand(
        DeviceCommandUtils.getCommandForSetIntensityWithTime(
            intensity,
            timer,
            intensity_after_timer
        ),label, false
    )

    /**
     * Only ON and OFF send a command; any other state, such as UNKNOWN, returns null without
     * calling applyWithCommand.
     */
    fun setOnOff(state: EPOSDevicesStates.OnOffState, label: String?) =
        when (state) {
            EPOSDevicesStates.OnOffState.ON -> applyWithCommand(
                DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.ON),label, false
            )

            EPOSDevicesStates.OnOffState.OFF -> applyWithCommand(
                DeviceCommandUtils.getCommandForState(EPOSDevicesStates.OnOffState.OFF),label, false
            )
            else -> null
        }
}
