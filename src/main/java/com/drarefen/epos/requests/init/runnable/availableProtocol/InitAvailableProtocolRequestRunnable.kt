/*
 * Init request step for AppInitMask.AvailableProtocol: passes GatewayManager's gateway list, or an
 * empty list when it is null, to EPGatewayProtocolsManager.fetchAll. It then returns the Int from
 * requesting the current gateway's available protocols, or -1 without a current gateway.
 */
package com.drarefen.epos.requests.init.runnable.availableProtocol

import com.drarefen.epos.manager.EPGatewayProtocolsManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitAvailableProtocolRequestRunnable : InitRequestRunnable(AppInitMask.AvailableProtocol) {

    override fun processTask(): Int {
        GatewayManager.getInstance().run {
            EPGatewayProtocolsManager.fetchAll(this.gateways ?: emptyList())
            return this.currentGateWay?.let {
                EPGatewayRequest.getAvailableProtocols(it.gateWayId)
            } ?: -1

        }
    }
}
