/*
 * Gives a new calendar rule a fresh oid and appends it to CalendarRuleManager's weekly or daily
 * list, chosen by its runtime type. It fires that manager's created and event notices, then adds
 * the rule to EPCalendarRuleManager and notifies there.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.manager.CalendarRuleManager
import com.drarefen.epos.manager.EPCalendarRuleManager
import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.models.CalendarRuleDaily
import com.drarefen.epos.models.CalendarRuleWeekly
import com.drarefen.epos.utils.StringUtils

internal class CreateCalendarRuleTask(private val rule: CalendarRule) : () -> Unit {

    override fun invoke() {
        // The oid is assigned first because every later step, including the created notice, uses
        // it.
        rule.oid = StringUtils.createUID()

        if (rule is CalendarRuleWeekly) {
            val weeklyRules = CalendarRuleManager.getInstance().allCalendarRuleWeekly
                .plus(rule)
            CalendarRuleManager.getInstance().weeklyRules = weeklyRules
        } else if (rule is CalendarRuleDaily) {
            // With no daily list, the safe call yields null, so dailyRules is set to null rather
            // than to a one-item list.
            val dailyRules = CalendarRuleManager.getInstance().allCalendarRuleDaily
                ?.plus(rule)
            CalendarRuleManager.getInstance().dailyRules = dailyRules
        }

        with(CalendarRuleManager.getInstance()) {
            notifyCalendarRuleCreatedListener(rule.oid)
            notifyCalendarRuleEventListener()
        }
        EPCalendarRuleManager.addOrUpdateCalendarRule(rule)
        EPCalendarRuleManager.notifyCalendarRuleCreated(rule)
    }

}
