/*
 * Sends two bodiless POSTs for this protocol, each returning the request builder's integer:
 * gateway discovery by serial number and device discovery under gateways/<gatewayId>, with each
 * argument encoded as a path segment.
 */
package com.drarefen.epos.provider.configuration.vaillant

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

object EPVaillantProtocolRequest {
    @JvmStatic
    fun startVaillantDiscoverGateway(serialNumber: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "vaillant", "discoverGateway", serialNumber.encodeUtf8())
            .send()

    @JvmStatic
    fun startVaillantDiscoverDevices(gatewayId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "vaillant", "gateways", gatewayId.encodeUtf8(), "discoverDevices")
            .send()
}
