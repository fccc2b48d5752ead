/*
 * Describes a place or zone by its oid and label, which can be read from JSON.
 */
package com.drarefen.epos.models

import org.json.JSONObject

open class DeviceArea() {

    enum class DeviceAreaType {
        place,
        zone
    }

    var oid: String? = ""

    var label: String = ""

    var areaType: DeviceAreaType = DeviceAreaType.place

    /**
     * areaType is not read from JSON and stays place; a missing oid or label becomes an empty
     * string.
     */
    constructor(jsonObject: JSONObject) : this() {
        oid = jsonObject.optString("oid")
        label = jsonObject.optString("label")
    }
}
