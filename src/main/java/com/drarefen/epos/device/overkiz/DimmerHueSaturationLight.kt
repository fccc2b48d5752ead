/*
 * Models a dimmable light with hue, saturation and colour temperature, built from a JSON object.
 * It reads the light's state from named core: states and sends commands that change it. Companion
 * helpers turn one DeviceState into a number or enum, and each uses its own fallback for missing
 * data: -1, 0, OFF or UNKNOWN. The current* properties read the device's own stored states, while
 * the *FromAction methods read the same state names for an Action. getStateFromCommandList
 * predicts which states each known command will produce. The apply* methods build command lists
 * through DeviceCommandUtils and pass them to applyWithCommand with the caller's label.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates.ColorModeState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.extension.device.stateFrom
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.device.stateValueFrom
import com.drarefen.epos.extension.device.overkiz.getLampType
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.utils.DeviceStateUtils
import org.json.JSONObject

open class DimmerHueSaturationLight
    constructor(json: JSONObject) : Device(json) {

    companion object {

        val TAG = DimmerLight::class.java

        @JvmStatic
        fun getTimerFromState(state: DeviceState?): Int {
            // The value is parsed only when the state's name is setIntensityWithTimer. A state
            // with another name, or a null state, gives 0. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            return state?.let {
                if (it.name.equals("setIntensityWithTimer", ignoreCase = true)) Integer.parseInt(it.value) else 0
            } ?: 0
        }

        @JvmStatic
        fun getHueFromState(state: DeviceState?): Int {
            return DeviceStateUtils.getExactDeviceStateValue(state)
        }

        @JvmStatic
        fun getOnOffFromState(state: DeviceState?): OnOffState {
            // Only "on", in any letter case, maps to ON. A null state or any other value gives
            // OFF, never UNKNOWN, unlike getOnOffStateFromAction.
            return if ("on".equals(state?.value, ignoreCase = true))
                OnOffState.ON else OnOffState.OFF
        }

        @JvmStatic
        fun getIntensityFromState(state: DeviceState?): Int {
            return DeviceStateUtils.getExactDeviceStateValue(state)
        }

        @JvmStatic
        fun getSaturationFromState(state: DeviceState?): Int {
            return DeviceStateUtils.getExactDeviceStateValue(state)
        }

        @JvmStatic
        fun getTemperatureFromState(state: DeviceState?): Int {
            // A null state returns -1 before the parser is reached, so callers can tell a missing
            // temperature from a parsed value.
            return state?.let { DeviceStateUtils.getExactDeviceStateValue(it) } ?: -1

        }
    }

    val currentHue: Int
        get() = getHueFromState("core:ColorHueState".state(this))

    val currentOnOffState: OnOffState
        get() = getOnOffFromState("core:OnOffState".state(this))

    val lampType
        get() = getLampType()

    // An OnOffState of "off" forces 0 whatever the stored intensity is. For example, OnOff "off"
    // with intensity "80" gives 0. When the OnOffState is "on" or absent, the intensity state is
    // read directly.
    val currentIntensity: Int
        get() = "core:OnOffState".state(this)?.let {
            if ("off".equals(it.value, ignoreCase = true))
                0 else getIntensityFromState("core:LightIntensityState".state(this))
        } ?: run {
            getIntensityFromState("core:LightIntensityState".state(this))
        }

    // The saturation state goes through the same exact-value parse that the hue readers use.
    val currentSaturation: Int
        get() = getHueFromState("core:ColorSaturationState".state(this))

    val currentTemperature: Int
        get() = getTemperatureFromState("core:ColorTemperatureState".state(this))

    val currentColorMode: ColorModeState
        get() = ColorModeState.fromString("core:ColorModeState".stateValue(this))

    fun getHueFromAction(action: Action?): Int {
        // Returns -1 when the action carries no hue state.
        return "core:ColorHueState".stateFrom(this, action)?.let {
            getIntensityFromState(it)
        } ?: -1
    }

    fun getIntensityFromAction(action: Action?): Int {
        // Only the first state matching either name decides the result. OnOff "off" gives 0 and
        // LightIntensityState gives its parsed value. If an OnOffState of "on" is found first, the
        // result is -1, even when an intensity state follows. Unlike currentIntensity, "off" is
        // compared with exact case here.
        return getStateFromAction(action).find {
            it.name == "core:OnOffState" ||
                    it.name == "core:LightIntensityState"
        }?.let {
            // This return inside let leaves getIntensityFromAction itself, not just the lambda.
            return if (it.name == "core:OnOffState" && it.value == "off") {
                0
            } else if (it.name == "core:LightIntensityState") {
                getIntensityFromState(it)
            } else {
                -1
            }
        } ?: -1
    }

    fun getSaturationFromAction(action: Action?): Int {
        return "core:ColorSaturationState".stateFrom(this, action)?.let {
            getIntensityFromState(it)
        } ?: -1
    }


    fun getTimerForAction(action: Action?): Int {
        // Looks up a state named setIntensityWithTimer without the core: prefix, the same name
        // getTimerFromState checks. Without it, the result is 0.
        return "setIntensityWithTimer".stateFrom(this, action)?.let {
            getTimerFromState(it)
        } ?: 0
    }

    fun getTemperatureFromAction(action: Action?): Int {
        // Returns -1 when the action has no colour temperature state.
        return "core:ColorTemperatureState".stateFrom(this, action)?.let {
            DimmerHueSatOrCTLight.getTemperatureFromState(it)
        } ?: -1
    }

    fun getColorModeFromAction(action: Action?): ColorModeState {
        return ColorModeState.fromString("core:ColorModeState".stateValueFrom(this, action))
    }

    fun getOnOffStateFromAction(action: Action?): OnOffState {
        // UNKNOWN means the action holds no OnOffState. A state that is present but not "on" gives
        // OFF.
        return "core:OnOffState".stateFrom(this, action)?.let {
            getOnOffFromState(it)
        } ?: OnOffState.UNKNOWN
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        // Each known command is turned into the states it is expected to leave on the light. A
        // missing parameter becomes an empty string, and an unknown command adds nothing.
        return commandList.filterCommands { cmd, params ->
            when (cmd) {
                "setIntensityWithTimer" -> {
                    // The on/off state is derived from the first parameter. For example, params
                    // ["40","120"] give intensity "40", timer "120" and ON, while a missing first
                    // parameter counts as "0" and gives OFF. A non-numeric first parameter makes
                    // parseInt throw.
                    arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState(params?.getOrNull(0)?.value ?: ""),
                        DeviceStateCommandUtils.getSetIntensityWithTimerState(params?.getOrNull(1)?.value ?: ""),
                        DeviceStateCommandUtils.getOnOffState(Integer.parseInt(params?.getOrNull(0)?.value ?: "0") > 0)
                    )
                }
                "setHueAndSaturation" -> {
                    // Hue and saturation commands also set ColorModeState to HUE_AND_SATURATION,
                    // so the colour-mode readers follow the last colour command.
                    arrayOf(
                        DeviceState("core:ColorHueState", CommandParameter.Type.STRING, params?.getOrNull(0)?.value?: ""),
                        DeviceState("core:ColorSaturationState", CommandParameter.Type.STRING, params?.getOrNull(1)?.value?: ""),
                        DeviceState("core:ColorModeState", CommandParameter.Type.STRING, ColorModeState.HUE_AND_SATURATION.toString())
                    )
                }
                "setHSB" -> {
                    // Parameters are taken in the order hue, saturation, brightness, and the
                    // brightness value becomes the light intensity.
                    arrayOf(
                        DeviceState("core:ColorHueState", CommandParameter.Type.STRING, params?.getOrNull(0)?.value?: ""),
                        DeviceState("core:ColorSaturationState", CommandParameter.Type.STRING, params?.getOrNull(1)?.value?: ""),
                        DeviceStateCommandUtils.getLightIntensityState(params?.getOrNull(2)?.value?: ""),
                        DeviceState("core:ColorModeState", CommandParameter.Type.STRING, ColorModeState.HUE_AND_SATURATION.toString())
                    )
                }
                "on" -> {
                    // on and off carry no parameters, so intensity is fixed at 100 or 0 together
                    // with the on/off state.
                    arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("100"),
                        DeviceStateCommandUtils.getOnOffState(true)
                    )
                }
                "off" -> {
                    arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("0"),
                        DeviceStateCommandUtils.getOnOffState(false)
                    )
                }
                "setColorTemperature" -> {
                    // A temperature command switches ColorModeState to TEMPERATURE, which replaces
                    // a previous hue/saturation mode.
                    arrayOf(
                        DeviceState("core:ColorTemperatureState", CommandParameter.Type.STRING, params?.getOrNull(0)?.value?: ""),
                        DeviceState("core:ColorModeState", CommandParameter.Type.STRING, ColorModeState.TEMPERATURE.toString())
                    )
                }
                "onWithTimer" -> {
                    // onWithTimer's only parameter is the timer. Intensity is assumed to be 100.
                    arrayOf(
                        DeviceStateCommandUtils.getLightIntensityState("100"),
                        DeviceStateCommandUtils.getSetIntensityWithTimerState(params?.getOrNull(0)?.value?: ""),
                        DeviceStateCommandUtils.getOnOffState(true)
                    )
                }
                else -> {
                    arrayOf()
                }
            }
        }
    }

    fun applySetHueAndSaturation(hue: Int, saturation: Int, label: String?): String? {
        return applyWithCommand(
            DeviceCommandUtils.getCommandsForHueAndSaturation(hue, saturation),
            label,
            false
        )
    }

    fun applySetHueSaturationBrightnessIntensity(
        hue: Int,
        saturation: Int,
        brightness: Int,
        timer: Int,
        label: String?
    ): String? {
        // A brightness of 0 sends the plain off command, and hue, saturation and timer are
        // dropped. The states expected for that command are intensity 0 and OFF.
        return if (brightness == 0) {
            applyWithCommand(
                DeviceCommandUtils.getOffCommand(),
                label,
                false
            )
        }
        else {
            // With a non-zero brightness, all four values go into a single command list, so the
            // colour and intensity are applied together.
            applyWithCommand(
                DeviceCommandUtils.getCommandsForHueSaturationLight(hue, saturation, brightness, timer),
                label,
                false
            )
        }
    }

    fun applySetIntensity(intensity: Int, label: String?): String? {
        return applyWithCommand(
            DeviceCommandUtils.getCommandForIntensity(intensity),
            label,
            false
        )
    }

    fun applySetInstensityWithTimer(
        intensity: Int,
        timer: Int,
        intensity_after_timer: Int,
        label: String?
    ): String? {
        // intensity_after_timer is passed through unchanged as the third value of the timed
        // intensity command.
        return applyWithCommand(
            DeviceCommandUtils.getCommandForSetIntensityWithTime(intensity, timer, intensity_after_timer),
            label,
            false
        )
    }

    fun applySetOnOff(
        state: OnOffState,
        label: String?
    ): String? {
        // Only ON and OFF send a command. Any other state, such as UNKNOWN, returns null without
        // calling applyWithCommand.
        return when (state) {
            OnOffState.ON -> {
                applyWithCommand(
                    DeviceCommandUtils.getCommandForState(OnOffState.ON),
                    label,
                    false
                )
            }
            OnOffState.OFF -> {
                applyWithCommand(
                    DeviceCommandUtils.getCommandForState(OnOffState.OFF),
                    label,
                    false
                )
            }
            else -> null
        }
    }

    // The temperature is passed through unchecked. The expected states for this command switch the
    // colour mode to TEMPERATURE.
    fun applySetColorTemperature(temperature: Int, label: String?): String? {
        return applyWithCommand(
            DeviceCommandUtils.getCommandForLightTemperature(temperature),
            label,
            false
        )
    }

}
