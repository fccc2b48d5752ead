/*
 * Stores a date and time of day with a summertime flag. It can be built from a JSON object and
 * written back as a JSON string through Sendable.
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import org.json.JSONObject

data class HolidayDay(
    var day: Int = 0,
    var month: Int = 0,
    var year: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
    var second: Int = 0,
    var isSummertime: Boolean = false
) : Sendable {

    constructor(jsonObject: JSONObject) : this(
        jsonObject.optInt("day"),
        jsonObject.optInt("month"),
        jsonObject.optInt("year"),
        jsonObject.optInt("hour"),
        jsonObject.optInt("minute"),
        jsonObject.optInt("second"),
        jsonObject.optBoolean("summertime")
    )

    /**
     * The string is built by hand in a fixed key order that uses the same keys the JSON
     * constructor reads. For example, day 5, month 3, year 2020 and zero time gives
     * {"minute":0,"second":0,"month":3,"year":2020,"hour":0,"day":5,"summertime":false}.
     */
    override fun toJSON(): String {
        var j = "{"
        j += "\"minute\"" + ":" + "$minute" + ","
        j += "\"second\"" + ":" + "$second" + ","
        j += "\"month\"" + ":" + "$month" + ","
        j += "\"year\"" + ":" + "$year" + ","
        j += "\"hour\"" + ":" + "$hour" + ","
        j += "\"day\"" + ":" + "$day"
        j += ","
        j += "\"summertime\"" + ":" + "$isSummertime"
        j += "}"
        return j
    }
}
