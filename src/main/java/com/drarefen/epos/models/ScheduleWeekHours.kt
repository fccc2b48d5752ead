/*
 * Holds a weekly time window and its day mask, filled from JSON or from the defaults of 0, and
 * sent back as JSON through Sendable.
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.utils.JSONUtils
import org.json.JSONObject

class ScheduleWeekHours(var startMinutes: Int = 0, var stopMinutes: Int = 0, var dayMask: Int = 0) : Sendable {
    constructor(jsonObject: JSONObject) : this(jsonObject.optInt("startMinutes"), jsonObject.optInt("stopMinutes"), jsonObject.optInt("dayMask"))

    /**
     * Produces a keyed fragment of the form "weekHours": {...}, not a standalone object, so the
     * caller must place it inside an enclosing JSON object.
     */
    override fun toJSON(): String {
        return StringBuffer(" \"weekHours\": {\n")
                .append(JSONUtils.formatParam("startMinutes", startMinutes, true))
                .append(JSONUtils.formatParam("stopMinutes", stopMinutes, true))
                .append(JSONUtils.formatParam("dayMask", dayMask, false))
                .append(" }")
                .toString()
    }
}
