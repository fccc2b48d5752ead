/*
 * Models an electrical heater whose heating level is read from device states and changed with a
 * setHeatingLevel command, next to the on/off behaviour of OnOffImpl. Every read path ends in
 * HeatingMode.fromString, so text that matches no level becomes UNKNOWN. getStateFromCommandList
 * works the other way, building from a command list the states those commands are expected to
 * produce.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.implementation.OnOffImpl
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.list.addList
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.extension.list.getSafe
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Device used to control an electrical heater
 *
 */
open class ElectricalHeater constructor(json: JSONObject) : Device(json), OnOffImpl {

    /**
     * Each constant holds the exact string used in commands and states, and toString returns it so
     * that fromString can match against it.
     */
    enum class HeatingMode(val value: String) {
        UNKNOWN(""),
        COMFORT("comfort"),
        COMFORT1("comfort-1"),
        COMFORT2("comfort-2"),
        ECO("eco"),
        FROSTPROTECTION("frostprotection"),
        OFF("off");

        companion object : EPOSDevicesStates.IGetter<HeatingMode> {
            /**
             * Matching ignores case, so "Comfort-1" gives COMFORT1, while null or text that
             * matches no constant gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?) = HeatingMode.values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Return the current heating mode of the electrical heater
     * The enocean specific state is checked first, then the core state
     *
     * @return [HeatingMode]
     */
    fun getCurrentHeatingModeState(): HeatingMode {
        stateValue("enocean:TargetHeatingLevelState").takeIf { it.isNotEmpty() }?.let {
            return HeatingMode.fromString(stateValue(it))
        }
        // Reached only when the enocean state is empty, so the core state is the fallback.
        return HeatingMode.fromString(stateValue("core:TargetHeatingLevelState"))
    }

    fun getHeatingLevelFromAction(action: Action?): HeatingMode {
        return action?.let {
            // The first state named io:TargetHeatingLevelState or setHeatingLevelForTrigger,
            // compared without case, decides the result and returns from the whole function; a
            // list with neither falls through to UNKNOWN.
            for (ds in getStateFromAction(action)) {
                if (ds.name.equals("io:TargetHeatingLevelState", true)) {
                    return getHeatingLevelFromState(ds)
                } else if (ds.name.equals("setHeatingLevelForTrigger", true)) {
                    return getHeatingLevelFromState(ds)
                }
            }
            HeatingMode.UNKNOWN
        } ?: run {
            return HeatingMode.UNKNOWN
        }
    }

    fun getHeatingLevelFromState(state: DeviceState?): HeatingMode {
        return state?.run {
            HeatingMode.fromString(value.toLowerCase())
        } ?: HeatingMode.UNKNOWN
    }


    /**
     * The mode's value is the only string parameter, e.g. COMFORT1 sends setHeatingLevel with
     * "comfort-1", and UNKNOWN would send an empty string.
     */
    fun getCommandSetHeatingMode(mode: HeatingMode): Command {
        val command = Command("setHeatingLevel")
        val parameter = CommandParameter(mode.value, CommandParameter.Type.STRING)
        command.addParameter(parameter)
        return command
    }

    fun applySetHeatingMode(mode: HeatingMode, label: String?): String? =  applyWithCommand(getCommandSetHeatingMode(mode), label)


    /**
     * Falls back to EPConstant.INTEGER when the state is missing or is not an integer.
     */
    val currentNumberOfOrder: Int get() = stateValue("core:NumberOfOrderState").toIntOrNull()?: EPConstant.INTEGER.value.toInt()

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        // A null or empty list returns an empty result before any on/off states are derived.
        if (!commandList.isNullOrEmpty()) {
            return ArrayList<DeviceState>()
                .addList(getDeviceStateFromOnOff(commandList))
                .addList(commandList.filterCommands { name, parameters ->
                    when (name) {
                        "setHeatingMode" -> {
                            // Stays empty when the setHeatingMode command has no first parameter
                            // value, so a state is still produced.
                            var value = ""
                            parameters?.getSafe(0)?.value?.let {
                                value = it
                            }
                            arrayOf(DeviceState("ovp:HeatingTemperatureInterfaceSetPointModeState", CommandParameter.Type.STRING, value))
                        }
                        else -> emptyArray()
                    }
                })
        } else {
            return emptyList()
        }
    }

}
