/*
 * Builds default weekly schedules for Hitachi devices in three shapes: nested maps of
 * WeeklyTimerRule keyed by day and start minute, lists of CommandScheduleByDay, and
 * CalendarRuleWeekly objects that carry a local calendar day of timed action triggers. Each public
 * builder fixes a set of days (Monday to Friday, or Saturday and Sunday) and two parallel arrays
 * of slot hours and slot temperatures. It then hands them to a private worker that loops over days
 * and slots. Slot hours are fractional hours converted to minutes after midnight.
 * startRulesCreation is the batch entry: it walks the device manager's devices, asks eligible ones
 * for their rules and submits them all at once.
 */
package com.elbelio.HiKumo.helper;

import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterMainComponent;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyTimerHelper {

    // Indexed by Calendar day constants (SUNDAY = 1 ... SATURDAY = 7)
    private static String[] days = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Creates weekly rules for every device that supports a weekly timer and has none yet.
     *
     * @param switches
     * switches[2] selects the mode value passed to the rule creation (false = 20, true = 21)
     */
    public static void startRulesCreation(boolean[] switches) {
        int mode = !switches[2] ? 20 : 21;
        List<CalendarRuleWeekly> rules = new ArrayList<>();
        // Existing scheduling triggers are fetched once, before the loop, and the same list is
        // reused for every device's check.
        List<GenericCommandSchedulingTrigger> scheduleTriggers = SetupTriggerManager.getInstance().getAllGenericCommandSchedulingTriggers();
        for (Device device : HDeviceManager.getInstance().getDevices()) {
            if (device instanceof IHitachiDevice) {
                IHitachiDevice iHitachiDevice = (IHitachiDevice) device;
                // A device is skipped when it reports no weekly timer support or when the fetched
                // triggers already give it one, so only unscheduled devices get new rules.
                if (!iHitachiDevice.hasWeeklyTimer() || CommandScheduleHelper.deviceHasWeeklyTimer(device, scheduleTriggers)) { continue; }

                // Air-to-air units also have calendar activation switched off on their gateway,
                // which is identified by the host part of the device URL.
                if (device instanceof HitachiAirToAirHeatPump) {
                    // Rules are added before the URL is parsed, so a malformed URL keeps the rules
                    // and only skips the gateway update.
                    rules.addAll(iHitachiDevice.createWeeklyRules(switches, mode, 18));
                    try {
                        URI uri = new URI(device.getDeviceUrl());
                        GatewayManager.getInstance().updateCalendarActivationForGateway(uri.getHost(), false);
                    } catch (URISyntaxException e) {
                        // A bad device URL is only logged, and the loop continues with the next
                        // device.
                        e.printStackTrace();
                    }
                } else if (device instanceof HitachiAirToWaterHeatingZone) {
                    rules.addAll(iHitachiDevice.createWeeklyRules(switches, mode, 18));
                }
            }
        }
        // The manager is called only when at least one rule was produced, with one batch covering
        // all devices.
        if (rules.size() > 0)
            CalendarRuleManager.getInstance().createCalendarRulesWeekly(rules);
    }

    /**
     * switches[0] true picks a plan where firstTemp holds from 8:00 and only the 23:00 slot uses
     * secondTemp; false picks a plan starting at 6:30 that alternates firstTemp and secondTemp.
     */
    public static Map<Integer, TreeMap<Integer, WeeklyTimerRule>> createWeekDaysWeeklyTimer(boolean[] switches, float firstTemp, float secondTemp, Device device) {
        float[] ruleHours;
        float[] ruleTemp;
        int[] daysOfWeek = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY };

        if (switches[0]) {
            ruleHours = new float[]{8, 10, 12, 14, 18, 23};
            ruleTemp = new float[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};
        } else {
            // Half hours become whole minutes later: 6.5f gives 390 (6:30) and 22.5f gives 1350
            // (22:30).
            ruleHours = new float[]{6.5f, 8, 12, 14, 18, 22.5f};
            ruleTemp = new float[]{firstTemp, secondTemp, firstTemp, secondTemp, firstTemp, secondTemp};
        }

        return createWeeklyTimerWithParams(daysOfWeek, ruleHours, ruleTemp, device);
    }

    /**
     * Weekend days always use the same six slots as the weekday plan with switches[0] true.
     */
    public static Map<Integer, TreeMap<Integer, WeeklyTimerRule>> createWeekEndWeeklyTimer(float firstTemp, float secondTemp, Device device) {
        float[] ruleHours = new float[]{8, 10, 12, 14, 18, 23};
        float[] ruleTemp = new float[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};
        int[] daysOfWeek = { Calendar.SATURDAY, Calendar.SUNDAY };

        return createWeeklyTimerWithParams(daysOfWeek, ruleHours, ruleTemp, device);
    }

    /**
     * Maps each Calendar day constant to a TreeMap keyed by start minute, so both levels iterate
     * in ascending order; for the weekend, Sunday (1) comes before Saturday (7). Only air-to-air
     * heat pumps get slots, and any other device gets an empty TreeMap for each day.
     */
    private static Map<Integer, TreeMap<Integer, WeeklyTimerRule>> createWeeklyTimerWithParams(int[] daysOfWeek, float[] ruleHours, float[] ruleTemp, Device device) {
        Map<Integer, TreeMap<Integer, WeeklyTimerRule>> rules = new TreeMap<>();
        for (int i = 0; i < daysOfWeek.length; i++) {
            TreeMap<Integer,WeeklyTimerRule> dayRules = new TreeMap<>();
            for (int j = 0; j < ruleHours.length; j++) {
                if (device instanceof HitachiAirToAirHeatPump) {
                    // Hours become minutes, e.g. 8 * 60 = 480. Because this is the map key, two
                    // slots with the same start minute would leave only the later one.
                    int startTime = (int) (ruleHours[j]*60);
                    List<CommandParameter> parameters = new ArrayList<>();
                    parameters.add(new CommandParameter("on", CommandParameter.Type.STRING));
                    // The temperature is truncated to a whole number before becoming text, e.g.
                    // 21.7 gives "21", even though the parameter is typed FLOAT.
                    parameters.add(new CommandParameter(((int) ruleTemp[j]) + "", CommandParameter.Type.FLOAT));
                    // The six parameters follow the same fixed order used for globalControl in
                    // createCalendarRuleForDay.
                    parameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                    parameters.add(new CommandParameter("cooling", CommandParameter.Type.STRING));
                    parameters.add(new CommandParameter(EPOSDevicesStates.HitachiSwingState.STOP.toString(), CommandParameter.Type.STRING));
                    parameters.add(new CommandParameter("off", CommandParameter.Type.STRING));
                    dayRules.put(startTime, new WeeklyTimerRule("", "", startTime, parameters, daysOfWeek[i], false));
                }
            }

            rules.put(daysOfWeek[i], dayRules);
        }
        return rules;
    }

    /**
     * Uses the same day and slot plans as createWeekDaysWeeklyTimer, but with integer temperatures
     * and producing schedule commands instead of a rule map.
     */
    public static List<CommandScheduleByDay> createWeekDaysCommands(boolean[] switches, int firstTemp, int secondTemp, Device device) {
        float[] ruleHours;
        int[] ruleTemp;
        int[] daysOfWeek = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY };

        if (switches[0]) {
            ruleHours = new float[]{8, 10, 12, 14, 18, 23};
            ruleTemp = new int[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};
        } else {
            ruleHours = new float[]{6.5f, 8, 12, 14, 18, 22.5f};
            ruleTemp = new int[]{firstTemp, secondTemp, firstTemp, secondTemp, firstTemp, secondTemp};
        }

        return createCommandsWithParams(daysOfWeek, ruleHours, ruleTemp, device);
    }

    public static List<CommandScheduleByDay> createWeekEndCommands(int firstTemp, int secondTemp, Device device) {
        float[] ruleHours = new float[]{8, 10, 12, 14, 18, 23};
        int[] ruleTemp = new int[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};
        int[] daysOfWeek = { Calendar.SATURDAY, Calendar.SUNDAY };

        return createCommandsWithParams(daysOfWeek, ruleHours, ruleTemp, device);
    }

    /**
     * Each slot yields two commands per day, so five weekdays with six slots give 60 commands. A
     * device matching none of the three types yields an empty list.
     */
    private static List<CommandScheduleByDay> createCommandsWithParams(int[] daysOfWeek, float[] ruleHours, int[] ruleTemp, Device device) {
        List<CommandScheduleByDay> commands = new ArrayList<>();
        for (int i = 0; i < daysOfWeek.length; i++) {
            for (int j = 0; j < ruleHours.length; j++) {
                // The instanceof chain is checked in order, and the first matching type decides
                // which commands are built.
                if (device instanceof HitachiAirToAirHeatPump) {
                    HitachiAirToAirHeatPump ahp = (HitachiAirToAirHeatPump) device;
                    // Wi-Fi gateway units use the overload that also passes the swing state STOP.
                    if (ahp.isWifiGateway()) {
                        commands.add(HitachiHitachiAirToAirHeatPump.rangeWithTemperature(ruleTemp[j],
                                true, daysOfWeek[i], (int) (ruleHours[j]*60), false, false, EPOSDevicesStates.HitachiSwingState.STOP));
                        commands.add(HitachiHitachiAirToAirHeatPump.rangeWithTemperature(ruleTemp[j],
                                true, daysOfWeek[i], (int) (ruleHours[j]*60), true, true, EPOSDevicesStates.HitachiSwingState.STOP));
                    } else {
                        commands.add(HitachiHitachiAirToAirHeatPump.rangeWithTemperature(ruleTemp[j],
                                true, daysOfWeek[i], (int) (ruleHours[j]*60), false, false));
                        commands.add(HitachiHitachiAirToAirHeatPump.rangeWithTemperature(ruleTemp[j],
                                true, daysOfWeek[i], (int) (ruleHours[j]*60), true, true));
                    }
                }
                else if (device instanceof HitachiAirToWaterHeatingZone) {
                    HitachiAirToWaterHeatingZone az = (HitachiAirToWaterHeatingZone) device;
                    commands.add(az.rangeWithTemperature(ruleTemp[j], true, daysOfWeek[i], (int) (ruleHours[j]*60), false, false));
                    commands.add(az.rangeWithTemperature(ruleTemp[j], true, daysOfWeek[i], (int) (ruleHours[j]*60), true, true));
                } else if (device instanceof HitachiHitachiAirToWaterMainComponent) {
                    // Temperatures below 20 select ECO and 20 or above select COMFORT, e.g. 19
                    // gives ECO and 20 gives COMFORT; only the mode is sent, not the temperature.
                    EPOSDevicesStates.HitachiAirToWaterState mode = ruleTemp[j] < 20 ? EPOSDevicesStates.HitachiAirToWaterState.ECO : EPOSDevicesStates.HitachiAirToWaterState.COMFORT;
                    HitachiHitachiAirToWaterMainComponent ma = (HitachiHitachiAirToWaterMainComponent) device;
                    // The two commands per slot differ in their first and last flags (true/true
                    // versus false/false).
                    commands.add(ma.rangeWithMode(mode,true, true, true, daysOfWeek[i], (int) (ruleHours[j]*60), true));
                    commands.add(ma.rangeWithMode(mode,false, true, true, daysOfWeek[i], (int) (ruleHours[j]*60), false));
                }
            }
        }

        return commands;
    }

    /**
     * Creates one CalendarRuleWeekly per week day (Monday to Friday).
     *
     * @param switches
     * switches[0] selects the set of rule hours and temperatures
     *
     * @return list of CalendarRuleWeekly
     */
    public static List<CalendarRuleWeekly> createWeekDaysCalendarRule(boolean[] switches, float firstTemp, float secondTemp, Device device) {
        List<CalendarRuleWeekly> calendarRuleWeeklyList = new ArrayList<>();

        float[] ruleHours;
        float[] ruleTemp;
        int[] daysOfWeek = { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY };

        if (switches[0]) {
            ruleHours = new float[]{8, 10, 12, 14, 18, 23};
            ruleTemp = new float[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};
        } else {
            ruleHours = new float[]{6.5f, 8, 12, 14, 18, 22.5f};
            ruleTemp = new float[]{firstTemp, secondTemp, firstTemp, secondTemp, firstTemp, secondTemp};
        }

        // Each day gets its own rule built from the shared hour and temperature arrays, which are
        // only read. An entry is null if building that day failed.
        for (int dayOfWeek : daysOfWeek) {
            calendarRuleWeeklyList.add(createCalendarRuleForDay(dayOfWeek, ruleHours, ruleTemp, device));
        }

        return calendarRuleWeeklyList;
    }

    /**
     * Creates one CalendarRuleWeekly per weekend day (Saturday and Sunday).
     *
     * @return list of CalendarRuleWeekly
     */
    public static List<CalendarRuleWeekly> createWeekEndCalendarRule(float firstTemp, float secondTemp, Device device) {
        List<CalendarRuleWeekly> calendarRuleWeeklyList = new ArrayList<>();

        float[] ruleHours;
        float[] ruleTemp;
        int[] daysOfWeek = { Calendar.SATURDAY, Calendar.SUNDAY };

        ruleHours = new float[]{8, 10, 12, 14, 18, 23};
        ruleTemp = new float[]{firstTemp, firstTemp, firstTemp, firstTemp, firstTemp, secondTemp};

        // Saturday and Sunday each get a separate rule, using the same single-temperature plan as
        // the weekday default.
        for (int dayOfWeek : daysOfWeek) {
            calendarRuleWeeklyList.add(createCalendarRuleForDay(dayOfWeek, ruleHours, ruleTemp, device));
        }

        return calendarRuleWeeklyList;
    }

    /**
     * Returns a rule covering one day that starts today, with one enabled trigger per slot. Each
     * trigger runs a globalControl command on the device. Returns null if cloning or building the
     * JSON throws.
     */
    private static CalendarRuleWeekly createCalendarRuleForDay(int dayOfWeek, float[] ruleHours, float[] ruleTemp, Device device) {
        CalendarRuleWeekly.DayMask dayMask = CalendarRuleWeekly.DayMask.fromCalendarDay(dayOfWeek);
        CalendarRuleWeekly calendarRuleWeekly = new CalendarRuleWeekly(dayMask, null);

        try {
            // The returned and configured rule is the clone; the constructed original is not used
            // after this.
            CalendarRuleWeekly calendarRuleWeeklyClone = (CalendarRuleWeekly) calendarRuleWeekly.clone();
            final Calendar calendar = Calendar.getInstance();
            calendarRuleWeeklyClone.setStartYear(calendar.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so adding 1 makes January 1.
            calendarRuleWeeklyClone.setStartMonth(calendar.get(Calendar.MONTH) + 1);
            calendarRuleWeeklyClone.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
            calendarRuleWeeklyClone.setFinalRule(false);
            calendarRuleWeeklyClone.setCalendarDayOid(null);
            // The time window, end date and random range are all set to -1, the priority to 0, and
            // the rule is marked as not final.
            calendarRuleWeeklyClone.setStartTimeHours(-1);
            calendarRuleWeeklyClone.setStartTimeMinutes(-1);
            calendarRuleWeeklyClone.setEndTimeHours(-1);
            calendarRuleWeeklyClone.setEndTimeMinutes(-1);
            calendarRuleWeeklyClone.setEndYear(-1);
            calendarRuleWeeklyClone.setEndMonth(-1);
            calendarRuleWeeklyClone.setEndDay(-1);
            calendarRuleWeeklyClone.setPresenceFilter(null);
            calendarRuleWeeklyClone.setRandomTimeRange(-1);
            calendarRuleWeeklyClone.setPriority(0);

            JSONObject jsonMetadata = new JSONObject();
            // The metadata becomes {"version":1,"device":<device URL>}.
            jsonMetadata.put("version", 1);
            jsonMetadata.put("device", device.getDeviceUrl());
            calendarRuleWeeklyClone.setMetadata(jsonMetadata.toString());

            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setLocal(true);
            calendarDay.setOid("");
            // The day mask is mapped back to Calendar days, and the first one indexes days[], e.g.
            // Calendar.MONDAY (2) gives "Monday " followed by the device URL.
            calendarDay.setLabel(days[CalendarRuleWeekly.DayMask.weekCalendarDayfromDayMask(dayMask).get(0)] + " " + device.getDeviceUrl());
            calendarDay.setType(CalendarDay.DayType.GENERIC_DAY);
            List<CalendarDayActionTrigger> actionTriggers = new ArrayList<>();
            for (int j = 0; j < ruleHours.length; j++) {
                int startTime = (int) (ruleHours[j]*60);
                CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
                // Splits the start minute back into clock parts, e.g. 390 gives hours 6 and
                // minutes 30.
                trigger.setHours(startTime / 60);
                trigger.setMinutes(startTime % 60);
                trigger.setEnabled(true);
                trigger.setMetadata(device.getDeviceUrl());

                trigger.setTriggerType(null);

                List<CommandParameter> parameters = new ArrayList<>();
                parameters.add(new CommandParameter("on", CommandParameter.Type.STRING));
                // Unlike the timer map, the float is kept as written, e.g. 21f gives "21.0".
                parameters.add(new CommandParameter(ruleTemp[j] + "", CommandParameter.Type.FLOAT));
                parameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                parameters.add(new CommandParameter("cooling", CommandParameter.Type.STRING));
                parameters.add(new CommandParameter(EPOSDevicesStates.HitachiSwingState.STOP.toString(), CommandParameter.Type.STRING));
                parameters.add(new CommandParameter("off", CommandParameter.Type.STRING));
                Command command = new Command();
                command.setCommandName("globalControl");
                command.setParameters(parameters);

                Action action = new Action(device.getDeviceUrl());
                action.addCommand(command);
                // Each trigger gets its own action group, holding one action with this single
                // command.
                ActionGroup actionGroup = new ActionGroup.Builder()
                        .addAction(action)
                        .build();
                trigger.setLocalActionGroup(actionGroup);
                actionTriggers.add(trigger);
            }
            calendarDay.setListActions(actionTriggers);
            calendarRuleWeeklyClone.setLocalCalendarDay(calendarDay);
            return calendarRuleWeeklyClone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
