/*
 * Sends deltadore configuration requests under "config/deltadore" through EPRequestBuilder and
 * returns the Int from send(). It covers token refresh, building an authentication URL, finding
 * candidate gateways and authorising one gateway.
 */
package com.drarefen.epos.provider.configuration.deltadore

import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

internal object EPDeltadoreRequest : IDeltadoreRequest {
    override fun startRefreshToken(): Int {

        // PUT with a JSON content-type header and no body.
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.put).headerContentTypeJsonUtf8()
                .setUrl("config", "deltadore", "tokens")
                .send()
    }

    /**
     * Unlike the ariston and eliot versions, this has no fallback around URLEncoder.encode, so an
     * encoding exception propagates to the caller.
     */
    @Throws(JSONException::class)
    override fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int {

        // redirectURL is encoded here so that it forms a single path segment.
        val request = EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "deltadore", "createAuthenticationURL", URLEncoder.encode(redirectURL, "UTF-8"))
        // Only a non-null applicationID adds the JSON body. Otherwise the POST has no body.
        if (applicationID != null) {
            val postData = JSONObject()
            postData.put("applicationId", applicationID)
            request.setPostData(postData)
        }
        return request.send()
    }

    override fun startDiscoverGateways(): Int {

        // The path ends in "discoverGatewaysCandidates" and the request has no body.
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "deltadore", "discoverGatewaysCandidates")
                .send()
    }

    override fun startAuthoriseGateways(gatewayId: String): Int {

        // gatewayId is placed unencoded between "gateways" and "authorizedGateways".
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "deltadore", "gateways", gatewayId, "authorizedGateways")
                .send()
    }
}
