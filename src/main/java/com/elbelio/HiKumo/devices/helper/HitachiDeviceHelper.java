/*
 * Filters and reshapes command schedules and calendar rules for a device. It selects schedules by
 * heating or cooling mode and expands them into per-day entries. It also forces one parameter to
 * integer type for each kind of device, and picks the weekly calendar rules whose JSON metadata
 * names a given device URL.
 */
package com.elbelio.HiKumo.devices.helper;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandSchedule;
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.CommandScheduleWeeklyTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HitachiDeviceHelper {

    /**
     * Produces one CommandScheduleByDay for each schedule time on the given day rank, so a
     * schedule with two times that day yields two entries. Schedules with no times are skipped.
     */
    public static List<CommandScheduleByDay> getRankedSchedules(
            List<CommandSchedule> schedules, int day) {
        List<CommandScheduleByDay> rankedSchedules = new ArrayList<CommandScheduleByDay>();
        for (CommandSchedule schedule : schedules) {

            if (schedule.getScheduleTimes() != null) {
                for (CommandScheduleWeeklyTime time : schedule
                        .getScheduleTimes()) {
                    if (time.getDayRank() == day) {
                        // Each entry gets new CommandParameter objects built from value and type,
                        // so changing an entry's parameters leaves the source schedule untouched.
                        List<CommandParameter> parameters = new ArrayList<CommandParameter>();
                        for (CommandParameter parameter : schedule
                                .getParameters()) {
                            parameters
                                    .add(new CommandParameter(parameter
                                            .getValue(), parameter.getType()));
                        }
                        rankedSchedules.add(new CommandScheduleByDay(time
                                .getMinuteOfDay(), parameters, time
                                .getDayRank(), schedule.isEnabled()));
                    }
                }
            }
        }

        return rankedSchedules;
    }

    /**
     * A null list yields an empty list. Schedules need at least three parameters. The mode is read
     * from index 3 for air-to-air heat pumps, which therefore need four, and from index 1 for
     * other devices.
     */
    public static List<CommandSchedule> getRelevantSchedules(
            List<CommandSchedule> schedules, boolean heating, Device device) {
        if (schedules == null) {
            return new ArrayList<CommandSchedule>();
        }

        List<CommandSchedule> relevantSchedules = new ArrayList<CommandSchedule>();
        for (CommandSchedule schedule : schedules) {
            if (schedule.getParameters() != null
                    && schedule.getParameters().size() > 2) {
                if (device instanceof HitachiAirToAirHeatPump) {
                    if (schedule.getParameters().size() > 3
                            && isHeating(schedule.getParameters().get(3).getValue()) == heating) {
                        relevantSchedules.add(schedule);
                    }
                } else {
                    if (isHeating(schedule.getParameters().get(1).getValue()) == heating) {
                        relevantSchedules.add(schedule);
                    }
                }
            }
        }
        return relevantSchedules;
    }

    /**
     * Mutates the schedules in place. Index 1 becomes INTEGER for air-to-air heat pumps, and index
     * 2 for heating zones whose main component has a sensor; other devices are left as they are.
     * Every schedule must have parameters at that index.
     */
    public static void changeParameterType(List<CommandSchedule> listSchedule,
                                           Device device) {
        if (device instanceof HitachiAirToAirHeatPump) {
            for (CommandSchedule schedule : listSchedule) {
                schedule.getParameters().get(1)
                        .setType(CommandParameter.Type.INTEGER);
            }
        } else if (device instanceof HitachiAirToWaterHeatingZone) {
            HitachiAirToWaterHeatingZone zone = (HitachiAirToWaterHeatingZone) device;
            if (zone.getMainComponent().hasSensor()) {
                for (CommandSchedule schedule : listSchedule) {
                    schedule.getParameters().get(2)
                            .setType(CommandParameter.Type.INTEGER);
                }
            }
        }
    }

    /**
     * "cool" in any letter case means cooling. Otherwise a case-sensitive "heat" substring means
     * heating, so "heating" gives true, while "HEAT" and null give false.
     */
    public static boolean isHeating(String param) {
        if (param != null && param.equalsIgnoreCase("cool"))
            return false;

        if (param != null && param.contains("heat"))
            return true;
        return false;
    }

    /**
     * Metadata that is not valid JSON is logged and that rule is skipped. Only rules whose
     * "device" value equals deviceUrl exactly are kept.
     */
    public static List<CalendarRuleWeekly> getCalendarRulesByDeviceUrl(
            String deviceUrl, List<CalendarRuleWeekly> rules) {
        List<CalendarRuleWeekly> list = new ArrayList<CalendarRuleWeekly>();
        for (CalendarRuleWeekly rule : rules) {
            try {
                JSONObject metadata = new JSONObject(rule.getMetadata());
                String uri = metadata.optString("device");
                if ((uri != null) && uri.equals(deviceUrl)) {
                    list.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
