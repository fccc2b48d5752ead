/*
 * Builds and sends this protocol's configuration requests under its config path, returning the
 * integer from the request builder's send. Arguments placed in the path are passed through
 * encodeUtf8. Token refresh and webhook registration are PUTs; authentication-URL creation and the
 * discoveries are POSTs.
 */
package com.drarefen.epos.provider.configuration.netatmo

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

object EPNetatmoProtocolRequest {
    @JvmStatic
    fun startRefreshToken(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "netatmo", "tokens")
            .send()

    @JvmStatic
    fun startCreateAuthenticationURL(redirectUrl: String, applicationId: String?): Int {
        val request = EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "netatmo", "createAuthenticationURL", redirectUrl.encodeUtf8())
        // Only a non-null application ID adds the JSON body and its content-type header, so null
        // sends the POST bodiless.
        applicationId?.let { request.headerContentTypeJsonUtf8().setPostData(JSONObject().put("applicationId", it)) }
        return request.send()
    }

    @JvmStatic
    fun startDiscoverGateways(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "netatmo", "discoverGateways")
            .send()

    @JvmStatic
    fun startDiscoverGateway(candidateId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "netatmo", "discoverGateway", candidateId.encodeUtf8())
            .send()

    /**
     * Posts to gateways/<siteId>/discoverDevices, so the site ID given here fills the gateway
     * segment of the path.
     */
    @JvmStatic
    fun startDiscoverNetatmoDevices(siteId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "netatmo", "gateways", siteId.encodeUtf8(), "discoverDevices")
            .send()

    /**
     * A bodiless PUT to webhooks/<gatewayId>; the encoded gateway ID is the only data sent.
     */
    @JvmStatic
    fun addOrUpdateWebhook(gatewayId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .setUrl("config", "netatmo", "webhooks", gatewayId.encodeUtf8())
            .send()
}
