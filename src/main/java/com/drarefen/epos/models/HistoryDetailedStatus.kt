/*
 * Holds the key, message and error flag of a history command's detailed status.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class HistoryDetailedStatus(val key: String, val message: String, val error: Boolean) {
    /**
     * Missing keys give empty strings and false.
     */
    constructor(jsonObject: JSONObject) :
            this(
                jsonObject.optString("key"),
                jsonObject.optString("message"),
                jsonObject.optBoolean("error")
            )
}
