/*
 * Sorts calendar rules from a response into three lists, weekly, specific-day and daily, once the
 * base parser has read the stream. parse first picks the array to walk, then checks each element
 * for a weeklyCalendarRule, specificDayCalendarRule or dailyCalendarRule object in that order and
 * adds it to the matching list. clearHandler resets all three lists along with the base state.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.CalendarRuleDaily
import com.drarefen.epos.models.CalendarRuleSpecificDay
import com.drarefen.epos.models.CalendarRuleWeekly

import java.io.InputStream

import org.json.JSONArray

/**
 * Json parser for calendar rules
 * @see CalendarRuleDaily
 * @see CalendarRuleSpecificDay
 * @see CalendarRuleWeekly
 */
class JSONCalendarRuleParser : JSONDefaultParser() {
    private val mutableParsedCalendarWeeklyRule = ArrayList<CalendarRuleWeekly>()
    private val mutableParsedCalendarSpecificDayRule = ArrayList<CalendarRuleSpecificDay>()
    private val mutableParsedCalendarDailyRule = ArrayList<CalendarRuleDaily>()

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }
        
        // Three response shapes are accepted: a bare top-level array, an object holding
        // calendarRuleList, or a single rule object, which is wrapped in a one-element array so
        // the same loop handles it. If calendarRuleList is present but not an array, optJSONArray
        // yields null and nothing is added.
        val array: JSONArray? = when {
            mResponseObject == null -> mResponseArray
            mResponseObject!!.has("calendarRuleList") -> mResponseObject!!.optJSONArray("calendarRuleList")
            else -> JSONArray().apply { put(mResponseObject!!) }
        }
        // Each element lands in one list at most: add returns true, so a later check runs only
        // when the earlier optJSONObject gave null, and an element with both weekly and daily keys
        // counts as weekly.
        array?.run { repeat(length()) { i ->
            array.optJSONObject(i).optJSONObject("weeklyCalendarRule")?.let { o ->
                mutableParsedCalendarWeeklyRule.add(CalendarRuleWeekly(o))
            } ?: array.optJSONObject(i).optJSONObject("specificDayCalendarRule")?.let { o ->
                mutableParsedCalendarSpecificDayRule.add(CalendarRuleSpecificDay(o))
            } ?: array.optJSONObject(i).optJSONObject("dailyCalendarRule")?.let { o ->
                mutableParsedCalendarDailyRule.add(CalendarRuleDaily(o))
            }
        } }
        return true
    }

    override fun clearHandler() {
        super.clearHandler()
        mutableParsedCalendarWeeklyRule.clear()
        mutableParsedCalendarSpecificDayRule.clear()
        mutableParsedCalendarDailyRule.clear()
    }

    /**
     * Only clearHandler empties these lists, so repeated parses without it append to them.
     */
    fun getParsedCalendarDailyRule() = mutableParsedCalendarDailyRule
    fun getParsedCalendarSpecificDayRule() = mutableParsedCalendarSpecificDayRule
    fun getParsedCalendarWeeklyRule() = mutableParsedCalendarWeeklyRule

    companion object {
        val TAG: String = "JSONCalendarRuleParser"
    }
}
