/*
 * Models an air-to-air heat pump on top of the base library device, adding the views it is shown
 * in, its label, its availability and the commands that drive it. Nearly every method branches
 * three ways: a local session, a Wi-Fi gateway, or another gateway. The three paths store
 * schedules differently: a local weekly timer, gateway calendar rules, or a per-device
 * command-scheduling trigger. Holiday handling ties these together. getActionForHolidayMode
 * disables the device's schedule trigger, and setState later re-enables it or reactivates the
 * gateway calendar. The static rangeWithTemperature builders produce the per-day schedule entries.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiDeviceHelper;
import com.elbelio.HiKumo.devices.local.HitachiLocalHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.local.helper.HitachiHelperKt;
import com.elbelio.HiKumo.devices.views.HitachiAirToAirHeatPumpView;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.devices.views.tiles.HitachiAirToAirHeatPumpTileView;
import com.elbelio.HiKumo.helper.HolidayModeHelper;
import com.elbelio.HiKumo.helper.WeeklyTimerHelper;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.elbelio.HiKumo.model.WeeklyTimer;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandSchedule;
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the device state getters (current mode, target temperature, fan, swing, leave-home)
 * from the base class and reads them when building commands and rules.
 */
public class HitachiHitachiAirToAirHeatPump extends HitachiAirToAirHeatPump implements IHitachiDevice {
    /**
     * Target-temperature bounds that goGreen uses in every mode except AUTO.
     */
    public static final float MAX_TEMPERATURE = 32f;
    public static final float MIN_TEMPERATURE = 16f;

    /**
     * In AUTO mode goGreen uses this narrower 22–28 range in place of the 16–32 range.
     */
    public static final float MIN_AUTO_TEMPERATURE = 22f;
    public static final float MAX_AUTO_TEMPERATURE = 28f;

    public static final float MIN_TEMPERATURE_LEAVE_HOME = 10f;
    public static final float MAX_TEMPERATURE_LEAVE_HOME = 16f;

    /**
     * Adds no state of its own; all device data is parsed by the base class from the JSON.
     */
    public HitachiHitachiAirToAirHeatPump(JSONObject jsonObject) {
        super(jsonObject);

    }

    @Override
    public HitachiDeviceView<?> getView(Context context, ViewGroup container, boolean attachToParent) {
        // The cast assumes the root of the inflated layout is a HitachiAirToAirHeatPumpView;
        // setDevice then binds this device to it before it is returned.
        HitachiAirToAirHeatPumpView heatPumpView =
                (HitachiAirToAirHeatPumpView) LayoutInflater.from(context).inflate(R.layout.device_view_hitachi_air_to_air_heat_pump, container, attachToParent);
        heatPumpView.setDevice(this);
        return heatPumpView;
    }

    @Override
    public HitachiDeviceView<?> getTileView(Context context, ViewGroup container, boolean attachToParent) {
        // Same pattern as getView, but with the compact tile layout and its view class.
        HitachiAirToAirHeatPumpTileView heatPumpView =
                (HitachiAirToAirHeatPumpTileView) LayoutInflater.from(context).inflate(R.layout.device_tile_view_hitachi_air_to_air_heat_pump, container, attachToParent);
        heatPumpView.setDevice(this);
        return heatPumpView;
    }

    /**
     * Sends the new state only when isOn is false and the mode is not TIMER. It then restores
     * whichever scheduling mechanism the connection type uses. It returns the base setState
     * result, or an empty string when that call is skipped.
     */
    public String setState(Boolean isOn, EPOSDevicesStates.HitachiAirHeatPump hitachiAirHeatPump, int temperature, EPOSDevicesStates.VentilationState ventilation, EPOSDevicesStates.HitachiSwingState hitachiSwingState, EPOSDevicesStates.OnOffState offState, String description) {
        /**
         * If Leave Home is on, delete the holiday calendar rule of this device first.
         */
        if (getLeaveHome() == EPOSDevicesStates.OnOffState.ON) {
            // The holiday rule is removed before any new state is sent, so a leave-home rule
            // cannot fire after the user has chosen a new state.
            HolidayModeHelper.deleteHolidayCalendarRuleForDevice(this);
        }
        String returnValue = "";
        // For example, isOn = true, or the mode TIMER, skips the base call entirely and the method
        // returns "".
        if (hitachiAirHeatPump != EPOSDevicesStates.HitachiAirHeatPump.TIMER && !isOn) {
            returnValue = super.setState(hitachiAirHeatPump, temperature, ventilation, hitachiSwingState, offState, description);
        }
        // Non-Wi-Fi gateways schedule through a per-device trigger, and Wi-Fi gateways through the
        // gateway's calendar activation. The branch picks the one to restore.
        if (!isWifiGateway()) {
            //If isOn is false, re-enable the device's command schedule trigger when it is disabled
            if (!isOn) {
                // Reading the trigger state first means the toggle is only sent when the trigger
                // is actually disabled. This is the counterpart of the disable step in
                // getActionForHolidayMode.
                if (!CommandScheduleHelper.getDeviceScheduleTriggerState(getDeviceUrl())) {
                    CommandScheduleHelper.toggleDeviceScheduleTrigger(getDeviceUrl(), true);
                }
            }
        } else {
            //if wifi gateway
            if (!isOn) {
                try {
                    URI uri = new URI(getDeviceUrl());
                    String gatewayOid = uri.getHost();
                    GatewayManager.getInstance().updateCalendarActivationForGateway(gatewayOid, true);
                } catch (URISyntaxException e) {
                    // On a malformed URL the calendar is left as it is, but the state result is
                    // still returned.
                    e.printStackTrace();
                }
            }
        }
        return returnValue;
    }

    private List<Command> getCommandForHitachiAirToAirHeatPump(EPOSDevicesStates.HitachiAirHeatPump hitachiAirHeatPump, int temperature,
                                                               EPOSDevicesStates.VentilationState ventilationState, EPOSDevicesStates.HitachiSwingState hitachiSwingState,
                                                               EPOSDevicesStates.OnOffState onOffState) {
        // The Wi-Fi variant also carries swing and on/off. The other variant sends only mode,
        // temperature and ventilation.
        if (isWifiGateway()) {
            return DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(hitachiAirHeatPump, temperature, ventilationState, hitachiSwingState, getDeviceUrl(), onOffState);
        }
        return DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(hitachiAirHeatPump, temperature, ventilationState, getDeviceUrl());
    }

    /**
     * Returns commands that move the target by one degree, or null when the unit is OFF,
     * leave-home is ON or a bound is reached. In heating modes temperatureDown lowers the target.
     * In cooling modes, including DEHUMIDIFY, it raises it. For example, COOL at 25 with
     * temperatureDown sends 26. Only the temperatureDown direction is checked against a bound.
     */
    public List<Command> goGreen(boolean temperatureDown) {
        // For example, in AUTO at 22 with heating and temperatureDown, 22 > 22 fails and null is
        // returned. In HEAT the same 22 would give 21.
        float minValue = getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.AUTO ? MIN_AUTO_TEMPERATURE : MIN_TEMPERATURE;
        float maxValue = getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.AUTO ? MAX_AUTO_TEMPERATURE : MAX_TEMPERATURE;

        if (getCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.OFF && getLeaveHome() != EPOSDevicesStates.OnOffState.ON) {
            // DEHUMIDIFY takes the cooling branch even when isHeating() is true.
            if (isHeating() && getCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.DEHUMIDIFY) {
                if (temperatureDown && getCurrentTargetTemperature() > minValue) {
                    // The cast truncates after subtracting, so a target of 20.5 becomes 19.
                    return getCommandForHitachiAirToAirHeatPump(getCurrentState(), (int) (getCurrentTargetTemperature() - 1), getCurrentFanSpeedState(), getCurrentSwingState(), EPOSDevicesStates.OnOffState.OFF);
                } else if (!temperatureDown) {
                    return getCommandForHitachiAirToAirHeatPump(getCurrentState(), (int) (getCurrentTargetTemperature() + 1), getCurrentFanSpeedState(), getCurrentSwingState(), EPOSDevicesStates.OnOffState.OFF);
                }
            } else {
                if (temperatureDown && getCurrentTargetTemperature() < maxValue) {
                    return getCommandForHitachiAirToAirHeatPump(getCurrentState(), (int) (getCurrentTargetTemperature() + 1), getCurrentFanSpeedState(), getCurrentSwingState(), EPOSDevicesStates.OnOffState.OFF);
                } else if (!temperatureDown) {
                    return getCommandForHitachiAirToAirHeatPump(getCurrentState(), (int) (getCurrentTargetTemperature() - 1), getCurrentFanSpeedState(), getCurrentSwingState(), EPOSDevicesStates.OnOffState.OFF);
                }
            }
        }


        // Also reached when temperatureDown is true but the target already sits at the bound.
        return null;
    }

    @Override
    public String getLabel(Context context) {
        // The base label is the starting point; two recognised markers in it replace it.
        String label = super.getLabel();

        // A label containing HLRR_WIFI shows the product model name instead, unless that name is
        // empty. Labels containing OVP or hlinkgateway (in any case) get the localized default
        // name.
        if (label.contains("HLRR_WIFI") && !TextUtils.isEmpty(getProductModelName())) {
            label = getProductModelName();
        } else if (label.contains("OVP") || label.toLowerCase().contains("hlinkgateway")) {
            label = context.getString(R.string.device_default_name_hlrr);
        }

        return label;
    }

    @Override
    public boolean isAvailable() {
        // The base availability check comes first; a false there short-circuits everything else.
        if (!super.isAvailable()) {
            return false;
        }
        try {
            // In a local session the gateway is not consulted, so base availability alone decides.
            if (LocalModeManager.getInstance().isSessionLocal()) {
                return true;
            }
            URI uri = new URI(getDeviceUrl());
            String gatewayOid = uri.getHost();
            Gateway gateway = GatewayManager.getInstance().getGatewayById(gatewayOid);
            // An unknown gateway id counts as unavailable, and so does a malformed URL that
            // reaches the catch.
            return gateway != null && gateway.isAlive();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] selectedDays, int heatingTemperature, int coolingTemperature) {
        // Fetched before the branch, but read only by the last branch.
        List<GenericCommandSchedulingTrigger> triggers = SetupTriggerManager.getInstance().getAllGenericCommandSchedulingTriggers();
        List<CalendarRuleWeekly> calendarRuleWeeklies = new ArrayList<>();
        if (LocalModeManager.getInstance().isSessionLocal()) {
            WeeklyTimer weeklyTimer = new WeeklyTimer();
            // Entries are keyed by day. Weekday entries come from selectedDays, and both sets go
            // through setCoolingRulesForDay.
            Map<Integer, TreeMap<Integer, WeeklyTimerRule>> weekDays =
                    WeeklyTimerHelper.createWeekDaysWeeklyTimer(selectedDays, heatingTemperature, coolingTemperature, this);
            for (Integer key : weekDays.keySet()) {
                weeklyTimer.setCoolingRulesForDay(key, weekDays.get(key));
            }

            Map<Integer, TreeMap<Integer, WeeklyTimerRule>> weekEnds =
                    WeeklyTimerHelper.createWeekEndWeeklyTimer(heatingTemperature, coolingTemperature, this);
            for (Integer key : weekEnds.keySet()) {
                weeklyTimer.setCoolingRulesForDay(key, weekEnds.get(key));
            }

            ((HitachiLocalHitachiAirToAirHeatPump) this).saveCalendar(weeklyTimer, false);
        } else if (isWifiGateway()) {
            // Scans every weekly rule's metadata for a "device" entry equal to this URL. Any match
            // means rules already exist and nothing new is returned. Metadata that fails to parse
            // is skipped.
            boolean creatingAlarmForFirstTime = true;
            List<CalendarRuleWeekly> calendarRuleWeeklyList =
                    CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
            for (CalendarRuleWeekly rule : calendarRuleWeeklyList) {
                try {
                    JSONObject metadata = new JSONObject(rule.getMetadata());
                    if (getDeviceUrl().equals(metadata.optString("device"))) {
                        creatingAlarmForFirstTime = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (creatingAlarmForFirstTime) {
                // The weekday rules follow selectedDays; the weekend rules are added
                // unconditionally after them.
                calendarRuleWeeklies.addAll(WeeklyTimerHelper.createWeekDaysCalendarRule(selectedDays, heatingTemperature, coolingTemperature, this));
                calendarRuleWeeklies.addAll(WeeklyTimerHelper.createWeekEndCalendarRule(heatingTemperature, coolingTemperature, this));
            }
        } else {
            // Weekday entries are followed by weekend entries, and the combined list is turned
            // into command schedules under the given label.
            List<CommandScheduleByDay> allCommandScheduleByDays = new ArrayList<>();

            allCommandScheduleByDays.addAll(WeeklyTimerHelper.createWeekDaysCommands(selectedDays, heatingTemperature, coolingTemperature, this));
            allCommandScheduleByDays.addAll(WeeklyTimerHelper.createWeekEndCommands(heatingTemperature, coolingTemperature, this));
            List<CommandSchedule> commandSchedules = GenericCommandSchedulingTrigger.commandSchedulesFromCommandScheduleByDay(allCommandScheduleByDays, "Mode minuterie");

            //change the parameter types of the command schedules for this device
            HitachiDeviceHelper.changeParameterType(commandSchedules, this);

            // Every existing trigger whose device URL matches gets the new schedules and is
            // updated. A new trigger is created only when none matched, so repeated calls replace
            // rather than duplicate.
            boolean creatingAlarmForFirstTime = true;
            for (GenericCommandSchedulingTrigger trigger : triggers) {
                if (trigger.getDeviceUrl().equals(getDeviceUrl())) {
                    trigger.setCommandSchedule(commandSchedules);
                    SetupTriggerManager.getInstance().updateGenericCommandsSchedulingTrigger(trigger);
                    creatingAlarmForFirstTime = false;
                }
            }
            if (creatingAlarmForFirstTime) {
                GenericCommandSchedulingTrigger newTrigger = new GenericCommandSchedulingTrigger(getDeviceUrl(), commandSchedules);
                // The new trigger is stored as inactive and runs the same globalControl command
                // that the holiday action trigger uses.
                newTrigger.setMode(SetupTrigger.TriggerMode.inactive);
                newTrigger.setCommandFunctionName("globalControl");
                SetupTriggerManager.getInstance().createGenericCommandsSchedulingTrigger(newTrigger);
            }
        }

        return calendarRuleWeeklies;
    }

    @Override
    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date date) {
        CalendarRuleSpecificDay calendarRuleSpecificDay = new CalendarRuleSpecificDay();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        try {
            // The working rule is a clone of the freshly built one; if cloning fails, the original
            // instance is used.
            calendarRuleSpecificDay = (CalendarRuleSpecificDay) calendarRuleSpecificDay.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }

        calendarRuleSpecificDay.disableEndAndStartDate();
        calendarRuleSpecificDay.setStartYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March (2) is stored as 3.
        calendarRuleSpecificDay.setStartMonth(calendar.get(Calendar.MONTH) + 1);
        calendarRuleSpecificDay.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
        calendarRuleSpecificDay.setFinalRule(false);
        calendarRuleSpecificDay.setCalendarDayOid(null);
        calendarRuleSpecificDay.setPresenceFilter(null);
        // Priority 1, period 0 and a random range of -1 are fixed for every holiday rule; only the
        // start date varies with the argument.
        calendarRuleSpecificDay.setRandomTimeRange(-1);
        calendarRuleSpecificDay.setPriority(1);
        calendarRuleSpecificDay.setPeriod(0);

        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setOid("");
        calendarDay.setType(CalendarDay.DayType.GENERIC_DAY);
        calendarDay.setLocal(false);
        calendarDay.setLabel("Holiday : " + getDeviceUrl());

        List<CalendarDayActionTrigger> actionTriggers = new ArrayList<>();
        CalendarDayActionTrigger actionTrigger = new CalendarDayActionTrigger();
        actionTrigger.setHours(0);
        actionTrigger.setMinutes(0);
        actionTrigger.setEnabled(true);
        actionTrigger.setMetadata(getDeviceUrl());
        actionTrigger.setTriggerType(CalendarDayActionTrigger.TriggerType.UNKNOWN);

        List<CommandParameter> commandParameters = new ArrayList<>();
        // Parameter order is on/off, target temperature, ventilation mode, heating/cooling, then
        // either swing plus "off" on Wi-Fi gateways or "manu" on others. A target of 21.7 is sent
        // as "21" because of the int cast.
        commandParameters.add(new CommandParameter(getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.OFF ? "off" : "on", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter("" + (int) getCurrentTargetTemperature(), CommandParameter.Type.FLOAT));
        commandParameters.add(new CommandParameter(HitachiAirToAirHeatPump.getVentilationWifiMode(getCurrentFanSpeedState()), CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter(isHeating() ? "heating" : "cooling", CommandParameter.Type.STRING));
        if (isWifiGateway()) {
            commandParameters.add(new CommandParameter(getCurrentSwingState().toString(), CommandParameter.Type.STRING));
            commandParameters.add(new CommandParameter("off", CommandParameter.Type.STRING));
        } else {
            commandParameters.add(new CommandParameter("manu", CommandParameter.Type.STRING));
        }

        Command command = new Command();
        command.setCommandName("globalControl");
        command.setParameters(commandParameters);

        // The action targets this device's URL and carries the single restore command. It is
        // wrapped in the local action group of the 00:00 trigger.
        Action action = new Action(getDeviceUrl());
        action.addCommand(command);

        actionTrigger.setLocalActionGroup(new ActionGroup.Builder()
                .addAction(action)
                .metadata("end of absence + getDeviceUrl()").build());

        actionTriggers.add(actionTrigger);

        calendarDay.setListActions(actionTriggers);

        calendarRuleSpecificDay.setLocalCalendarDay(calendarDay);

        return calendarRuleSpecificDay;
    }


    @Override
    public Action getActionForHolidayMode(Date date, float temperature) {
        Action action = new Action(getDeviceUrl());
        if (isWifiGateway()) {
            for (Command command : DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS,
                    Math.round(temperature), EPOSDevicesStates.VentilationState.AUTO, EPOSDevicesStates.HitachiSwingState.STOP, getDeviceUrl(), EPOSDevicesStates.OnOffState.ON)) {
                action.addCommand(command);
            }
        } else {
            // The schedule trigger is disabled so it cannot override the holiday setting; setState
            // re-enables it when the device is turned off afterwards.
            if (CommandScheduleHelper.getDeviceScheduleTriggerState(getDeviceUrl())) {
                //disable the relative command schedule trigger
                CommandScheduleHelper.toggleDeviceScheduleTrigger(getDeviceUrl(), false);
            }
            for (Command command : DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(EPOSDevicesStates.HitachiAirHeatPump.HEAT, 16, EPOSDevicesStates.VentilationState.AUTO, getDeviceUrl())) {
                action.addCommand(command);
            }
            action.addCommand(DeviceCommandUtils.getCommandForSetHolidays(EPOSDevicesStates.OnOffState.ON));
        }
        return action;
    }

    /**
     * Creates a Command Schedule By Day for a range of this device type.
     *
     * @param temperature  temperature of this rule
     * @param isOn         on/off state of the rule
     * @param minutesOfDay minutes accumulated since the 00:00 of that day
     * @param day          day of the rule
     * @param heating      rule is heating or cooling
     * @return the object of CommandScheduleByDay
     */
    public static CommandScheduleByDay rangeWithTemperature(int temperature, boolean isOn, int minutesOfDay,
                                                            int day, boolean heating, boolean forceEnabled) {
        // Builds four parameters in the same order as the non-Wi-Fi globalControl command.
        // Ventilation is always "auto" and the temperature is typed INTEGER. For example, (20,
        // true, 420, day, true, false) yields on, "20", auto, heating at minute 420.
        List<CommandParameter> commandParameters = new ArrayList<>();
        commandParameters.add(new CommandParameter(isOn ? "on" : "off", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter("" + temperature, CommandParameter.Type.INTEGER));
        commandParameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter(heating ? "heating" : "cooling", CommandParameter.Type.STRING));

        return new CommandScheduleByDay(day, commandParameters, minutesOfDay, forceEnabled);
    }

    /**
     * Creates a Command Schedule By Day for a range of this device type, including the swing state.
     *
     * @param temperature       temperature of this rule
     * @param isOn              on/off state of the rule
     * @param minutesOfDay      minutes accumulated since the 00:00 of that day
     * @param day               day of the rule
     * @param heating           rule is heating or cooling
     * @param hitachiSwingState Swing state of the device
     * @return the object of CommandScheduleByDay
     */
    public static CommandScheduleByDay rangeWithTemperature(int temperature, boolean isOn, int minutesOfDay,
                                                            int day, boolean heating, boolean forceEnabled, EPOSDevicesStates.HitachiSwingState hitachiSwingState) {
        // Adds swing and a trailing "off" after the same four parameters, matching the
        // six-parameter Wi-Fi order. hitachiSwingState must be non-null because toString is called
        // on it.
        List<CommandParameter> commandParameters = new ArrayList<>();
        commandParameters.add(new CommandParameter(isOn ? "on" : "off", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter("" + temperature, CommandParameter.Type.INTEGER));
        commandParameters.add(new CommandParameter("auto", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter(heating ? "heating" : "cooling", CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter(hitachiSwingState.toString(), CommandParameter.Type.STRING));
        commandParameters.add(new CommandParameter("off", CommandParameter.Type.STRING));

        return new CommandScheduleByDay(day, commandParameters, minutesOfDay, forceEnabled);
    }

    @Override
    public Boolean isInError() {
        // Error detection is delegated entirely to the shared helper, which receives this device.
        return HitachiHelperKt.isInNonZeroErrorState(this);
    }

    @Override
    public boolean displayInList() {
        return true;
    }

    @Override
    public boolean hasWeeklyTimer() {
        return true;
    }
}
