/*
 * Sends open and close commands for the Device it is mixed into, reads core:OpenClosedState back
 * as an OpenCloseStates value, and predicts that state from command lists. Each method that casts
 * this to Device throws ClassCastException when the implementer is not a Device. applyOpenClose
 * goes through getCommandForOpenClose, so one state-to-command mapping serves both sending and
 * building commands.
 */
package com.drarefen.epos.device.implementation

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.annotation.DeviceStateFromCommand
import com.drarefen.epos.extension.device.stateFrom
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

/**
 * Open/close behaviour for devices: the "open" and "close" commands and "core:OpenClosedState".
 * Like [OnOffImpl], it must only be mixed into Device subclasses.
 *
 * @suppress
 */
interface IOpenCloseImpl {

    /**
     * Both shortcuts build a new Command with no parameters.
     */
    fun applyOpen(label: String?): String? = (this as Device).applyWithCommand(Command("open"), label)

    fun applyClose(label: String?): String? = (this as Device).applyWithCommand(Command("close"), label)

    /**
     * UNKNOWN or null sends nothing and returns null.
     */
    fun applyOpenClose(state: EPOSDevicesStates.OpenCloseStates?, label: String?): String? =
        (this as Device).applyWithCommand(getCommandForOpenClose(state), label)

    /**
     * Any other value, including null, yields null.
     */
    fun getCommandForOpenClose(state: EPOSDevicesStates.OpenCloseStates?): Command? = when (state) {
        EPOSDevicesStates.OpenCloseStates.OPEN -> Command("open")
        EPOSDevicesStates.OpenCloseStates.CLOSE -> Command("close")
        else -> null
    }

    /**
     * Reads the device's stored state directly, with no action involved.
     */
    fun getCurrentOpenCloseState(): EPOSDevicesStates.OpenCloseStates =
        EPOSDevicesStates.OpenCloseStates.fromString("core:OpenClosedState".stateValue(this as Device))

    /**
     * "open" gives core:OpenClosedState "open" and "close" gives "closed".
     */
    @DeviceStateFromCommand
    fun getOpenCloseFeatureStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        commandList.filterCommands { name, _ ->
            when (name) {
                "open" -> arrayOf(DeviceState("core:OpenClosedState", CommandParameter.Type.STRING, "open"))
                "close" -> arrayOf(DeviceState("core:OpenClosedState", CommandParameter.Type.STRING, "closed"))
                else -> arrayOf()
            }
        }

    /**
     * Looks the state up through stateFrom with the given action, which may be null, then decodes
     * it like getOpenCloseStateFromState.
     */
    fun getOpenCloseStateFromAction(action: Action?): EPOSDevicesStates.OpenCloseStates =
        getOpenCloseStateFromState("core:OpenClosedState".stateFrom(this as Device, action))

    /**
     * A null state passes null to fromString.
     */
    fun getOpenCloseStateFromState(state: DeviceState?): EPOSDevicesStates.OpenCloseStates =
        EPOSDevicesStates.OpenCloseStates.fromString(state?.value)
}
