/*
 * Removes every specific-day calendar rule whose first scheduled action targets the given device,
 * matching by device URL.
 */
package com.elbelio.HiKumo.helper;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleSpecificDay;

public class HolidayModeHelper {
    public static void deleteHolidayCalendarRuleForDevice(Device device) {
        for (CalendarRuleSpecificDay rule : CalendarRuleManager.getInstance().getAllCalendarRuleSpecificDay()){
            CalendarDay calendarDay = rule.getLocalCalendarDay();
            // Only the first entry in the day's action list is examined, and it must be a
            // CalendarDayActionTrigger, or the cast fails. Days with no actions are skipped.
            if (calendarDay!= null && calendarDay.getListActions().size() > 0){
                CalendarDayActionTrigger calendarDayActionTrigger = (CalendarDayActionTrigger) calendarDay.getListActions().get(0);
                Action action = calendarDayActionTrigger.getFirstAction();
                if (action != null && action.getDeviceUrl().equals(device.getDeviceUrl())){
                    // Deletion goes through the manager by the rule's oid, so several rules for
                    // the same device are all removed in one pass.
                    CalendarRuleManager.getInstance().deleteCalendarRule(rule.getOid());
                }
            }
        }

    }
}
