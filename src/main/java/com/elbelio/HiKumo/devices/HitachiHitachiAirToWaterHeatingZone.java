/*
 * Adapts a heating-zone device model for the app: it picks the view to inflate from whether the
 * main component has a sensor, replaces default labels, and decides availability from the session
 * mode and the gateway that owns the device URL. goGreen moves the current setpoint by one degree,
 * clamped to 5–35 only while heating, and turns the result into zone commands. Weekly timers are
 * kept as one generic scheduling trigger per device URL when the main component has a sensor;
 * otherwise zone 1 hands the request to the main component and zone 2 changes nothing. Holiday
 * mode builds a one-day calendar rule that fires at midnight with commands captured from the
 * zone's state at build time, plus a separate action that switches to the holidays state with a
 * given temperature and manual mode.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiDeviceHelper;
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterHeatingZoneNoSensorView;
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterHeatingZoneSensorView;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.devices.views.tiles.HitachiAirToWaterHeatingZoneTileView;
import com.elbelio.HiKumo.helper.WeeklyTimerHelper;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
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

import org.json.JSONObject;

public class HitachiHitachiAirToWaterHeatingZone extends HitachiAirToWaterHeatingZone implements IHitachiDevice {

    /**
     * Upper clamp for goGreen, applied only on the heating branch when raising the setpoint.
     */
    public final static float MAX_TEMPERATURE = 35;
    /**
     * Lower clamp for goGreen, applied only on the heating branch when lowering the setpoint.
     */
    public final static float MIN_TEMPERATURE = 5;

    public HitachiHitachiAirToWaterHeatingZone(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public boolean displayInList() {
        return true;
    }

    @Override
    public HitachiDeviceView<?> getView(Context context, ViewGroup parent, boolean attachToRoot) {
        // The sensor flag is read from the main component, which is dereferenced without a check,
        // so the zone must have one; zones without a sensor fall through to the no-sensor layout.
        if (getMainComponent().hasSensor()) {
            HitachiAirToWaterHeatingZoneSensorView view = (HitachiAirToWaterHeatingZoneSensorView) LayoutInflater.from(context).inflate(R.layout.device_view_hitachi_air_to_water_heating_zone_sensor, parent, attachToRoot);
            // The cast above assumes the layout's root view is of this class; setDevice binds the
            // view to this zone.
            view.setDevice(this);
            return view;
        }
        HitachiAirToWaterHeatingZoneNoSensorView view = (HitachiAirToWaterHeatingZoneNoSensorView) LayoutInflater.from(context).inflate(R.layout.device_view_hitachi_air_to_water_heating_zone_no_sensor, parent, attachToRoot);
        view.setDevice(this);

        return view;
    }

    @Override
    public HitachiDeviceView<?> getTileView(Context context, ViewGroup parent, boolean attachToRoot) {
        HitachiAirToWaterHeatingZoneTileView tileView = (HitachiAirToWaterHeatingZoneTileView) LayoutInflater.from(context).inflate(R.layout.device_tile_view_hitachi_air_to_water_heating_zone, parent, attachToRoot);
        tileView.setDevice(this);

        return tileView;
    }

    /**
     * Returns null rather than an empty list when the zone is OFF, so callers must check for null.
     */
    public List<Command> goGreen(boolean goGreen) {
        List<Command> commands = null;
        if (getCurrentState() != HitachiAirToWaterState.OFF) {
            float temperature = getCurrentTemperature();
            boolean isHeating = isHeating();
            if (goGreen) {
                // Heating and going green lowers the setpoint by one, never below MIN_TEMPERATURE;
                // e.g. 21.0 becomes 20.0, while 5.0 stays 5.0.
                if (isHeating && temperature > MIN_TEMPERATURE) {
                    temperature--;
                } else if (!isHeating) {
                    temperature++;
                }
            } else {
                // Leaving green while heating raises the setpoint, capped at MAX_TEMPERATURE (35.0
                // stays 35.0); when not heating it is lowered with no floor.
                if (isHeating && temperature < MAX_TEMPERATURE) {
                    temperature++;
                } else if (!isHeating) {
                    temperature--;
                }
            }
            // The current state is resent with UNKNOWN as the second state; the int cast
            // truncates, so 19.6 raised to 20.6 is sent as 20.
            commands = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(getCurrentState(), HitachiAirToWaterState.UNKNOWN, isHeating, true, true, true, (int) temperature, getDeviceUrl());
        }
        return commands;
    }

    @Override
    public String getLabel(Context context) {
        // Labels containing "MODBUS" are replaced by a localized zone 1 or zone 2 name chosen by
        // isZone1(); any other label is returned unchanged.
        if (super.getLabel().contains("MODBUS")) {
            if (isZone1()) {
                return context.getString(R.string.device_default_name_zone_one);
            } else {
                return context.getString(R.string.device_default_name_zone_two);
            }
        } else {
            return super.getLabel();
        }
    }

    @Override
    public boolean isAvailable() {
        // The base class's availability check must pass before the session or gateway is looked
        // at.
        if (!super.isAvailable())
            return false;

        try {
            // In a local session the gateway lookup is skipped and the zone counts as available.
            if (LocalModeManager.getInstance().isSessionLocal())
                return true;
            // The host part of the device URL is used as the gateway id.
            URI uri = new URI(getDeviceUrl());
            Gateway gateway = GatewayManager.getInstance().getGatewayById(uri.getHost());
            // An unknown gateway, like a malformed URL caught below, ends in false.
            if (gateway != null) {
                return gateway.isAlive();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] daysOfWeek, int hours, int minutes) {
        if (getMainComponent().hasSensor()) {
            // All existing triggers are fetched so that one bound to this device URL can be
            // updated in place instead of adding another.
            List<GenericCommandSchedulingTrigger> existingTriggers = SetupTriggerManager.getInstance().getAllGenericCommandSchedulingTriggers(); // get existing trigger
            List<CommandScheduleByDay> listSchedules = new ArrayList<>();
            // WE commands
            listSchedules.addAll(WeeklyTimerHelper.createWeekEndCommands(hours, minutes, this));
            // WD commands
            listSchedules.addAll(WeeklyTimerHelper.createWeekDaysCommands(daysOfWeek, hours, minutes, this));

            // Week-end and week-day schedules are merged into one list and converted into
            // CommandSchedule entries under a fixed label.
            List<CommandSchedule> commandSchedules = GenericCommandSchedulingTrigger.commandSchedulesFromCommandScheduleByDay(listSchedules, "Mode minuterie");
            // Runs before the schedules are attached to any trigger, so both the update and the
            // create paths receive the adjusted schedules.
            HitachiDeviceHelper.changeParameterType(commandSchedules, this);
            boolean isUpdated = false;
            // Every trigger whose URL matches is updated, not only the first, so duplicates all
            // end up with the same schedules.
            for (GenericCommandSchedulingTrigger trigger : existingTriggers) {
                if (trigger.getDeviceUrl().equals(getDeviceUrl())) {
                    isUpdated = true;
                    trigger.setCommandSchedule(commandSchedules);
                    SetupTriggerManager.getInstance().updateGenericCommandsSchedulingTrigger(trigger);
                }
            }

            // A new trigger is created only when none matched; it starts inactive and uses the
            // "globalControl" command function.
            if (!isUpdated) {
                GenericCommandSchedulingTrigger genericCommandTrigger = new GenericCommandSchedulingTrigger(this.getDeviceUrl(), commandSchedules);
                genericCommandTrigger.setMode(SetupTrigger.TriggerMode.inactive);
                genericCommandTrigger.setCommandFunctionName("globalControl");
                SetupTriggerManager.getInstance().createGenericCommandsSchedulingTrigger(genericCommandTrigger);
            }
        } else {
            // Without a sensor only zone 1 forwards the request, so the main component's own
            // trigger holds the schedule and zone 2 makes no change.
            if (isZone1()) {
                IHitachiDevice mainComponent = (IHitachiDevice) getMainComponent();
                mainComponent.createWeeklyRules(daysOfWeek, hours, minutes);
            }
        }

        // Rules are stored as triggers, so an empty list is returned whichever branch ran.
        return new ArrayList<>();
    }

    @Override
    public boolean hasWeeklyTimer() {
        // Reports a weekly timer even for zone 2 without a sensor, where createWeeklyRules does
        // nothing.
        return true;
    }

    @Override
    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date date) {
        CalendarRuleSpecificDay calendarRuleSpecificDay = new CalendarRuleSpecificDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        try {
            // If cloning fails, the freshly built instance is used as it is.
            calendarRuleSpecificDay = (CalendarRuleSpecificDay) calendarRuleSpecificDay.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        calendarRuleSpecificDay.disableEndAndStartDate();
        calendarRuleSpecificDay.setStartYear(calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding one gives 1–12; e.g. a March date gives MONTH
        // 2 and start month 3.
        calendarRuleSpecificDay.setStartMonth(calendar.get(Calendar.MONTH) + 1);
        calendarRuleSpecificDay.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
        calendarRuleSpecificDay.setFinalRule(false);
        calendarRuleSpecificDay.setCalendarDayOid(null);
        calendarRuleSpecificDay.setPresenceFilter(null);
        calendarRuleSpecificDay.setRandomTimeRange(-1);
        calendarRuleSpecificDay.setPriority(1);
        calendarRuleSpecificDay.setPeriod(0);

        CalendarDay rootCalendarDay = new CalendarDay();
        rootCalendarDay.setOid("");
        rootCalendarDay.setType(CalendarDay.DayType.GENERIC_DAY);
        rootCalendarDay.setLocal(false);
        // The label embeds the device URL, so each zone gets its own holiday day.
        rootCalendarDay.setLabel("Holiday : " + getDeviceUrl());

        List<CalendarDayActionTrigger> triggers = new ArrayList<>();
        CalendarDayActionTrigger ligthTrigger = new CalendarDayActionTrigger();
        // The action trigger fires at 00:00 on the start day set above.
        ligthTrigger.setHours(0);
        ligthTrigger.setMinutes(0);
        ligthTrigger.setEnabled(true);
        ligthTrigger.setMetadata(getDeviceUrl());
        ligthTrigger.setTriggerType(CalendarDayActionTrigger.TriggerType.UNKNOWN);
        Action holidayAction = new Action(getDeviceUrl());
        // Commands capture the zone's state, heating mode and rounded temperature when the rule is
        // built, not when it fires; e.g. 20.5 rounds to 21.
        List<Command> commands = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(getCurrentState(), HitachiAirToWaterState.UNKNOWN, isHeating(), true, true, true, Math.round(getCurrentTemperature()), getDeviceUrl());
        for (Command command : commands) {
            holidayAction.addCommand(command);
        }
        // The metadata joins "end of absence" directly to the URL without a separator.
        ActionGroup actionGroup = new ActionGroup.Builder().addAction(holidayAction).metadata("end of absence" + getDeviceUrl()).build();
        ligthTrigger.setLocalActionGroup(actionGroup);
        triggers.add(ligthTrigger);
        rootCalendarDay.setListActions(triggers);
        // The result nests rule, calendar day, trigger list, action group and action, with one
        // trigger and one action.
        calendarRuleSpecificDay.setLocalCalendarDay(rootCalendarDay);
        return calendarRuleSpecificDay;
    }

    @Override
    public Action getActionForHolidayMode(Date date, float temperature) {
        Action holidayAction = new Action(getDeviceUrl());

        // If this device's schedule trigger is active it is switched off while the action is being
        // built, before the action itself runs.
        if (CommandScheduleHelper.getDeviceScheduleTriggerState(getDeviceUrl())) {
            CommandScheduleHelper.toggleDeviceScheduleTrigger(getDeviceUrl(), false);
        }

        HitachiAirToWaterState controlMode = HitachiAirToWaterState.HOLIDAYS;
        // The holidays state is sent with the temperature rounded to an int; e.g. 16.4 becomes 16.
        List<Command> commands = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(controlMode, HitachiAirToWaterState.UNKNOWN, isHeating(), true, true, true, Math.round(temperature), getDeviceUrl());
        for (Command command : commands) {
            holidayAction.addCommand(command);
        }
        // A setAutoManuMode command with the single string parameter "manu" is appended after the
        // zone commands, so it is last in the action.
        Command setModeCommand = new Command();
        setModeCommand.setCommandName("setAutoManuMode");
        setModeCommand.addParameter(new CommandParameter("manu", CommandParameter.Type.STRING));
        holidayAction.addCommand(setModeCommand);
        return holidayAction;
    }
}
