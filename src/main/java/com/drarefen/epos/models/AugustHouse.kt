/*
 * Parses a house's id, name and list of locks from JSON, handing each array entry to the nested
 * Lock constructor.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class AugustHouse(
    val id: String,
    val name: String,
    val locks: List<Lock>
) {
    constructor(json: JSONObject) : this(
        id = json.optString("id"),
        name = json.optString("name"),
        locks = json.optJSONArray("locks")?.let { array ->
            (0 until array.length()).map { index ->
                val item = array.optJSONObject(index) ?: JSONObject()
                Lock(item)
            }
        }.orEmpty()
    )

    data class Lock(
        val id: String,
        val name: String
    ) {
        constructor(json: JSONObject) : this(
            id = json.optString("id"),
            name = json.optString("name")
        )
    }
}
