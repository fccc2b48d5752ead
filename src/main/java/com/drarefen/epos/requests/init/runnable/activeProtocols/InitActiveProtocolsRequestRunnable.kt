/*
 * Init request step for AppInitMask.ActiveProtocols: returns the Int from requesting the current
 * gateway's active protocols, or -1 when GatewayManager has no current gateway.
 */
package com.drarefen.epos.requests.init.runnable.activeProtocols

import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitActiveProtocolsRequestRunnable : InitRequestRunnable(AppInitMask.ActiveProtocols) {

    override fun processTask() : Int {
        val gateway = GatewayManager.getInstance().currentGateWay
        return gateway?.let {
            EPGatewayRequest.getActiveProtocols(gateway.gateWayId)
        } ?: -1
    }
}
