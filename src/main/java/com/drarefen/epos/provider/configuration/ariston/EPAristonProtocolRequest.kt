/*
 * Builds and sends configuration requests for the ariston gateway protocol through
 * EPRequestBuilder, all under the "config/ariston" path. Each method sets the HTTP method and path
 * segments, and sometimes a JSON body, then returns whatever Int send() yields. The methods share
 * no state and can be called in any order.
 */
package com.drarefen.epos.provider.configuration.ariston

import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

internal object EPAristonProtocolRequest : IAristonProtocolRequest {
    /**
     * PUT with a JSON content-type header and no body.
     */
    override fun startRefreshToken(): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.put).headerContentTypeJsonUtf8()
                .setUrl("config", "ariston", "tokens")
                .send()
    }

    /**
     * gatewayID goes into the path as given, without URL encoding.
     */
    override fun startDiscoverGateway(gatewayID: String): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "ariston", "discoverGateway", gatewayID)
                .send()
    }

    override fun startDiscoverGateways(): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "ariston", "discoverGateways")
                .send()
    }

    /**
     * Here the gateway id sits between "gateways" and "discoverDevices".
     */
    override fun startDiscoverDevices(gatewayID: String): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "ariston", "gateways", gatewayID, "discoverDevices")
                .send()
    }

    @Throws(JSONException::class)
    override fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int {
        val temp = try {
            URLEncoder.encode(redirectURL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            redirectURL
        }
        val request = EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "ariston", "createAuthenticationURL", temp)
        // A body {"applicationId": …} is attached only for a non-null id, and no JSON content type
        // is set on this request.
        if (applicationID != null) {
            val postData = JSONObject()
            postData.put("applicationId", applicationID)
            request.setPostData(postData)
        }
        return request.send()
    }

}
