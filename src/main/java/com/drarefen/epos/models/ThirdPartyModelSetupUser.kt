package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A user of an activated third-party model of the setup.
 */
class ThirdPartyModelSetupUser(json: JSONObject) {
    val userId: String = json.optString("userId")
    val model: String = json.optString("model")
}
