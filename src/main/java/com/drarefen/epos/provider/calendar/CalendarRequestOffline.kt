package com.drarefen.epos.provider.calendar

import com.drarefen.epos.extension.scheduleTimerTask
import com.drarefen.epos.models.CalendarRule

/**
 * Calendar rules in offline (demo) mode: the rule lists of the calendar managers change after a
 * delay, as the server's events would change them. Nothing can be fetched: the getters return -1.
 */
internal object CalendarRequestOffline : ICalendarRequest {
    private const val DEFAULT_OID = -1
    private const val DEFAULT_TIME = 3000L

    override fun getCalendarDays(): Int = DEFAULT_OID

    override fun getCalendarRules(): Int = DEFAULT_OID

    override fun getCalendarRule(oid: String): Int = DEFAULT_OID

    override fun createRule(rule: CalendarRule): Int {
        scheduleTimerTask(DEFAULT_TIME, CreateCalendarRuleTask(rule))
        return DEFAULT_OID
    }

    override fun createRules(rules: List<CalendarRule>): Int {
        rules.forEach { createRule(it) }
        return DEFAULT_OID
    }

    override fun updateRule(rule: CalendarRule): Int {
        scheduleTimerTask(DEFAULT_TIME, UpdateCalendarRuleTask(rule))
        return DEFAULT_OID
    }

    override fun updateRules(rules: List<CalendarRule>): Int {
        rules.forEach { updateRule(it) }
        return DEFAULT_OID
    }

    override fun deleteRule(oid: String): Int {
        scheduleTimerTask(DEFAULT_TIME, DeleteCalendarRuleTask(oid))
        return DEFAULT_OID
    }
}
