/*
 * Groups a stacked state's history: the dated samples, the label of each stack level, device
 * counts, and the state name, unit and historization method. The JSON initializer fills each list
 * from its own optional array and sets the scalars, with MAX_VALUE or an empty string standing for
 * absent data.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * An [EPBaseHistoryValue] representing the state and context of the associated historic list
 * value of a stacked state.
 */
class EPStackedHistoryValues @JvmOverloads constructor(json: JSONObject? = null) :
    EPBaseHistoryValue() {
        
    /**
     * Each sample is parsed by the single-value constructor, so its per-layer lists follow the
     * same JSON rules.
     */
    private val valueList = mutableListOf<EPStackedHistoryValue>()
    private val stackLevelList = mutableListOf<String>()
    private val deviceCountList = mutableListOf<Int>()
    /**
     * Int.MAX_VALUE means no method was given, both before parsing and when the key is absent or
     * not an integer.
     */
    var historizationMethod: Int = Int.MAX_VALUE
    var stateName = ""
    var deviceUnit = ""

    val deviceCount: List<Int>
        get() = deviceCountList
    val stackLevel: List<String>
        get() = stackLevelList
    val values: List<EPStackedHistoryValue>
        get() = valueList

    init {
        if (json != null) {
            val epListStackedHistoryValue = json.optJSONArray("stackedHistoryValues")
            val epListStackLevel = json.optJSONArray("stackLevels")
            val epListDeviceCount = json.optJSONArray("deviceCounts")
            if (epListStackedHistoryValue != null) {
                for (i in 0 until epListStackedHistoryValue.length()) {
                    // An element that is not a JSON object gives null here, which yields an empty
                    // sample dated Long.MAX_VALUE instead of being skipped.
                    addValue(EPStackedHistoryValue(epListStackedHistoryValue.optJSONObject(i)))
                }
            }
            if (epListStackLevel != null) {
                for (i in 0 until epListStackLevel.length()) {
                    // Missing levels become empty strings, so the level list stays as long as the
                    // JSON array.
                    addStackLevel(epListStackLevel.optString(i))
                }
            }

            if (epListDeviceCount != null) {
                for (i in 0 until epListDeviceCount.length()) {
                    // Non-integer counts are stored as Integer.MAX_VALUE rather than dropped.
                    addDeviceCount(epListDeviceCount.optInt(i, Integer.MAX_VALUE))
                }
            }
            historizationMethod =
                json.optInt("historizationMethod", Integer.MAX_VALUE)
            stateName = json.optString("stateName")
            deviceUnit = json.optString("deviceUnit")
        }
    }

    fun addValue(value: EPStackedHistoryValue) = valueList.add(value)

    fun addStackLevel(stack: String) = stackLevelList.add(stack)

    fun addDeviceCount(count: Int) = deviceCountList.add(count)
}
