/*
 * Holds a schedule period, with the start and the stop each stored as minutes, day, month and
 * year.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class SchedulePeriod(val startMinutes: Int, val startDay: Int, val startMonth: Int, val startYear: Int, val stopMinutes: Int, val stopDay: Int, val stopMonth: Int, val stopYear: Int) {
    /**
     * Absent keys become 0 through optInt, and no range check is applied to any field.
     */
    constructor(jsonObject: JSONObject) : this(jsonObject.optInt("startMinutes"), jsonObject.optInt("startDay"), jsonObject.optInt("startMonth"), jsonObject.optInt("startYear"),
            jsonObject.optInt("stopMinutes"), jsonObject.optInt("stopDay"), jsonObject.optInt("stopMonth"), jsonObject.optInt("stopYear"))
}
