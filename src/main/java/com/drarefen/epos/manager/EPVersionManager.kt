package com.drarefen.epos.manager

import java.util.Collections

/**
 * Tells when the firmware version of a master gateway changes between two checks.
 */
class EPVersionManager private constructor() : EPOSManager {

    companion object {
        val instance: EPVersionManager by lazy { EPVersionManager() }
    }

    /**
     * Version of each gateway at the last check, by gateway id.
     */
    private val checkedVersions = Collections.synchronizedMap(mutableMapOf<String, String>())

    override fun initialize() {}

    override fun clear() {
        checkedVersions.clear()
    }

    /**
     * Compares the versions EPGatewayVersionManager holds with those of the last check. The
     * listeners of EPGatewayVersionManager hear of each gateway whose version changed; a gateway
     * seen for the first time only has its version kept.
     */
    @Suppress("DEPRECATION")
    fun checkVersion() {
        GatewayManager.getInstance().masterGateways.forEach { gateway ->
            val version = EPGatewayVersionManager.getVersionByGatewayId(gateway.gateWayId) ?: return@forEach
            val previous = checkedVersions.put(gateway.gateWayId, version)
            if (previous != null && previous != version) {
                EPGatewayVersionManager.notifyGatewayFirmwareUpdated(gateway.gateWayId)
            }
        }
    }
}
