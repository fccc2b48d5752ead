package com.drarefen.epos.provider.configuration.modbus

import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

object EPModbusProtocolRequest {

    /**
     * Asks the gateway to discover the Modbus units behind the main controller [shortUrl]. The
     * answer carries the id of the discover execution; the units come as created devices.
     */
    @JvmStatic
    fun startModbusDiscover(gatewayId: String, shortUrl: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "modbus", "discover", *shortUrl.split("/").toTypedArray())
            .send()
    }
}
