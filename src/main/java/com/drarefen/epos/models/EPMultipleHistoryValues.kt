package com.drarefen.epos.models

import org.json.JSONArray

class EPMultipleHistoryValues(json: JSONArray? = null) : EPBaseHistoryValue() {
    /* ~~~~~~~~ Properties ~~~~~~~~ */

    val values = mutableListOf<EPHistoryValues>()

    /* ~~~~~~~~~~~~~~~~ Instance Initializers ~~~~~~~~~~~~~~~~ */

    init {
        if (json != null) {

            // Add the appropriate values to values
            for (i in 0 until json.length()) {
                // Works because values is declared above this block; a non-object entry still adds
                // a default EPHistoryValues.
                values.add(EPHistoryValues(json.optJSONObject(i)))
            }
        }
    }

    /**
     *                      Public Methods
     */

    /**
     * Adds the specified EPHistoryValues
     */
    fun add(value: EPHistoryValues) = values.add(value)
}
