package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A partner linked to a gateway (Gateway "partners").
 */
class EPPartner(json: JSONObject?) {
    val id: String = json?.optString("id").orEmpty()
    val name: String = json?.optString("name").orEmpty()
    val status: String = json?.optString("status").orEmpty()
}
