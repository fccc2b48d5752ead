package com.drarefen.epos.models

import org.json.JSONArray

class EPMultipleStackedHistoryValues(json: JSONArray? = null) : EPBaseHistoryValue() {
    /* ~~~~~~~~ Properties ~~~~~~~~ */

    val values = mutableListOf<EPStackedHistoryValues>()

    /* ~~~~~~~~~~~~~~~~ Instance Initializers ~~~~~~~~~~~~~~~~ */

    init {
        if (json != null) {

            // Add the appropriate values to values
            for (i in 0 until json.length()) {
                // addValue needs values, which is ready only because it is declared above this
                // block; non-object entries are passed on as null.
                this.addValue(EPStackedHistoryValues(json.optJSONObject(i)))
            }
        }
    }

    /**
     *                      Public Methods
     */

    /**
     * Adds the specified EPStackedHistoryValues
     */
    fun addValue(value: EPStackedHistoryValues) = values.add(value)
}
