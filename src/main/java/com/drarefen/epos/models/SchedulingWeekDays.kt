/*
 * Holds a day mask that is either given directly or read from the "dayMask" key of a JSON object.
 */
package com.drarefen.epos.models

import org.json.JSONException
import org.json.JSONObject

class SchedulingWeekDays {

    var daymask: Int = 0

    constructor(jsonObject: JSONObject?) {
        jsonObject?.let {
            try {
                // A null object or a missing or non-integer key leaves daymask at 0, and the
                // exception is only printed.
                daymask = jsonObject.getInt("dayMask")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    constructor(daymask: Int) {
        this.daymask = daymask
    }
}
