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
                // If DeviceStateHistoryValue has no JSONObject constructor, every entry is
                // dropped; exceptions thrown inside that constructor are not caught.
                try {
                    DeviceStateHistoryValue::class.java
                        .getConstructor(JSONObject::class.java)
                        .newInstance(array.optJSONObject(it))
                } catch (ignored: NoSuchMethodException) {
                    null
                }
            }
        } ?: emptyList(),
        json.optInt("historizationMethod"),
        json.optString("deviceUnit")
    )
}
