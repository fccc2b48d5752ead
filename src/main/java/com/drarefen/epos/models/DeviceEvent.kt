/*
 * A dashboard entry for a device event, built from JSON with a device URL, type and sub-type plus
 * the inherited id and time.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class DeviceEvent(
        val deviceUrl: String?,
        val type: String?,
        val subType: String?
) : DashBoardEntry() {

    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("deviceURL"),
            jsonObject.optString("type"),
            jsonObject.optString("subType")
    ) {
        // id and time belong to DashBoardEntry, so they are set in the body and take no part in
        // data-class equality; time comes from "eventTime".
        id = jsonObject.optString("id")
        time = jsonObject.optLong("eventTime")
    }

}
