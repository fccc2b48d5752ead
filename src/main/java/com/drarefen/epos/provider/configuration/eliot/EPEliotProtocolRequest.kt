/*
 * Sends eliot configuration requests under "config/eliot" through EPRequestBuilder, each returning
 * the Int from send(). The methods cover token refresh and login, gateway and device discovery,
 * and two ways of building an authentication URL. Unlike the other providers, this object is
 * public. JSON errors in the login and eliot-specific URL methods are printed and the request is
 * still sent.
 */
package com.drarefen.epos.provider.configuration.eliot

import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

object EPEliotProtocolRequest : IEliotProtocolRequest {
    override fun startRefreshToken(): Int {

        // PUT with a JSON content type and no body. Login at startAuthenticateEliotWithLogin uses
        // the same path with POST.
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.put).headerContentTypeJsonUtf8()
                .setUrl("config", "eliot", "tokens")
                .send()
    }

    override fun startDiscoverGateway(gatewayID: String): Int {

        // gatewayID is put into the path without encoding.
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "eliot", "discoverGateway", gatewayID)
                .send()
    }

    override fun startDiscoverGateways(): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "eliot", "discoverGateways")
                .send()
    }

    /**
     * The gateway id sits between "gateways" and "discoverDevices".
     */
    override fun startDiscoverEliotDevices(gatewayID: String): Int {

        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "eliot", "gateways", gatewayID, "discoverDevices")
                .send()
    }

    @Throws(JSONException::class)
    override fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int {
        // redirectURL is encoded because it is used as a path segment.
        val encodedURL = try {
            // Encoding keeps the redirect URL within one path segment. If UTF-8 encoding throws,
            // the unencoded URL is sent.
            URLEncoder.encode(redirectURL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            redirectURL
        }
        val request = EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "eliot", "createAuthenticationURL", encodedURL)
        // A body is attached only for a non-null applicationID. An empty string is still sent,
        // unlike in startAuthenticationUrlForEliot.
        if (applicationID != null) {
            val postData = JSONObject()
            postData.put("applicationId", applicationID)
            request.setPostData(postData)
        }
        return request.send()
    }


    /**
     * Posts {"username", "password"} as JSON to the tokens path.
     */
    override fun startAuthenticateEliotWithLogin(login: String, password: String): Int {
        val postData = JSONObject()
        try {
            postData.put("username", login)
            postData.put("password", password)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post).headerContentTypeJsonUtf8()
                .setUrl("config", "eliot", "tokens")
                .setPostData(postData)
                .send()
    }

    /**
     * Unlike startCreateAuthenticationURL, this sets the JSON content type. It always sends a
     * body, which is an empty object when applicationId is null or empty.
     */
    override fun startAuthenticationUrlForEliot(redirectUrl: String, applicationId: String?): Int {
        val postData = JSONObject()
        // An empty applicationId is left out as well as a null one.
        if (!applicationId.isNullOrEmpty()) {
            try {
                postData.put("applicationId", applicationId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        val temp = try {
            // The redirect URL is encoded the same way as in startCreateAuthenticationURL, falling
            // back to the raw value if encoding throws.
            URLEncoder.encode(redirectUrl, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            redirectUrl
        }
        return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("config", "eliot", "createAuthenticationURL", temp)
                .headerContentTypeJsonUtf8()
                .setPostData(postData)
                .send()
    }
}
