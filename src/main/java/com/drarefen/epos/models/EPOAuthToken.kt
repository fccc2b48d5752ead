/*
 * Copies OAuth token response fields from their JSON keys into mutable camelCase properties.
 * Missing strings become empty and missing numbers 0. The expiry fields keep the raw counts from
 * the response and are not converted to a clock time.
 */
package com.drarefen.epos.models

import org.json.JSONObject

public class EPOAuthToken(jsonObject: JSONObject) {

    public var accessToken = ""
    public var refreshToken = ""
    public var tokenType = ""
    public var scope = ""
    public var sessionState = ""
    public var expiresIn = 0
    public var refreshExpiresIn = 0
    public var notBeforePolicy = 0

    init {
        accessToken = jsonObject.optString("access_token")
        expiresIn = jsonObject.optInt("expires_in")
        refreshToken = jsonObject.optString("refresh_token")
        refreshExpiresIn = jsonObject.optInt("refresh_expires_in")
        notBeforePolicy = jsonObject.optInt("not-before-policy")
        scope = jsonObject.optString("scope")
        tokenType = jsonObject.optString("token_type")
        sessionState = jsonObject.optString("session_state")
    }
}
