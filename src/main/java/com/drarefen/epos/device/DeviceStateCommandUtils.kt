package com.drarefen.epos.device

import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

/**
 * The device states that commands are expected to set.
 */
object DeviceStateCommandUtils {

    @JvmStatic
    fun getOnOffState(isOn: Boolean): DeviceState =
        DeviceState("core:OnOffState", CommandParameter.Type.STRING, if (isOn) "on" else "off")

    @JvmStatic
    fun getLightIntensityState(value: String): DeviceState =
        DeviceState("core:LightIntensityState", CommandParameter.Type.INTEGER, value)

    @JvmStatic
    fun getSetIntensityWithTimerState(value: String): DeviceState =
        DeviceState("setIntensityWithTimer", CommandParameter.Type.INTEGER, value)

    /**
     * The states set by commands whose parameters, in order, are the values of the states listed
     * for their name in [statesByCommand]. A "globalControl" command also sets [holidayState],
     * when given, to off. Other commands set nothing.
     */
    internal fun getStatesFromParameters(
        commandList: List<Command>?, statesByCommand: Map<String, List<String>>, holidayState: String? = null
    ): List<DeviceState> = commandList.filterCommands { name, parameters ->
        val states = statesByCommand[name].orEmpty().zip(parameters) { state, parameter ->
            DeviceState(state, parameter.type, parameter.value)
        }
        (if (name == "globalControl" && holidayState != null) states + DeviceState(holidayState, CommandParameter.Type.STRING, "off") else states)
            .toTypedArray()
    }
}
