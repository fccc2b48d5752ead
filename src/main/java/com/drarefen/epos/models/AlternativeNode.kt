/*
 * Parses a named node and its subtypes from nested JSON, where each subtype holds a name and a
 * list of definition strings.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class AlternativeNode(
    val name: String,
    val subtypes: List<SubType>
) {
    constructor(jsonObject: JSONObject) : this(
        name = jsonObject.optString("name"),
        subtypes = jsonObject.optJSONArray("subTypes")?.let { json ->
            (0 until json.length()).map { index ->
                val item = json.optJSONObject(index) ?: JSONObject()
                SubType(item)
            }
        }.orEmpty()
    )

    class SubType(
        val name: String,
        val definitions: List<String>
    ) {
        constructor(jsonObject: JSONObject) : this(
            name = jsonObject.optString("name"),
            definitions = jsonObject.optJSONArray("definitions")?.let { json ->
                (0 until json.length()).map { json.optString(it) }
            }.orEmpty()
        )
    }
}
