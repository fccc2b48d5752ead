/*
 * Builds and sends this protocol's configuration requests under its config path, returning the
 * integer from the request builder's send. Discovery of the gateway and of its devices comes in
 * two forms. One form puts the two flags in the path as "true" or "false". The other posts them as
 * the JSON from EPPostDataOpenDoors with the JSON content type.
 */
package com.drarefen.epos.provider.configuration.openDoors

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import com.drarefen.epos.requests.postData.EPPostDataOpenDoors
import org.json.JSONObject

object EPOpenDoorsProtocolRequest {
    /**
     * This is the only call here that sends credentials; the configuration URL, token and URL go
     * in the JSON body, not in the path.
     */
    fun startOpenDoorsDiscoverWithLogin(configurationUrl: String, token: String, url: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "opendoors", "login")
            .setPostData(JSONObject().put("configurationURL", configurationUrl).put("token", token).put("url", url))
            .send()

    /**
     * Booleans become path segments through toString. For example, autoCreateDevices=true and
     * withGuests=false give discoverGateway/true/false.
     */
    fun startOpenDoorsDiscoverGateway(autoCreateDevices: Boolean, withGuests: Boolean): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "opendoors", "discoverGateway", autoCreateDevices.toString(), withGuests.toString())
            .send()

    fun startOpenDoorsDiscoverGatewayWithParams(autoCreateDevices: Boolean, withGuests: Boolean): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "opendoors", "discoverGateway")
            .setPostData(EPPostDataOpenDoors(autoCreateDevices, withGuests).toJSON())
            .send()

    /**
     * The gateway address is passed through encodeUtf8 because it is a path segment, followed by
     * discoverDevices and the two flag segments.
     */
    fun startOpenDoorsDiscoverDevices(gatewayAddress: String, autoCreateDevices: Boolean, withGuests: Boolean): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "opendoors", "gateways", gatewayAddress.encodeUtf8(), "discoverDevices", autoCreateDevices.toString(), withGuests.toString())
            .send()

    fun startOpenDoorsDiscoverDevicesWithParams(gatewayAddress: String, autoCreateDevices: Boolean, withGuests: Boolean): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "opendoors", "gateways", gatewayAddress.encodeUtf8(), "discoverDevices")
            .setPostData(EPPostDataOpenDoors(autoCreateDevices, withGuests).toJSON())
            .send()
}
