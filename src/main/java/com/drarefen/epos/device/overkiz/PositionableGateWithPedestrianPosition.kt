package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates.PortalStates
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Gate that opens fully or to a pedestrian position; "core:OpenClosedPedestrianState" is open,
 * closed, pedestrian or partial.
 */
open class PositionableGateWithPedestrianPosition(json: JSONObject) : Device(json) {

    open fun getCurrentGateState(): PortalStates =
        "core:OpenClosedPedestrianState".state(this)?.let { getGateStateFromState(it) } ?: PortalStates.UNKNOWN

    /** The gate position a state holds, or null when its value is not one. */
    fun getGateStateFromState(state: DeviceState): PortalStates? =
        PortalStates.fromString(state.value).takeUnless { it == PortalStates.UNKNOWN }

    /** "open", "close" and "setPedestrianPosition" set core:OpenClosedPedestrianState. */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        commandList.orEmpty().mapNotNull {
            when (it.commandName) {
                "open" -> PortalStates.OPEN
                "close" -> PortalStates.CLOSE
                "setPedestrianPosition" -> PortalStates.PEDESTRIAN
                else -> null
            }
        }.map { DeviceState("core:OpenClosedPedestrianState", CommandParameter.Type.STRING, it.toString()) }
}
