/*
 * Reads an id and label from JSON; missing keys become 0 and an empty string.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class ActivatedThirdPartyModel(
    val modelId: Int,

    val modelLabel: String
) {
    constructor(json: JSONObject) : this(
        modelId = json.optInt("modelId"),
        modelLabel = json.optString("modelLabel")
    )
}
