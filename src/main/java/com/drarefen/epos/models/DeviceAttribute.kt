/*
 * Holds an attribute's name, type and value as strings, built directly or from a JSON object.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class DeviceAttribute(
        var name: String,
        var type: String,
        var value: String
) {

    /**
     * Absent keys become empty strings.
     */
    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("name"),
            jsonObject.optString("type"),
            jsonObject.optString("value")
    )

}
