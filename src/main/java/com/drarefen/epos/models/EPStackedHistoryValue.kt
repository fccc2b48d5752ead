/*
 * Holds one dated sample of a stacked history: per-layer values, minimums, maximums and sample
 * counts, read from optional JSON arrays in the initializer or appended later through the add
 * methods. The five lists are filled independently, so nothing forces their lengths to match.
 * Instances sort by date, and undated ones go last.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * An [EPBaseHistoryValue] representing the state and context of the associated historic value of a stacked state.
 */
class EPStackedHistoryValue @JvmOverloads constructor(json: JSONObject? = null) :
    EPBaseHistoryValue(), Comparable<EPStackedHistoryValue> {
        
    /**
     * Each entry of the JSON "values" array is stored twice, as a number here and as text in
     * valueStringList, so both lists grow together when built from JSON.
     */
    private val valueList = mutableListOf<Double>()
    private val valueStringList = mutableListOf<String>()
    private val minList = mutableListOf<Double>()
    private val maxList = mutableListOf<Double>()
    private val sampleList = mutableListOf<Int>()
    /**
     * Long.MAX_VALUE marks a missing date, which makes undated values compare greater than every
     * dated one.
     */
    var date = Long.MAX_VALUE

    /**
     * These getters return the live backing lists typed as read-only, so callers see later
     * additions but cannot add through them.
     */
    val values: List<Double>
        get() = valueList
    val valuesString: List<String>
        get() = valueStringList
    val min: List<Double>
        get() = minList
    val max: List<Double>
        get() = maxList
    val samples: List<Int>
        get() = sampleList

    init {
        if (json != null) {
            val epListValues = json.optJSONArray("values")
            val epListMin = json.optJSONArray("minValues")
            val epListMax = json.optJSONArray("maxValues")
            val epListSamples = json.optJSONArray("samples")
            if (epListValues != null) {
                for (i in 0 until epListValues.length()) {
                    // A non-numeric entry such as "n/a" gives MAX_VALUE here, while the string
                    // list keeps "n/a"; a numeric entry 12.5 gives 12.5 and "12.5".
                    addValue(epListValues.optDouble(i, java.lang.Double.MAX_VALUE))
                    addValue(epListValues.optString(i, ""))
                }
            }
            if (epListMin != null) {
                for (i in 0 until epListMin.length()) {
                    addMin(epListMin.optDouble(i, java.lang.Double.MAX_VALUE))
                }
            }
            if (epListMax != null) {
                for (i in 0 until epListMax.length()) {
                    addMax(epListMax.optDouble(i, java.lang.Double.MAX_VALUE))
                }
            }
            if (epListSamples != null) {
                for (i in 0 until epListSamples.length()) {
                    addSamples(epListSamples.optInt(i, Integer.MAX_VALUE))
                }
            }
            // A missing or non-numeric "when" keeps the Long.MAX_VALUE sentinel.
            date = json.optLong("when", java.lang.Long.MAX_VALUE)
        }
    }

    fun addValue(value: String) = valueStringList.add(value)

    fun addValue(value: Double) = valueList.add(value)

    fun addMin(value: Double) = minList.add(value)

    fun addMax(value: Double) = maxList.add(value)

    fun addSamples(value: Int) = sampleList.add(value)

    /**
     * Chronological order (by date).
     */
    override fun compareTo(other: EPStackedHistoryValue): Int = date.compareTo(other.date)
}
