/*
 * Builds a candidate from JSON through fromJson, nesting its MAC address inside a Property value.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class Candidate(
    val properties: Property,
    val label: String,
    val id: String
) {
    data class Property(
        val mac: String
    )
    companion object {
        fun fromJson(jsonObject: JSONObject): Candidate {
            return Candidate(
                properties = Property(
                    mac = jsonObject.optJSONObject("properties")?.optString("mac") ?: ""
                ),
                label = jsonObject.optString("label"),
                id = jsonObject.optString("id")
            )
        }
    }
}
