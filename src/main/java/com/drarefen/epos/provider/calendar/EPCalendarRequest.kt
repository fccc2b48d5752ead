/*
 * Forwards each static call, arguments unchanged, to the implementation Factory picks at that
 * moment: CalendarRequestOffline when EPOSAgent reports offline, else CalendarRequestOnline.
 * Offline, every method returns -1, and only the create, update and delete calls schedule local
 * changes; online, the result is whatever send returns.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.provider.IProvider

object EPCalendarRequest {
    @JvmStatic fun getCalendarDays(): Int = Factory.provide().getCalendarDays()
    @JvmStatic fun getCalendarRules(): Int = Factory.provide().getCalendarRules()
    @JvmStatic fun getCalendarRule(oid: String): Int = Factory.provide().getCalendarRule(oid)
    @JvmStatic fun createRule(rule: CalendarRule): Int = Factory.provide().createRule(rule)
    @JvmStatic fun createRules(rules: List<CalendarRule>): Int = Factory.provide().createRules(rules)
    @JvmStatic fun updateRule(rule: CalendarRule): Int = Factory.provide().updateRule(rule)
    @JvmStatic fun updateRules(rules: List<CalendarRule>): Int = Factory.provide().updateRules(rules)
    @JvmStatic fun deleteRule(oid: String): Int = Factory.provide().deleteRule(oid)

    internal object Factory : IProvider<ICalendarRequest> {
        override fun provide(): ICalendarRequest =
            if (EPOSAgent.isOffLine()) CalendarRequestOffline else CalendarRequestOnline
    }
}
