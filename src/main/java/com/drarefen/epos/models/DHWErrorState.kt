/*
 * Holds a DHW error state read from JSON; absent keys become 0 for the integers and an empty
 * string for family.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * It represents DHW error state.
 */
data class DHWErrorState(val minor: Int, val family: String, val code: Int, val type: Int) {

    constructor(jsonObject: JSONObject) : this(
            jsonObject.optInt("minor"),
            jsonObject.optString("family"),
            jsonObject.optInt("code"),
            jsonObject.optInt("type"))
}
