package com.drarefen.epos.models

import org.json.JSONObject

data class DeviceStateHistory(
    val historyValue: List<DeviceStateHistoryValue>,
    val historizationMethod: Int,
    val deviceUnit: String
) {
    /**
     * A missing "historyValues" gives an empty list, and a missing method gives 0.
     */
    constructor(json: JSONObject) : this(
        json.optJSONArray("historyValues")?.let { array ->
            (0 until array.length()).mapNotNull {
                // Each entry is built with the history's unit. If DeviceStateHistoryValue had no
                // (JSONObject, String) constructor, every entry would be dropped; exceptions thrown
                // inside that constructor are not caught.
                try {
                    DeviceStateHistoryValue::class.java
                        .getConstructor(JSONObject::class.java, String::class.java)
                        .newInstance(array.optJSONObject(it), json.optString("deviceUnit"))
                } catch (ignored: NoSuchMethodException) {
                    null
                }
            }
        } ?: emptyList(),
        json.optInt("historizationMethod"),
        json.optString("deviceUnit")
    )
}
