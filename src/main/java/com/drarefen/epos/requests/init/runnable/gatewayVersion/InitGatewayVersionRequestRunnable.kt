/*
 * Init request step for AppInitMask.GatewayVersion: calls EPGatewayVersionManager.fetchVersions
 * even when no gateway is set. It then returns the Int from requesting the current gateway's box
 * version; with no current gateway it logs an error and returns -1.
 */
package com.drarefen.epos.requests.init.runnable.gatewayVersion

import com.drarefen.epos.EPOS
import com.drarefen.epos.manager.EPGatewayVersionManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.runnable.InitRequestRunnable

class InitGatewayVersionRequestRunnable : InitRequestRunnable(AppInitMask.GatewayVersion) {

    override fun processTask() : Int {
        EPGatewayVersionManager.fetchVersions()
        return GatewayManager.getInstance().currentGateWay?.run {
            EPGatewayRequest.getBoxVersion(this.gateWayId)
        } ?: run {
            EPOS.log.e("InitManager","Current gateway is null")
            -1
        }
    }
}
