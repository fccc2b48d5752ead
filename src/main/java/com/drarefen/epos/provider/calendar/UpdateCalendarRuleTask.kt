/*
 * Swaps the stored rule that shares this rule's oid for the new one in both managers. First
 * CalendarRuleManager's weekly or daily list, chosen by runtime type, then EPCalendarRuleManager's
 * list, each followed by its notices.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.EPCalendarRuleManager
import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.models.CalendarRuleDaily
import com.drarefen.epos.models.CalendarRuleWeekly

internal class UpdateCalendarRuleTask(private val rule: CalendarRule) : () -> Unit {

    override fun invoke() {
        // Replace the stored rule that has the same oid with the updated one
        if (rule is CalendarRuleWeekly) {
            val weeklyRules = CalendarRuleManager.getInstance().allCalendarRuleWeekly
                .filter { it.oid != rule.oid }
                .toMutableList()
            // The updated rule moves to the end: updating A in [A, B, C] gives [B, C, A].
            weeklyRules.add(rule)
            CalendarRuleManager.getInstance().weeklyRules = weeklyRules
        } else if (rule is CalendarRuleDaily) {
            val dailyRules = CalendarRuleManager.getInstance().allCalendarRuleDaily
                ?.filter { it.oid != rule.oid }
                ?.toMutableList()
            // With no daily list, the chain stays null and dailyRules becomes null.
            dailyRules?.add(rule)
            CalendarRuleManager.getInstance().dailyRules = dailyRules
        }

        val newRules = EPCalendarRuleManager.rules.filter { it.oid != rule.oid }.toMutableList()
        with(CalendarRuleManager.getInstance()) {
            notifyCalendarRuleUpdatedListener(rule.oid)
            notifyCalendarRuleEventListener()
        }
        // An oid that was not present still ends up appended, so an update here also inserts.
        EPCalendarRuleManager.rules = newRules + rule
        EPCalendarRuleManager.notifyCalendarRuleUpdated(rule)
    }
}
