package com.drarefen.epos.device.implementation

import com.drarefen.epos.device.annotation.DeviceStateFromCommand
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

/**
 * Position behaviour for devices that open and close by degrees: "core:ClosureState" in percent,
 * 0 open and 100 closed.
 *
 * @suppress
 */
interface IOpenClosePositionImpl {

    /**
     * "open" gives 0, "close" gives 100, "setClosure" gives its first parameter.
     */
    @DeviceStateFromCommand
    fun getOpenClosePositionFeatureStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        commandList.filterCommands { name, parameters ->
            when (name) {
                "open" -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "0"))
                "close" -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "100"))
                "setClosure" -> parameters.getOrNull(0)?.value
                    ?.let { arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, it)) } ?: arrayOf()
                else -> arrayOf()
            }
        }
}
