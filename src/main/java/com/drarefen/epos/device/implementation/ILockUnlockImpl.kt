/*
 * Predicts the lock state a command list will produce: the lambda given to filterCommands maps
 * each command name to the states it sets, and "lock" and "unlock" yield core:LockedUnlockedState
 * values.
 */
package com.drarefen.epos.device.implementation

import com.drarefen.epos.device.annotation.DeviceStateFromCommand
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

/**
 * Lock behaviour for devices: the "lock" and "unlock" commands and "core:LockedUnlockedState".
 *
 * @suppress
 */
interface ILockUnlockImpl {

    /**
     * Parameters are ignored, and any other name gives an empty array, so unrelated commands in a
     * mixed list add no state.
     */
    @DeviceStateFromCommand
    fun getLockUnlockFeatureStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        commandList.filterCommands { name, _ ->
            when (name) {
                "lock" -> arrayOf(DeviceState("core:LockedUnlockedState", CommandParameter.Type.STRING, "locked"))
                "unlock" -> arrayOf(DeviceState("core:LockedUnlockedState", CommandParameter.Type.STRING, "unlocked"))
                else -> arrayOf()
            }
        }
}
