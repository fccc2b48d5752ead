package com.drarefen.epos.models

import org.json.JSONObject

/**
 * A named preference of the end user, stored by the server as text.
 */
class UserPreference(val oid: String, val name: String, var value: String) {
    constructor(json: JSONObject) : this(json.optString("oid"), json.optString("name"), json.optString("value"))
}
