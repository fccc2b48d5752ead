/*
 * Reads a gateway's id, label and serial number from JSON, using an empty string for any missing
 * key.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class AuthorizedGateway(val id: String, val label: String, val serialNumber: String) {
    constructor(json: JSONObject) : this(
        id = json.optString("id"),
        label = json.optString("label"),
        serialNumber = json.optString("serialNumber")
    )
}
