/*
 * Reads a device's weekly timer from WeeklyTimerManager. getNextWeeklyTimerRule finds the next
 * heating or cooling rule after a given moment, and isWeeklyTimerHeating decides whether the timer
 * is in heating mode.
 */
package com.elbelio.HiKumo.devices.helper;

import com.elbelio.HiKumo.managers.WeeklyTimerManager;
import com.elbelio.HiKumo.model.WeeklyTimer;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;

import java.util.Calendar;
import java.util.TreeMap;

public class HitachiAirToAirHeatPumpHelper {

    public static WeeklyTimerRule getNextWeeklyTimerRule(Device device,
                                                         Calendar currentCal, boolean isHeating) {
        WeeklyTimer weeklyTimer = WeeklyTimerManager.getInstance()
                .getWeeklyTimer(device);
        boolean wrapAround = false;
        // Minutes since midnight, e.g. 14:30 gives 870; the day maps' keys are compared against
        // this value.
        int currentMinuteOfDay = currentCal.get(Calendar.HOUR_OF_DAY) * 60
                + currentCal.get(Calendar.MINUTE);
        WeeklyTimerRule nextRule = null;
        // Scans from today through Saturday, then after the wrap from Sunday up to and including
        // today. Calendar numbers the days from Sunday as 1 to Saturday as 7.
        for (int sub = currentCal.get(Calendar.DAY_OF_WEEK); (!wrapAround && sub <= Calendar.SATURDAY)
                || wrapAround && sub <= currentCal.get(Calendar.DAY_OF_WEEK); sub++) {
            TreeMap<Integer, WeeklyTimerRule> rulesForTheCurrentDay;
            if (isHeating) {
                rulesForTheCurrentDay = weeklyTimer.getHeatingRulesForDay(sub);
            } else {
                rulesForTheCurrentDay = weeklyTimer.getCoolingRulesForDay(sub);
            }

            // A TreeMap's keys iterate in ascending order, so the first rule that qualifies is the
            // earliest one on that day.
            if (nextRule == null && rulesForTheCurrentDay != null) {
                for (int item : rulesForTheCurrentDay.keySet()) {
                    WeeklyTimerRule rule = rulesForTheCurrentDay.get(item);
                    // After the wrap every rule qualifies, so the first and earliest rule of the
                    // first day that has rules is taken.
                    if (wrapAround) {
                        if (nextRule == null)
                            nextRule = rule;
                        continue;
                    }
                    // Before the wrap, a rule qualifies if it is today and later than now, or on a
                    // later day. At Tuesday 14:30, a Tuesday rule keyed 900 qualifies and one
                    // keyed 870 does not.
                    if ((rule.getDayRank() == currentCal
                            .get(Calendar.DAY_OF_WEEK) && item > currentMinuteOfDay)
                            || rule.getDayRank() > currentCal
                            .get(Calendar.DAY_OF_WEEK)) {
                        nextRule = rule;
                        break;
                    }
                }
            }

            if (nextRule == null && !wrapAround && sub == Calendar.SATURDAY) {
                // the loop increment moves on to Sunday of the next week
                sub = Calendar.SUNDAY - 1;
                wrapAround = true;
            }
        }
        // null when the timer has no rule of the requested kind on any day. Today is scanned again
        // after the wrap, so a rule earlier today is returned when nothing later exists.
        return nextRule;
    }

    public static boolean isWeeklyTimerHeating(Device device) {
        WeeklyTimer weeklyTimer;
        // A heating zone whose main component lacks a sensor uses that component's timer, matching
        // the choice in CommandScheduleHelper.deviceHasWeeklyTimer.
        if (device instanceof HitachiAirToWaterHeatingZone) {
            HitachiAirToWaterHeatingZone dev = (HitachiAirToWaterHeatingZone) device;
            if (!dev.getMainComponent().hasSensor())
                weeklyTimer = WeeklyTimerManager.getInstance().getWeeklyTimer(
                        dev.getMainComponent());
            else
                weeklyTimer = WeeklyTimerManager.getInstance().getWeeklyTimer(
                        device);
        } else {
            weeklyTimer = WeeklyTimerManager.getInstance().getWeeklyTimer(
                    device);
        }

        boolean heating;
        // Wi-Fi-gateway heat pumps keep the heating flag per day, so today's weekday decides.
        // Other devices take the enabled flag of the first heating rule, and no heating rules
        // gives false.
        if (device instanceof HitachiAirToAirHeatPump
                && ((HitachiAirToAirHeatPump) device).isWifiGateway()) {
            Calendar cal = Calendar.getInstance();
            heating = weeklyTimer.isHeatingForDay(cal
                    .get(Calendar.DAY_OF_WEEK));
        } else {
            if (weeklyTimer.getHeatingCommandToList().size() > 0) {
                WeeklyTimerRule rule = weeklyTimer.getHeatingCommandToList()
                        .get(0);
                heating = rule.isEnabled();
            } else {
                heating = false;
            }
        }
        return heating;
    }
}
