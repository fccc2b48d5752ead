/*
 * Works out the gate's portal state from core:ClosureOrPedestrianPositionState, falling back to
 * core:OpenClosedPedestrianState and then to UNKNOWN. It also limits associated controllables to
 * two discrete opener components.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.device.EPOSDevicesStates.PortalStates
import com.drarefen.epos.extension.device.state

import org.json.JSONObject

open class DiscreteGateWithPedestrianPosition(json: JSONObject) : PositionableGateWithPedestrianPosition(json) {
    override fun getCurrentGateState(): EPOSDevicesStates.PortalStates {

        var gateStateFromState = "core:ClosureOrPedestrianPositionState".state(this)?.let {
            getGateStateFromState(it)
        }
        // The fallback runs when the first state is absent or getGateStateFromState yields null
        // for it.
        if (gateStateFromState == null) {
            gateStateFromState = "core:OpenClosedPedestrianState".state(this)?.let {
                getGateStateFromState(it)
            }
                    ?: PortalStates.UNKNOWN
        }
        return gateStateFromState
    }

    override val associatedControllables: List<String>
        get() {
            val possibleControllables = listOf("io:DiscreteGateOpenerIOComponent", "io:SlidingDiscreteGateOpenerIOComponent")
            // A controllable outside the two listed ones gets an empty list; either listed one
            // gets both.
            return if (!possibleControllables.contains(controllable)) {
                emptyList()
            } else possibleControllables
        }
}
