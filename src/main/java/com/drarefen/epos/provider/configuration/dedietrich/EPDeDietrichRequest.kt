/*
 * Builds this protocol's configuration requests under its config path, keyed by the encoded setup
 * OID, and sends them, returning the integer from the request builder's send. Token creation and
 * token refresh share one private builder that posts the same credential JSON. The two differ only
 * in HTTP method, POST versus PUT.
 */
package com.drarefen.epos.provider.configuration.dedietrich

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

object EPDeDietrichRequest {
    @JvmStatic
    fun createTokenFromCredential(setupOid: String, partnerId: String, userName: String, password: String, brand: String, device: String, otp: String): Int =
        tokenRequest(EPRequest.Method.post, setupOid, partnerId, userName, password, brand, device, otp)

    @JvmStatic
    fun refreshTokenFromCredential(setupOid: String, partnerId: String, userName: String, password: String, brand: String, device: String, otp: String): Int =
        tokenRequest(EPRequest.Method.put, setupOid, partnerId, userName, password, brand, device, otp)

    /**
     * The setup OID is URL-encoded as a path segment. The credentials, including the one-time
     * code, go in the JSON body, so they stay out of the URL.
     */
    private fun tokenRequest(method: EPRequest.Method, setupOid: String, partnerId: String, userName: String, password: String, brand: String, device: String, otp: String): Int =
        EPRequestBuilder.create()
            .setMethod(method)
            .headerContentTypeJsonUtf8()
            .setUrl("config", "dedietrich", setupOid.encodeUtf8(), "tokens")
            .setPostData(
                JSONObject()
                    .put("partnerId", partnerId)
                    .put("username", userName)
                    .put("password", password)
                    .put("brand", brand)
                    .put("device", device)
                    .put("otp", otp)
            )
            .send()

    /**
     * Sends no body and no JSON content-type header, unlike the two token requests.
     */
    @JvmStatic
    fun discoverGateway(setupOid: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "dedietrich", setupOid.encodeUtf8(), "discoverGateway")
            .send()
}
