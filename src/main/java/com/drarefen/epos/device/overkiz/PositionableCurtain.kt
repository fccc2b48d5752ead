/*
 * Models a curtain built from a device JSON object that takes its open/close behaviour, its
 * position behaviour and its position limits from three feature interfaces. The open/close members
 * are overridden only to call IOpenCloseImpl's bodies through qualified super calls, which fixes
 * which interface supplies them. Reverse direction and set-position-by-step commands come from
 * DeviceCommandUtils and are sent through applyWithCommand, with the Step enum supplying the step
 * text. Turning commands into states joins the open/close and position feature results.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.annotation.DeviceStateFromCommand
import com.drarefen.epos.device.implementation.IOpenCloseImpl
import com.drarefen.epos.device.implementation.IOpenClosePositionImpl
import com.drarefen.epos.device.implementation.IPositionLimitImpl
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState

import org.json.JSONObject

open class PositionableCurtain(json: JSONObject) : Device(json), IOpenCloseImpl, IOpenClosePositionImpl, IPositionLimitImpl {

    /**********************************************************************
     * Open / close feature, taken from IOpenCloseImpl
     **********************************************************************/

    override fun applyClose(label: String?) = super<IOpenCloseImpl>.applyClose(label)

    /**
     * Each of these overrides adds no logic; the qualified super call selects the IOpenCloseImpl
     * implementation.
     */
    override fun applyOpen(label: String?) = super<IOpenCloseImpl>.applyOpen(label)

    override fun applyOpenClose(state: EPOSDevicesStates.OpenCloseStates?, label: String?) =
        super<IOpenCloseImpl>.applyOpenClose(state, label)

    override fun getCommandForOpenClose(state: EPOSDevicesStates.OpenCloseStates?) =
        super<IOpenCloseImpl>.getCommandForOpenClose(state)

    override fun getCurrentOpenCloseState() = super<IOpenCloseImpl>.getCurrentOpenCloseState()

    /**
     * Overriding functions do not inherit annotations in Kotlin, so the marker is repeated here to
     * keep it on this override.
     */
    @DeviceStateFromCommand
    override fun getOpenCloseFeatureStateFromCommandList(commandList: List<Command>?) =
        super<IOpenCloseImpl>.getOpenCloseFeatureStateFromCommandList(commandList)

    override fun getOpenCloseStateFromAction(action: Action?) =
        super<IOpenCloseImpl>.getOpenCloseStateFromAction(action)

    override fun getOpenCloseStateFromState(state: DeviceState?) =
        super<IOpenCloseImpl>.getOpenCloseStateFromState(state)

    /**********************************************************************
     * Operational "METHODS"
     **********************************************************************/

    fun applyReverseDirection(label: String?) =
        applyWithCommand(
            DeviceCommandUtils.getCommandForReverseDirection(),
            label,
            false
        )

    /**
     * The step gives the direction and the float gives the target position; both go to
     * DeviceCommandUtils to build the command.
     */
    fun applySetPositionByStep(step: Step, position: Float, label: String?) =
        applyWithCommand(
            DeviceCommandUtils.getCommandForSetPositionByStep(step, position),
            label,
            false
        )

    /*********************************************************************
     * UTILITY "METHODS"
     *********************************************************************/

    /**
     * @return [EPOSDevicesStates.OperationalStatusState]
     */
    val operationalStatusState: EPOSDevicesStates.OperationalStatusState
        get() = EPOSDevicesStates.OperationalStatusState.fromString(
            "core:OperationalStatusState".stateValue(this)
        )

    /**********************************************************************
     * Enums
     *******************************************************************/

    /**
     * Step used as a parameter of the set position by step command
     */
    enum class Step(val value: String) {
        // Each constant holds the text the command uses, which toString exposes.
        LIFT_UP("lift up"),
        LIFT_DOWN("lift down"),
        TILT_UP("tilt up"),
        TILT_DOWN("tilt down"),
        Unknown("");

        // Returning the stored text lets the enum be used wherever its command text is needed.
        override fun toString() = value

        companion object {
            @JvmStatic
            fun fromString(value: String?): Step {
                // Matching ignores case, so "Tilt Up" gives TILT_UP, while null or an unmatched
                // string falls back to Unknown.
                return values().firstOrNull { value != null && value.equals(it.toString(), true) } ?: Unknown
            }
        }
    }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        // A null or empty list returns an empty list before any feature mapper runs.
        if (commandList.isNullOrEmpty()) return listOf()
        val states = commandList.filterCommands { _, _ ->
            arrayOf()
        }.toMutableList()
        // Open/close states come first and position states after, with no merging, so one command
        // may yield states from both mappers.
        states.addAll(getOpenCloseFeatureStateFromCommandList(commandList))
        states.addAll(getOpenClosePositionFeatureStateFromCommandList(commandList))
        return states
    }
}
