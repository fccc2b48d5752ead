package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A named secret of the setup.
 */
class Secret(json: JSONObject) {
    val name: String = json.optString("name")
    val value: String = json.optString("value")
}
