/*
 * Adapts the main component that the zones belong to: it is hidden from the device list, inflates
 * its own view with an empty tile layout, and takes its label from a string resource. Weekly
 * timers are kept as one generic trigger per device URL using the "setEcoComfortMode" function,
 * and rangeWithMode builds the four string parameters each scheduled entry carries: mode, heat or
 * cool, zone 1 run or stop, zone 2 run or stop. controlZone1 and controlZone2 set one zone's state
 * while keeping the other zone's run status and the heating mode, taken from the zone device or
 * from a setEcoComfortMode command that is executing. goGreen switches between COMFORT and ECO,
 * and setSpaceAutoManuMode sends auto or manual and space-mode commands in one apply. Both holiday
 * methods return null.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterMainComponentView;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.extension.StringExtensionKt;
import com.elbelio.HiKumo.helper.WeeklyTimerHelper;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceCommandUtils;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterMainComponent;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandSchedule;
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HitachiHitachiAirToWaterMainComponent extends HitachiAirToWaterMainComponent implements IHitachiDevice, DeviceTrait {

    public HitachiHitachiAirToWaterMainComponent(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public boolean displayInList() {
        // The component is not listed as a device of its own.
        return false;
    }

    @Override
    public HitachiDeviceView<?> getView(Context context, ViewGroup parent, boolean attachToRoot) {
        HitachiAirToWaterMainComponentView view = (HitachiAirToWaterMainComponentView) LayoutInflater.from(context).inflate(R.layout.device_view_hitachi_air_to_water_main_component, parent, attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public HitachiDeviceView<?> getTileView(Context context, ViewGroup parent, boolean attachToRoot) {
        // The tile reuses the main view class but inflates the empty tile layout.
        HitachiAirToWaterMainComponentView view = (HitachiAirToWaterMainComponentView) LayoutInflater.from(context).inflate(R.layout.device_tile_view_empty, parent, attachToRoot);
        view.setDevice(this);
        return view;
    }

    @Override
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] daysOfWeek, int hours, int minutes) {
        List<GenericCommandSchedulingTrigger> existingTriggers = SetupTriggerManager.getInstance().getAllGenericCommandSchedulingTriggers(); // get existing trigger
        List<CommandScheduleByDay> listSchedules = new ArrayList<>();
        // WE commands
        listSchedules.addAll(WeeklyTimerHelper.createWeekEndCommands(hours, minutes, this));
        // WD commands
        listSchedules.addAll(WeeklyTimerHelper.createWeekDaysCommands(daysOfWeek, hours, minutes, this));

        // Week-end and week-day schedules are merged under the same fixed label the zones use.
        List<CommandSchedule> commandSchedules = GenericCommandSchedulingTrigger.commandSchedulesFromCommandScheduleByDay(listSchedules, "Mode minuterie");

        boolean isUpdated = false;
        // Every trigger bound to this URL gets the new schedules; a new one is made only if none
        // matched.
        for (GenericCommandSchedulingTrigger trigger : existingTriggers) {
            if (trigger.getDeviceUrl().equals(getDeviceUrl())) {
                isUpdated = true;
                trigger.setCommandSchedule(commandSchedules);
                SetupTriggerManager.getInstance().updateGenericCommandsSchedulingTrigger(trigger);
            }
        }

        if (!isUpdated) {
            GenericCommandSchedulingTrigger genericCommandTrigger = new GenericCommandSchedulingTrigger(this.getDeviceUrl(), commandSchedules);
            genericCommandTrigger.setMode(SetupTrigger.TriggerMode.inactive);
            // The function name matches the command controlZone1 and controlZone2 read back, whose
            // parameters follow rangeWithMode's order.
            genericCommandTrigger.setCommandFunctionName("setEcoComfortMode");
            SetupTriggerManager.getInstance().createGenericCommandsSchedulingTrigger(genericCommandTrigger);
        }

        return new ArrayList<>();
    }

    public List<Command> goGreen(boolean goGreen) {
        List<Command> commands = null;
        // A zone counts as active only if it exists and its circuit is exactly ON, stricter than
        // controlZone1/2, where anything not OFF counts.
        boolean isZone1Active = getZone1() != null && getZone1().getStatusCircuitState() == EPOSDevicesStates.OnOffState.ON;
        boolean isZone2Active = getZone2() != null && getZone2().getStatusCircuitState() == EPOSDevicesStates.OnOffState.ON;
        // Only COMFORT switches to ECO here; any other state leaves commands null, which is
        // returned.
        if (goGreen) {
            // Set ECO
            if (getCurrentState() == HitachiAirToWaterState.COMFORT) {
                commands = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.ECO, HitachiAirToWaterState.UNKNOWN, isHeating(), false, isZone1Active, isZone2Active, 0, getDeviceUrl());
            }
        } else {
            // Set Comfort
            if (getCurrentState() == HitachiAirToWaterState.ECO) {
                // Only ECO switches back to COMFORT; the heating mode and each zone's active flag
                // are passed through.
                commands = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.COMFORT, HitachiAirToWaterState.UNKNOWN, isHeating(), false, isZone1Active, isZone2Active, 0, getDeviceUrl());
            }
        }
        return commands;
    }

    @Override
    public String getDeviceLabel() {
        // The label comes from a string resource, not from the device data.
        return StringExtensionKt.getString(R.string.error_code_main_component_fake_name);
    }

    @Override
    public List<Device> getDeviceAssociated() {
        return getAssociatedDevice();
    }

    public void setSpaceAutoManuMode(boolean isAuto, boolean isComfort, boolean isEco, String label) {
        List<Command> commands = new ArrayList<>();
        // The auto or manual command comes first, followed by the space-mode commands.
        if (isAuto) {
            commands.addAll(DeviceCommandUtils.getCommandForHitachiAirToWaterSetAutoManuMode(HitachiAirToWaterState.AUTO));
        } else {
            commands.addAll(DeviceCommandUtils.getCommandForHitachiAirToWaterSetAutoManuMode(HitachiAirToWaterState.MANU));
        }

        // Comfort wins when both flags are true; with neither, the current space mode from
        // getSpaceMode() is resent.
        if (isComfort) {
            commands.addAll(DeviceCommandUtils.getCommandForHitachiAirToWaterSetSpaceMode(HitachiAirToWaterState.COMFORT));
        } else if (isEco) {
            commands.addAll(DeviceCommandUtils.getCommandForHitachiAirToWaterSetSpaceMode(HitachiAirToWaterState.ECO));
        } else {
            commands.addAll(DeviceCommandUtils.getCommandForHitachiAirToWaterSetSpaceMode(getSpaceMode()));
        }

        // All commands go out in a single apply under the given label.
        applyWithCommand(commands, label, false);
    }

    @Override
    public boolean hasWeeklyTimer() {
        return false;
    }

    @Override
    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date date) {
        // Holiday mode is not supported; callers must handle null.
        return null;
    }

    @Override
    public Action getActionForHolidayMode(Date date, float temperature) {
        return null;
    }

    @Override
    public String getLabel(Context context) {
        // Labels containing "MODBUS" are replaced by a localized name; others are returned
        // unchanged.
        if (super.getLabel().contains("MODBUS")) {
            return context.getString(R.string.device_default_name_main_component);
        } else {
            return super.getLabel();
        }
    }

    /**
     * Send Command for control of Zone1
     * Global Control
     */
    public void controlZone1(HitachiAirToWaterState state, HitachiAirToWaterState previousState, boolean isHeating, String metadata) {
        // Uses the component's own isHeating() as the current heating mode and forwards the
        // isHeating argument unchanged.
        controlZone1(state, previousState, isHeating(), isHeating, metadata);
    }

    public void controlZone1(HitachiAirToWaterState state, HitachiAirToWaterState previousState, boolean isCurrentHeating, boolean isHeating, String metadata) {
        // A missing zone 2 counts as inactive; an existing one is active unless its circuit is
        // OFF.
        boolean isZone2Active = false;
        if (getZone2() != null) {
            isZone2Active = getZone2().getStatusCircuitState() != EPOSDevicesStates.OnOffState.OFF;
        }

        // OFF is never sent as a state; it is mapped to COMFORT.
        if (state == HitachiAirToWaterState.OFF) {
            state = HitachiAirToWaterState.COMFORT;
        }

        // While an action is executing, a pending setEcoComfortMode command overrides both flags;
        // e.g. parameters [mode, "heat", "run", "stop"] give zone 2 inactive and heating true.
        // With several such commands the last one wins.
        if (isExecuting()) {
            for (Action action : getCurrentExecutedActions()) {
                for (Command command : action.getCommands()) {
                    if (command.getCommandName().equals("setEcoComfortMode")) {
                        isZone2Active = command.getParameters().get(3).getValue().equalsIgnoreCase("run");
                        isCurrentHeating = command.getParameters().get(1).getValue().equalsIgnoreCase("heat");
                    }
                }
            }
        }

        // Zone 2's status follows the isHeating argument in the argument list, mirroring
        // controlZone2, which puts zone 1's status before it.
        setState(state, previousState, isCurrentHeating, false, isHeating, isZone2Active, 20, metadata);
    }

    /**
     * Send Command for control of Zone2
     * Global Control
     */
    public void controlZone2(HitachiAirToWaterState state, HitachiAirToWaterState previousState, boolean isHeating, String metadata) {
        // Same as the zone 1 overload: the component's own heating mode is passed as the current
        // one.
        controlZone2(state, previousState, isHeating(), isHeating, metadata);
    }

    public void controlZone2(HitachiAirToWaterState state, HitachiAirToWaterState previousState, boolean isCurrentHeating, boolean isHeating, String metadata) {
        boolean isZone1Active = false;
        if (getZone1() != null) {
            // A missing zone 1 counts as inactive; an existing one is active unless its circuit is
            // OFF.
            isZone1Active = getZone1().getStatusCircuitState() != EPOSDevicesStates.OnOffState.OFF;
        }

        if (state == HitachiAirToWaterState.OFF) {
            state = HitachiAirToWaterState.COMFORT;
        }

        if (isExecuting()) {
            for (Action action : getCurrentExecutedActions()) {
                for (Command command : action.getCommands()) {
                    if (command.getCommandName().equals("setEcoComfortMode")) {
                        // Parameter 2 holds zone 1's run or stop value and parameter 1 heat or
                        // cool, as built by rangeWithMode.
                        isZone1Active = command.getParameters().get(2).getValue().equalsIgnoreCase("run");
                        isCurrentHeating = command.getParameters().get(1).getValue().equalsIgnoreCase("heat");
                    }
                }
            }
        }

        // Zone 1's status goes before the isHeating argument, the reverse of controlZone1.
        setState(state, previousState, isCurrentHeating, false, isZone1Active, isHeating, 20, metadata);
    }

    /**
     * Method used to create a Scheduler based on the new state of the Space Heating Temperature (Mode)
     */
    public CommandScheduleByDay rangeWithMode(HitachiAirToWaterState mode, boolean isHeating, boolean z1Status, boolean z2Status, int hour, int dayOfWeek, boolean enable) {
        // The parameter order, mode then heat or cool then zone 1 then zone 2, is what
        // controlZone1/2 rely on when indexing 1, 2 and 3.
        List<CommandParameter> params = new ArrayList<>();
        params.add(new CommandParameter(mode.toString(), CommandParameter.Type.STRING));
        params.add(new CommandParameter(isHeating ? "heat" : "cool", CommandParameter.Type.STRING));
        params.add(new CommandParameter(z1Status ? "run" : "stop", CommandParameter.Type.STRING));
        params.add(new CommandParameter(z2Status ? "run" : "stop", CommandParameter.Type.STRING));
        // Day of week, hour and the enabled flag are passed through unchanged to the schedule
        // entry.
        return new CommandScheduleByDay(dayOfWeek, params, hour, enable);
    }

}
