/*
 * Groups EPHistoryValue samples with the state name, unit and historization method they share,
 * read from one JSON object. Entries are parsed in array order, and addValue appends more samples
 * to the same list.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class EPHistoryValues(json: JSONObject? = null) : EPBaseHistoryValue() {
    /* ~~~~~~~~ Properties ~~~~~~~~ */

    val values = mutableListOf<EPHistoryValue>()
    var historizationMethod = Int.MAX_VALUE
    var stateName = ""
    var deviceUnit = ""

    /* ~~~~~~~~~~~~~~~~ Instance Initializers ~~~~~~~~~~~~~~~~ */

    init {
        if (json != null) {

            // Add the appropriate values to values
            json.optJSONArray("historyValues")?.let {
                for (i in 0 until it.length()) {
                    // A non-object entry gives null here, which produces an EPHistoryValue left at
                    // its markers.
                    values.add(EPHistoryValue(it.optJSONObject(i)))
                }
            }

            historizationMethod = json.optInt("historizationMethod", Int.MAX_VALUE)
            stateName = json.optString("stateName")
            deviceUnit = json.optString("deviceUnit")
        }
    }

    /**
     *                     Public methods
     */

    fun addValue(value: EPHistoryValue) = values.add(value)
}
