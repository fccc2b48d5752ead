/*
 * Holds a place and its coordinates, read from JSON or passed in directly.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class LocationUtils(val city: String,
                         var country: String,
                         var postalCode: String,
                         var secondaryZone: Boolean,
                         var latitude: Double,
                         var longitude: Double) {

    /**
     * Missing "latitude" or "longitude" keys give NaN from optDouble, not 0, and missing strings
     * give empty strings.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.optString("city"),
    jsonObject.optString("country"),
    jsonObject.optString("postalCode"),
    jsonObject.optBoolean("secondaryZone"),
    jsonObject.optDouble("latitude"),
    jsonObject.optDouble("longitude"))
}
