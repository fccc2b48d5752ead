/*
 * Holds a weekly schedule time; the JSON constructor reads minute of day and day rank, always
 * leaving type unknown.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class CommandScheduleWeeklyTime {

    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_WEEKLY = 1
    }

    var type = TYPE_UNKNOWN
    var minuteOfDay = 0
    var dayRank = 0

    constructor(json: JSONObject) {
        type = TYPE_UNKNOWN
        minuteOfDay = json.optInt("minutesOfDay")
        dayRank = json.optInt("dayRank")
    }

    constructor()
}
