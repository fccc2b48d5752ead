/*
 * Models a sliding window built from a device JSON object, combining inherited open/close/position
 * and lock/unlock features with its own closure and linear speed support. Command lists are turned
 * into the device states they will set, with the fixed commands up/open giving closure 0 and
 * down/close giving closure 100. Read-only properties turn stored state values into booleans or
 * enum values. The companion builds setPositionAndLinearSpeed and timer commands, and the instance
 * apply methods send them through applyWithCommand.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.annotation.DeviceStateFromCommand
import com.drarefen.epos.device.implementation.ILockUnlockImpl
import com.drarefen.epos.device.implementation.IOpenClosePositionImpl
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.device.stateValueFrom
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

/**
 * This device is used for:
 * - opening / closing / setting the position of a POSITIONABLE window
 * - locking / unlocking a LOCKABLE window
 * - activating / setting a timer
 * - monitoring if a secured ventilation is enabled
 */
open class PositionableAndLockableSlidingWindow(jsonObject: JSONObject) :
    Device(jsonObject), IOpenClosePositionImpl, ILockUnlockImpl {

    /**
     * Appends the open/close/position states first, then the closure and linear speed states, then
     * the lock/unlock states, so callers see them in that order and duplicates are not removed.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        val deviceStateList: MutableList<DeviceState> = mutableListOf()

        deviceStateList.addAll(getOpenClosePositionFeatureStateFromCommandList(commandList))
        deviceStateList.addAll(getClosurePositionAndLinearSpeedFeatureStateFromCommandList(commandList))
        deviceStateList.addAll(getLockUnlockFeatureStateFromCommandList(commandList))

        return deviceStateList
    }

    /**
     * True only when the stored value equals "enabled" exactly; any other value gives false.
     */
    val isSecuredVentilationEnabled: Boolean
        get() = "core:SecuredVentilationFeatureState".stateValue(this) == "enabled"

    /**
     * True only for the exact value "activated"; any other value gives false.
     */
    val isTimerActivated: Boolean
        get() = "core:TimerActivationState".stateValue(this) == "activated"

    /**
     * Turning the raw state text into an enum value is left to fromString.
     */
    val currentOpenClosedSecuredVentilationState: EPOSDevicesStates.OpenClosedVentilationState
        get() = EPOSDevicesStates.OpenClosedVentilationState.fromString(
            "core:OpenClosedSecuredVentilationState".stateValue(this)
        )

    /**
     * Analyze the action in order to know if one of its closure commands
     * is sent with the "lowspeed" parameter
     */
    fun isDiscreteFromAction(action: Action?): Boolean {
        // A null action, or an action with no command list, cannot be discrete and returns false.
        action ?: return false
        val commands = action.commands ?: return false
        for (command in commands) {
            if (command.commandName == "core:ClosureState"
                || command.commandName == "setPositionAndLinearSpeed"
                || command.commandName == "setClosureAndLinearSpeed"
            ) {
                // The speed sits in the second parameter after the closure value, as the companion
                // builders add it. For example, setPositionAndLinearSpeed with ["40", "lowspeed"]
                // returns true, while ["40"] gives null here and does not match.
                val value = command.parameters?.getOrNull(index = 1)?.value
                if (value == "lowspeed") return true
            }
        }
        return false
    }

    /**
     * Tells whether the secured ventilation state taken from the action is the secured ventilation mode
     */
    fun isSecuredVentilationFromAction(action: Action?): Boolean {
        // The state comes from the action when it sets one; a numeric value such as "40" is a
        // closure percentage rather than a mode, so it returns false early.
        val myOrSecured = "core:OpenClosedSecuredVentilationState".stateValueFrom(this, action)
        if (myOrSecured.toIntOrNull() != null) return false
        return myOrSecured == "securedVentilation"
    }

    /**
     * Maps the command list to the closure / secured ventilation states
     * that these commands will set
     *
     * @param commandList Device commands or commands found in a Scenario
     */
    @DeviceStateFromCommand
    fun getClosurePositionAndLinearSpeedFeatureStateFromCommandList(
        commandList: List<Command>?
    ): List<DeviceState> =
          commandList.filterCommands { commandName, parameters ->
              return@filterCommands when (commandName) {
                  /**
                   *****************************************
                   * open/close/position capability
                   *****************************************
                   */
                  "up",
                  "open",
                      -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "0"))
                  "down",
                  "close",
                      -> arrayOf(DeviceState("core:ClosureState", CommandParameter.Type.INTEGER, "100"))
                  "setPosition",
                  "setPositionAndLinearSpeed", "setClosureAndLinearSpeed",
                      -> {
                      // The first parameter holds either a closure percentage or a mode name; when
                      // it is missing the command yields no state.
                      val value = parameters?.getOrNull(index = 0)?.value
                      if (value == null) {
                          arrayOf()
                      } else {
                          // The secured ventilation mode goes to its own state instead of
                          // core:ClosureState, which matches what isSecuredVentilationFromAction
                          // reads.
                          if (value == "securedVentilation") {
                              arrayOf(
                                  DeviceState(
                                      "core:OpenClosedSecuredVentilationState",
                                      CommandParameter.Type.STRING,
                                      value
                                  )
                              )
                          } else {
                              // Numeric text is typed INTEGER and any other text STRING, so "40"
                              // becomes an INTEGER closure of 40 and a non-numeric mode name keeps
                              // its text as a STRING.
                              arrayOf(
                                  DeviceState(
                                      "core:ClosureState",
                                      if (value.toIntOrNull() == null) CommandParameter.Type.STRING else CommandParameter.Type.INTEGER,
                                      value
                                  )
                              )
                          }
                      }
                  }
                  else -> arrayOf()
              }
          }

    /**
     * This integer overload sends the closure as an INTEGER parameter.
     */
    fun applySetPositionAndLinearSpeed(closure: Int, lowSpeed: Boolean, label: String?) =
        applyWithCommand(
            command = getCommandForPositionAndLinearSpeed(closure, lowSpeed),
            label = label)

    /**
     * This overload sends a closure mode string, such as "securedVentilation", as a STRING
     * parameter.
     */
    fun applySetPositionAndLinearSpeed(closureMode: String, lowSpeed: Boolean, label: String?) =
        applyWithCommand(
            command = getCommandForPositionAndLinearSpeed(closureMode, lowSpeed),
            label = label)

    /**
     * The builders build commands without sending them, so they can be used statically, for
     * example in scenarios, as well as by the apply methods.
     */
    companion object {
        /**
         * @param closure Int closure position
         * @param lowSpeed Boolean true to add the "lowspeed" parameter
         * @return Command
         */
        @JvmStatic
        fun getCommandForPositionAndLinearSpeed(closure: Int, lowSpeed: Boolean = false): Command {
            // The closure must be added first so that the optional "lowspeed" lands at index 1,
            // the position isDiscreteFromAction checks.
            return Command(commandName = "setPositionAndLinearSpeed").apply {
                addParameter(
                    CommandParameter(
                        closure.toString(),
                        CommandParameter.Type.INTEGER
                    )
                )
                // When lowSpeed is false the command carries only the closure parameter.
                if (lowSpeed) {
                    addParameter(
                        CommandParameter(
                            "lowspeed",
                            CommandParameter.Type.STRING
                        )
                    )
                }
            }
        }

        /**
         * @param myOrSecured closure mode, e.g. "securedVentilation"
         * @param lowSpeed Boolean true to add the "lowspeed" parameter
         * @return Command
         */
        @JvmStatic
        fun getCommandForPositionAndLinearSpeed(
            myOrSecured: String, lowSpeed: Boolean = false
        ): Command =
            Command("setPositionAndLinearSpeed").apply {
                // The mode text is passed unchanged; it is not checked against known modes.
                addParameter(
                    CommandParameter(
                        myOrSecured,
                        CommandParameter.Type.STRING
                    )
                )
                // As in the integer overload, "lowspeed" is added second, which keeps index 1 as
                // the speed.
                if (lowSpeed) {
                    addParameter(
                        CommandParameter ("lowspeed", CommandParameter.Type.STRING)
                    )
                }
            }

        // Takes no parameters; the device's stored timer settings are left as they are.
        fun getCommandForActivateTimer() = Command("activateTimer")

        // Also takes no parameters.
        fun getCommandForDeactivateTimer() = Command("deactivateTimer")

        /**
         * @return [Command]
         */
        fun getCommandForSetTimer(time: Int) =
            Command("setTimer").apply {
                // The time is sent as an INTEGER with no range check, so zero or negative values
                // pass through unchanged.
                addParameter(
                    CommandParameter(
                        time.toString(),
                        CommandParameter.Type.INTEGER
                    )
                )
            }

    }
}
