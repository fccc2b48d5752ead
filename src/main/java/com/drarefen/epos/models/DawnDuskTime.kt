/*
 * Holds an hours and minutes time with a utc value, which can be read from a JSON object.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class DawnDuskTime(
        val hours: Int,
        val minutes: Int,
        val utc: Long
) {
    /**
     * Missing keys become 0 through optInt and optLong.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optInt("hours"),
            jsonObject.optInt("minutes"),
            jsonObject.optLong("utc")
    )
}
