/*
 * Holds a credential flag and three timestamps for an external service token, built directly or
 * parsed from JSON.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class ExternalServiceToken(
    val credentialsExist: Boolean,
    val creationDate: Long,
    val lastUpdateTime: Long,
    val expirationDate: Long
) {
    /**
     * Absent keys become false or 0 rather than causing an error.
     */
    constructor(jsonObject: JSONObject) :
            this(
                jsonObject.optBoolean("credentialsExist"),
                jsonObject.optLong("creationDate"),
                jsonObject.optLong("lastUpdateTime"),
                jsonObject.optLong("expirationDate")
            )
}
