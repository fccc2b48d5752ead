/*
 * Builds and sends this protocol's configuration requests under its config path, returning the
 * integer from the request builder's send. Each path segment taken from an argument is passed
 * through encodeUtf8 first. The token refresh is a PUT with a JSON content type and no body; the
 * other requests are POSTs.
 */
package com.drarefen.epos.provider.configuration.muller

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

object EPMullerProtocolRequest {
    @JvmStatic
    fun startRefreshToken(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "muller", "tokens")
            .send()

    @JvmStatic
    fun startCreateAuthenticationURL(redirectUrl: String, applicationId: String?): Int {
        val request = EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "muller", "createAuthenticationURL", redirectUrl.encodeUtf8())
        // A JSON body and its content-type header are added only when an application ID is given.
        // For example, "app1" posts {"applicationId":"app1"}, while null sends the POST with no
        // body.
        applicationId?.let { request.headerContentTypeJsonUtf8().setPostData(JSONObject().put("applicationId", it)) }
        return request.send()
    }

    @JvmStatic
    fun startDiscoverGateways(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "muller", "discoverGateways")
            .send()

    @JvmStatic
    fun startDiscoverGateway(candidateId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "muller", "discoverGateway", candidateId.encodeUtf8())
            .send()

    @JvmStatic
    fun startDiscoverMullerDevices(siteId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "muller", "gateways", siteId.encodeUtf8(), "discoverDevices")
            .send()
}
