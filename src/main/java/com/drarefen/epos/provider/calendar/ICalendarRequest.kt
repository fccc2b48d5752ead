/*
 * Calendar day and rule operations, each returning an int; CalendarRequestOnline sends them, while
 * CalendarRequestOffline answers -1 and edits local rule lists.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.models.CalendarRule

interface ICalendarRequest {
    fun getCalendarDays(): Int
    fun getCalendarRules(): Int
    fun getCalendarRule(oid: String): Int
    fun createRule(rule: CalendarRule): Int
    fun createRules(rules: List<CalendarRule>): Int
    fun updateRule(rule: CalendarRule): Int
    fun updateRules(rules: List<CalendarRule>): Int
    fun deleteRule(oid: String): Int
}
