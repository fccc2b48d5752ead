/*
 * Handles gateway function changes locally, without contacting a server, by adding or removing a
 * function flag on the gateway that GatewayManager holds and then notifying its listeners. Both
 * shown methods return 0.
 */
package com.drarefen.epos.provider.gateway

import com.drarefen.epos.EPOS
import com.drarefen.epos.extension.scheduleTimerTask
import com.drarefen.epos.manager.GatewayManager

object GatewayRequestOffline : IGatewayRequest {

    override fun updateCalendarActivation(active: Boolean, gatewayId: String): Int {

        val gateway = GatewayManager.getInstance().getGatewayById(gatewayId)
        // An unknown id is logged and returns 0 like success, leaving every flag unchanged.
        if (gateway == null) {
            EPOS.log.e("GatewayRequestOffline", "current gateway can't be null on offline mode. Make sure you have a valid gateway")
            return 0
        }

        if (active) gateway.setFunctions("SCENARIO_DOWNLOAD")
        else gateway.removeFunction("SCENARIO_DOWNLOAD")

        // Listeners only see the new function set after this notification.
        GatewayManager.getInstance().notifyListeners()
        return 0
    }

    override fun updateWeekPlanningActivation(active: Boolean, gatewayId: String): Int {

        // Applied after a delay to mimic the server round trip
        scheduleTimerTask(3000L) {
            // The gateway is looked up when the task runs, so if it is gone after the 3000 ms,
            // nothing happens and nothing is logged.
            val gateway = GatewayManager.getInstance().getGatewayById(gatewayId)
            if (gateway != null) {
                if (active) gateway.setFunctions("SCENARIO_AUTO_LAUNCHING")
                else gateway.removeFunction("SCENARIO_AUTO_LAUNCHING")
                GatewayManager.getInstance().notifyListeners()
            }
        }

        // Returns 0 before the change is applied, so a caller that reads the gateway right away
        // still sees the old flags.
        return 0
    }
}
