package com.drarefen.epos.provider.configuration.ovp

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

/**
 * Discoveries run by the server on a gateway; each answers {"execId": ...} and then reports the
 * devices found as DeviceCreatedEvents before the execution completes.
 */
object EPOverkizProtocolRequest {
    fun startOVPDiscover(configurationId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "ovp", configurationId.encodeUtf8(), "discover")
            .send()

    fun startOVPDiscoverSensor(configurationId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "ovp", configurationId.encodeUtf8(), "discoverSensors")
            .send()

    /**
     * Discovers the Modbus units behind the controller [shortUrl] of the gateway.
     */
    fun startModbusDiscover(gatewayId: String, shortUrl: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "modbus", gatewayId.encodeUtf8(), "discover")
            .setPostData(JSONObject().put("deviceURL", shortUrl))
            .send()
}
