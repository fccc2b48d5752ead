/*
 * Gives any Device on/off control and reading. Each method casts this to Device, so an implementer
 * that is not a Device throws ClassCastException. The apply methods take a command from
 * DeviceCommandUtils and return whatever applyWithCommand returns. The on/off state can be read
 * from the device's "core:OnOffState", from an action's states, or from a command list.
 */
package com.drarefen.epos.device.implementation

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import kotlin.reflect.full.companionObjectInstance

/**
 * On/off behaviour for devices.
 *
 * @suppress
 */
interface OnOffImpl {

    /**
     * Applies the "ON" command.
     */
    fun applyOn(label: String?): String? {
        return (this as Device).applyWithCommand(DeviceCommandUtils.getOnCommand(), label)
    }

    /**
     * Applies the "OFF" command.
     */
    fun applyOff(label: String?): String? {
        return (this as Device).applyWithCommand(DeviceCommandUtils.getOffCommand(), label)
    }

    /**
     * Applies the on/off command.
     */
    fun applyOnOff(onOff: EPOSDevicesStates.OnOffState, label: String?): String? {
        return (this as Device).applyWithCommand(getCommandForOnOff(onOff), label)
    }

    /**
     * Get the [Command] for the OnOff state to be passed on command API call
     */
    fun getCommandForOnOff(onOff: EPOSDevicesStates.OnOffState): Command {
        return DeviceCommandUtils.getCommandForOnOffState(onOff)
    }

    /**
     * Tries the companion's IGetter first when the companion implements it. If there is none, or
     * it yields null, it takes the first constant whose toString equals the value exactly,
     * case-sensitively. Otherwise it returns UNKNOWN.
     */
    fun getCurrentOnOffState(): EPOSDevicesStates.OnOffState {
        val device = this as Device
        val value = "core:OnOffState".stateValue(device)
        // Use the enum's companion getter if present, otherwise match the enum values exactly
        val getter = EPOSDevicesStates.OnOffState::class.companionObjectInstance as? EPOSDevicesStates.IGetter<EPOSDevicesStates.OnOffState>
        return getter?.fromString(value)
            ?: EPOSDevicesStates.OnOffState::class.java.enumConstants?.firstOrNull { it.toString().equals(value, ignoreCase = false) }
            ?: EPOSDevicesStates.OnOffState.UNKNOWN
    }

    /**
     * Get the OnOff state from the [Action].
     */
    fun getOnOffStateFromAction(action: Action): EPOSDevicesStates.OnOffState {
        val onOff =
            (this as Device).getStateFromAction(action).find {
                // The name match ignores case, unlike the exact value match in
                // getCurrentOnOffState. The first matching state wins, and if none is found,
                // fromString gets "".
                it.name.equals(
                    "core:OnOffState", ignoreCase = true
                )
            }

        return EPOSDevicesStates.OnOffState.fromString(onOff?.value ?: "")
    }

    fun getDeviceStateFromOnOff(commandList: List<Command>?): List<DeviceState> {
        // A null or empty list gives an empty list.
        if (commandList.isNullOrEmpty()) {
            return listOf()
        }
        // The first command with any of these names wins, so the list order decides.
        val onOff: Command? = commandList.find {
            it.commandName == "setOnOff" || it.commandName == "on" || it.commandName == "off"
        }
        onOff?.let {
            // The value is the first parameter's value, else the command name. For example, "on"
            // with no parameters gives "on", and setOnOff with "off" gives "off".
            return listOf(
                DeviceState(
                    "core:OnOffState",
                    CommandParameter.Type.STRING,
                    it.parameters?.getOrNull(0)?.value ?: it.commandName
                )
            )
        }
        return listOf()
    }
}
