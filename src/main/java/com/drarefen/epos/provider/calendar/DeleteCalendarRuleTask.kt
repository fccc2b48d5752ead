/*
 * Removes the rule with the given oid from CalendarRuleManager's weekly and specific-day lists and
 * notifies. Then, if EPCalendarRuleManager holds the rule, it drops it there and sends a notice
 * carrying the removed rule.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.EPCalendarRuleManager

internal class DeleteCalendarRuleTask(private val oid: String) : () -> Unit {

    override fun invoke() {
        val weeklyRules =
            CalendarRuleManager.getInstance().allCalendarRuleWeekly
                .filter { it.oid != oid }
        val specificRules =
            CalendarRuleManager.getInstance().allCalendarRuleSpecificDay
                .filter { it.oid != oid }

        with(CalendarRuleManager.getInstance()) {
            this.weeklyRules = weeklyRules
            this.specificRules = specificRules
            notifyCalendarRuleDeletedListener(oid)
            notifyCalendarRuleEventListener()
        }

        // removeAt on a throwaway copy only fetches the matching rule for the notice. An unknown
        // oid returns here, after CalendarRuleManager has already been changed.
        val rule = EPCalendarRuleManager.rules.indexOfFirst { it.oid == oid }
            .takeUnless { it == -1 }?.let {
                EPCalendarRuleManager.rules.toMutableList().removeAt(it)
            } ?: return

        EPCalendarRuleManager.rules = EPCalendarRuleManager.rules.filter { it.oid != oid }

        EPCalendarRuleManager.notifyCalendarRuleDeleted(rule)
    }

}
