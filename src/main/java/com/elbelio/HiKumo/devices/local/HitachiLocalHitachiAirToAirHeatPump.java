/*
 * Represents a Hitachi air-to-air heat pump reached directly over its local API. A background
 * thread polls the device's properties, states, calendar and scheduled commands, translates
 * numeric state ids and codes into named device states, and notifies the device manager. setState
 * goes the other way: it encodes the chosen settings back into the same numeric codes and sends
 * them on a new thread. It also enables or disables the calendar. getCalendar and saveCalendar
 * convert between the device's calendar JSON (triggers pointing at actions) and WeeklyTimer rules.
 * The calendar and scheduled commands cached by the polling thread are shared with these methods.
 */
package com.elbelio.HiKumo.devices.local;

import android.util.Log;

import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.local.helper.LocalHitachiAirToAirHeatPumpHelper;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.model.WeeklyTimer;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.net.HitachiAirToAirHeatPumpRequestManager;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitachiLocalHitachiAirToAirHeatPump extends HitachiHitachiAirToAirHeatPump implements ILocalHitachiDevice {
    /**
     * Last calendar successfully read by the polling thread, or null before the first success;
     * setState changes its "enabled" flag in place.
     */
    JSONObject m_calendar;
    /**
     * Scheduled commands from the latest poll; null when that poll failed.
     */
    JSONObject m_scheduled_commands;

    /**
     * Only this constructor starts polling. The thread field is initialised before the constructor
     * body runs even though it is declared below.
     */
    public HitachiLocalHitachiAirToAirHeatPump(String device_url) {
        super(new JSONObject());
        setDeviceUrl(device_url);
        m_thread_polling.start();
    }

    /**
     * Builds the device from JSON without starting the polling thread, so the cached calendar and
     * scheduled commands stay null here.
     */
    public HitachiLocalHitachiAirToAirHeatPump(JSONObject json_device) {
        super(json_device);
    }

    /**
     * Volatile so that the write in stopLocalPolling, made from another thread, is seen by the
     * polling loop.
     */
    private volatile boolean m_is_polling = true;
    // Polls the device every 10 seconds and maps its raw state ids/values to device states
    private Thread m_thread_polling = new Thread(new Runnable() {
        @Override
        public void run() {
            while (m_is_polling) {
                // The four requests run one after another on this thread each cycle, and any of
                // them may return null on failure.
                JSONObject properties = HitachiAirToAirHeatPumpRequestManager.startGetProperties(HitachiLocalHitachiAirToAirHeatPump.this);
                JSONArray states = HitachiAirToAirHeatPumpRequestManager.startGetStates(HitachiLocalHitachiAirToAirHeatPump.this);
                JSONObject calendar = HitachiAirToAirHeatPumpRequestManager.startGetCalendar(HitachiLocalHitachiAirToAirHeatPump.this);
                // A failed calendar read keeps the previous calendar, so the timer methods keep
                // working through a transient error.
                if (calendar != null)
                    m_calendar = calendar;
                // Unlike the calendar, this field is overwritten even with null, so
                // getScheduledCommands reflects only the latest poll.
                m_scheduled_commands = HitachiAirToAirHeatPumpRequestManager.startGetScheduledCommands(HitachiLocalHitachiAirToAirHeatPump.this);

                // The device counts as available only when all four requests succeeded in this
                // cycle.
                if ((properties == null) || (states == null) || (calendar == null) || (m_scheduled_commands == null))
                    HitachiLocalHitachiAirToAirHeatPump.this.setAvailable(false);
                else
                    HitachiLocalHitachiAirToAirHeatPump.this.setAvailable(true);


                if (properties != null) {
                    setLabel(properties.optString("name"));
                }


                // States are appended one by one through addState; entries whose id is not handled
                // below are ignored.
                if (states != null) {
                    for (int s = 0; s < states.length(); s++) {

                        try {
                            // Each entry is an object with a numeric "id" identifying the state
                            // and a numeric "value"; missing fields read as 0.
                            switch (states.getJSONObject(s).optInt("id")) {

                                // Id 3 carries the target temperature, stored as an integer state.
                                case 3:
                                    addState(getDeviceState("hlrrwifi:TemperatureChangeState", states.getJSONObject(s).optInt("value")));
                                    break;
                                // Fan speed codes 1, 2 and 3 mean high, medium and low; any other
                                // value, including 0 as sent by setState, reads as auto.
                                case 2:
                                    switch (states.getJSONObject(s).optInt("value")) {
                                        case 1:
                                            addState(getDeviceState("hlrrwifi:FanSpeedState", "high"));
                                            break;
                                        case 2:
                                            addState(getDeviceState("hlrrwifi:FanSpeedState", "medium"));
                                            break;
                                        case 3:
                                            addState(getDeviceState("hlrrwifi:FanSpeedState", "low"));
                                            break;
                                        default:
                                            addState(getDeviceState("hlrrwifi:FanSpeedState", "auto"));
                                            break;
                                    }

                                    break;
                                // Mode codes match those setState sends (16, 64, 80, 32, 32768).
                                // The combined codes 96 and 32832 both report autoCooling, and
                                // 32784 reports autoHeating.
                                case 1:
                                    switch (states.getJSONObject(s).optInt("value")) {
                                        case 16:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "heating"));
                                            break;
                                        case 64:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "cooling"));
                                            break;
                                        case 80:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "fan"));
                                            break;
                                        case 32:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "dehumidify"));
                                            break;
                                        case 32768:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "auto"));
                                            break;
                                        case 96:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "autoCooling"));
                                            break;
                                        case 32832:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "autoCooling"));
                                            break;
                                        case 32784:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "autoHeating"));
                                            break;
                                        default:
                                            addState(getDeviceState("hlrrwifi:ModeChangeState", "unknown"));
                                            break;
                                    }

                                    break;
                                // Main operation is on only for value 1; every other value reads
                                // as off.
                                case 0:
                                    if (states.getJSONObject(s).optInt("value") == 1)
                                        addState(getDeviceState("hlrrwifi:MainOperationState", "on"));
                                    else
                                        addState(getDeviceState("hlrrwifi:MainOperationState", "off"));

                                    break;
                                // Swing codes 1 to 3 are horizontal, vertical and both; anything
                                // else, including 0, reads as stop.
                                case 20:
                                    switch (states.getJSONObject(s).optInt("value")) {
                                        case 1: addState(getDeviceState("hlrrwifi:SwingState", "horizontal"));
                                            break;
                                        case 2: addState(getDeviceState("hlrrwifi:SwingState", "vertical"));
                                            break;
                                        case 3: addState(getDeviceState("hlrrwifi:SwingState", "both"));
                                            break;
                                        default: addState(getDeviceState("hlrrwifi:SwingState", "stop"));
                                            break;
                                    }

                                    break;
                                // Leave-home is on only for code 64, the same value setState sends
                                // to turn it on.
                                case 772:
                                    if (states.getJSONObject(s).optInt("value") == 64)
                                        addState(getDeviceState("hlrrwifi:LeaveHomeState", "on"));
                                    else
                                        addState(getDeviceState("hlrrwifi:LeaveHomeState", "off"));


                                    break;
                                // Id 256 is the measured room temperature, kept as an integer
                                // state.
                                case 256:
                                    addState(getDeviceState("hlrrwifi:RoomTemperatureState", states.getJSONObject(s).optInt("value")));
                                    break;
                                // The product model name arrives as a number and is stored as an
                                // integer state.
                                case 2304:
                                    addState(getDeviceState("core:ProductModelNameState", states.getJSONObject(s).optInt("value")));

                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The manager is notified every cycle, even when every request failed, so
                // listeners also see availability changes.
                List<String> listOfDeviceURLToUpdate = new ArrayList<String>();
                listOfDeviceURLToUpdate.add(getDeviceUrl());
                HDeviceManager.getInstance().notifyDeviceEvent(listOfDeviceURLToUpdate);

                // An interrupt only cuts the sleep short; the loop keeps running until
                // m_is_polling is false.
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached only after stopLocalPolling, once the current cycle, including its sleep,
            // has finished.
            Log.i("RequestHelper", "Polling stopped for device : " + getDeviceUrl());

        }
    });

    /**
     * Either switches the device to its weekly calendar (TIMER) or sends one direct command built
     * from the arguments. Each network call runs on a new thread, so the method returns before the
     * device has answered.
     */
    public void setState(final EPOSDevicesStates.HitachiAirHeatPump currentState, final int temperatureTarget, final EPOSDevicesStates.VentilationState fanSpeedState, final EPOSDevicesStates.HitachiSwingState swingState, final EPOSDevicesStates.OnOffState leaveHomeState) {

        final JSONObject obj_command = new JSONObject();
        JSONObject obj_temp_params = new JSONObject();
        JSONArray arr_commands = new JSONArray();


        try {
            // In timer mode no state command is sent; the cached calendar is only re-uploaded with
            // "enabled" set to 1.
            if (currentState == EPOSDevicesStates.HitachiAirHeatPump.TIMER) {
                // Copied to a local so the background thread uploads the object seen here, even if
                // polling replaces m_calendar meanwhile.
                final JSONObject calendar = m_calendar;
                if (calendar != null) {
                    calendar.put("enabled", 1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                JSONObject object = new JSONObject();
                                object.put("calendar", calendar);
                                HitachiAirToAirHeatPumpRequestManager.startUpdateCalendar(HitachiLocalHitachiAirToAirHeatPump.this, object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }


            } else {

                // Any other state disables the calendar so it does not override the manual
                // command. The cached object is changed in place, so isCalendarEnabled returns
                // false until the next poll replaces it.
                final JSONObject calendar = m_calendar;
                if (calendar != null) {
                    calendar.put("enabled", 0);
                }


                // The command always targets id 0 and device address 1.
                obj_temp_params.put("id", 0);

                obj_temp_params.put("deviceAddress", 1);

                // Only OFF powers the unit down; every other state sends mainOperation 1.
                if (currentState == EPOSDevicesStates.HitachiAirHeatPump.OFF)
                    obj_temp_params.put("mainOperation", 0);
                else
                    obj_temp_params.put("mainOperation", 1);

                obj_temp_params.put("temperature", temperatureTarget);


                // These codes are the inverse of the fan mapping in the polling thread: 1 high, 2
                // medium, 3 low, 0 for anything else.
                if (fanSpeedState == EPOSDevicesStates.VentilationState.HIGH)
                    obj_temp_params.put("fanSpeed", 1);
                else if (fanSpeedState == EPOSDevicesStates.VentilationState.MEDIUM)
                    obj_temp_params.put("fanSpeed", 2);
                else if (fanSpeedState == EPOSDevicesStates.VentilationState.LOW)
                    obj_temp_params.put("fanSpeed", 3);
                else
                    obj_temp_params.put("fanSpeed", 0);


                // The mode comes from getInternalCurrentState(), not from currentState; any value
                // other than heat, cool, fan or dehumidify is sent as 32768, which polling reads
                // back as auto.
                switch (getInternalCurrentState()) {
                    case HEAT:
                        obj_temp_params.put("mode", 16);
                        break;
                    case COOL:
                        obj_temp_params.put("mode", 64);
                        break;
                    case FAN:
                        obj_temp_params.put("mode", 80);
                        break;
                    case DEHUMIDIFY:
                        obj_temp_params.put("mode", 32);
                        break;
                    default:
                        obj_temp_params.put("mode", 32768);
                        break;
                }

                // A null or unrecognised swing state falls through to 3 (both).
                if (swingState == EPOSDevicesStates.HitachiSwingState.STOP)
                    obj_temp_params.put("swing", 0);
                else if (swingState == EPOSDevicesStates.HitachiSwingState.HORIZONTAL)
                    obj_temp_params.put("swing", 1);
                else if (swingState == EPOSDevicesStates.HitachiSwingState.VERTICAL)
                    obj_temp_params.put("swing", 2);
                else
                    obj_temp_params.put("swing", 3);


                obj_temp_params.put("buzzer", 7);


                // 64 enables leave-home and 0 disables it, matching state id 772 in polling.
                if (leaveHomeState == EPOSDevicesStates.OnOffState.ON)
                    obj_temp_params.put("leaveHome", 64);
                else
                    obj_temp_params.put("leaveHome", 0);


                arr_commands.put(obj_temp_params);
                // A fresh random execId is generated for each call.
                obj_command.put("execId", UUID.randomUUID().toString());
                obj_command.put("commands", arr_commands);

                // On the same thread, the calendar update (with "enabled" 0) is sent first and the
                // state command second, so the two requests never overlap.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jCalendar = new JSONObject();
                            jCalendar.put("calendar", calendar);
                            if (calendar != null)
                                HitachiAirToAirHeatPumpRequestManager.startUpdateCalendar(HitachiLocalHitachiAirToAirHeatPump.this, jCalendar);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HitachiAirToAirHeatPumpRequestManager.startSetState(HitachiLocalHitachiAirToAirHeatPump.this, obj_command);
                    }
                }).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * False when no calendar has been read yet, or when its "enabled" field is missing or not 1.
     */
    public boolean isCalendarEnabled() {
        return (m_calendar != null) && m_calendar.optInt("enabled") == 1;

    }

    /**
     * Reads the cached calendar and builds cooling and heating rules for days 1 to 7.
     */
    @Override
    public WeeklyTimer getCalendar() {

        WeeklyTimer weeklyTimer = new WeeklyTimer();


        // Triggers and actions are linked by id: each trigger names an actionId, and the commands
        // live in the matching action.
        JSONArray array_triggers = m_calendar.optJSONArray("triggers");

        // Each day scans every trigger, so the work is 7 × triggers × actions.
        for (int i = 1; i <= 7; i++) {
            TreeMap<Integer, WeeklyTimerRule> coolingRules = new TreeMap<>();
            TreeMap<Integer, WeeklyTimerRule> heatingRules = new TreeMap<>();

            int day = i;
            for (int i2 = 0; i2 < array_triggers.length(); i2++) {
                JSONObject trigger = array_triggers.optJSONObject(i2);
                // Calendar days are zero-based; day 0 belongs to day rank 1, and saveCalendar
                // subtracts the 1 again.
                if (trigger.optInt("day") + 1 == day) {
                    List<CommandParameter> heatingCommands = new ArrayList<>();
                    List<CommandParameter> coolingCommands = new ArrayList<>();
                    int hour = trigger.optInt("hour");
                    int min = trigger.optInt("minute");

                    // Time is minutes after midnight; e.g. 07:30 gives 450.
                    int time = (hour * 60) + min;

                    JSONArray array_actions = m_calendar.optJSONArray("actions");
                    for (int i3 = 0; i3 < array_actions.length(); i3++) {

                        // Only the first action with a matching id is used (break), and only the
                        // first command in that action.
                        if (trigger.optString("actionId").equals(array_actions.optJSONObject(i3).optString("id"))) {

                            coolingCommands.addAll(LocalHitachiAirToAirHeatPumpHelper.jsonToCommandParameter(array_actions.optJSONObject(i3).optJSONArray("commands").optJSONObject(0)));
                            heatingCommands.addAll(LocalHitachiAirToAirHeatPumpHelper.jsonToCommandParameter(array_actions.optJSONObject(i3).optJSONArray("commands").optJSONObject(0)));

                            List<CommandParameter> parameterList = LocalHitachiAirToAirHeatPumpHelper.jsonToCommandParameter(array_actions.optJSONObject(i3).optJSONArray("commands").optJSONObject(0));

                            // Parameter index 3 holds the mode. The day's heating flag follows the
                            // last matching trigger of that day.
                            if (parameterList.size() > 0 && parameterList.get(3).getValue().equals("heating")) {
                                weeklyTimer.setIsHeatingForDay(day, true);
                            } else {
                                weeklyTimer.setIsHeatingForDay(day, false);
                            }
                            // The cooling and heating rules come from the same action, and each
                            // has its mode at index 3 set to its own side.
                            coolingCommands.get(3).setValue("cooling");
                            heatingCommands.get(3).setValue("heating");
                            break;
                        }
                    }
                    WeeklyTimerRule coolingRule = new WeeklyTimerRule(trigger.optString("actionId"), trigger.optString("triggerId"), time, coolingCommands, day, false);
                    WeeklyTimerRule heatingRule = new WeeklyTimerRule(trigger.optString("actionId"), trigger.optString("triggerId"), time, heatingCommands, day, false);

                    // The rules are keyed by time, so each day's TreeMap is ordered by time; a
                    // second trigger at the same minute replaces the first.
                    coolingRules.put(time, coolingRule);
                    heatingRules.put(time, heatingRule);
                }

            }
            weeklyTimer.setCoolingRulesForDay(i, coolingRules);
            weeklyTimer.setHeatingRulesForDay(i, heatingRules);
        }

        return weeklyTimer;
    }

    /**
     * Builds a new calendar containing only the heating or only the cooling rules, so the rules of
     * the other side are not part of the upload.
     */
    @Override
    public void saveCalendar(WeeklyTimer weeklyTimer, boolean isHeating) {
        final JSONObject data = new JSONObject();
        JSONObject calendar = new JSONObject();
        JSONArray array_action = new JSONArray();
        JSONArray array_trigger = new JSONArray();


        try {
            List<WeeklyTimerRule> timerList;
            if (isHeating)
                timerList = weeklyTimer.getHeatingCommandToList();
            else
                timerList = weeklyTimer.getCoolingCommandToList();

            for (WeeklyTimerRule timer : timerList) {
                JSONObject obj_action = new JSONObject();
                JSONArray command_list = new JSONArray();
                String action_id;
                // Existing ids are kept so triggers and actions stay linked across saves; new
                // rules get random UUIDs.
                if (StringUtils.isEmpty(timer.getActionId())) {
                    action_id = UUID.randomUUID().toString();
                } else {
                    action_id = timer.getActionId();
                }
                String trigger_id;
                if (StringUtils.isEmpty(timer.getTriggerId())) {
                    trigger_id = UUID.randomUUID().toString();
                } else {
                    trigger_id = timer.getTriggerId();
                }
                // Each rule becomes one action holding a single command, mirroring getCalendar,
                // which reads only the first command.
                command_list.put(LocalHitachiAirToAirHeatPumpHelper.commandParameterToJson(timer.getParameters()));

                obj_action.put("id", action_id);
                obj_action.put("commands", command_list);

                array_action.put(obj_action);

                JSONObject obj_trigger = new JSONObject();
                // This converts back to the zero-based day used by the device.
                obj_trigger.put("day", timer.getDayRank() - 1);
                // The minute count is split back into hour and minute; e.g. 450 gives hour 7,
                // minute 30. Seconds are always 0.
                int hour = timer.getTime() / 60;
                int minute = timer.getTime() % 60;
                obj_trigger.put("hour", hour);
                obj_trigger.put("minute", minute);
                obj_trigger.put("second", 0);
                obj_trigger.put("actionId", action_id);
                obj_trigger.put("triggerId", trigger_id);
                array_trigger.put(obj_trigger);
            }
            // The enabled flag is carried over from the cached calendar, and defaults to 0 when
            // none has been read.
            if (m_calendar == null) {
                calendar.put("enabled", 0);

            } else {
                calendar.put("enabled", m_calendar.optInt("enabled"));
            }
            calendar.put("triggers", array_trigger);
            calendar.put("actions", array_action);

            data.put("calendar", calendar);
            // The upload runs on a new thread. m_calendar is not updated here; the next successful
            // poll picks up the saved calendar.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HitachiAirToAirHeatPumpRequestManager.startUpdateCalendar(HitachiLocalHitachiAirToAirHeatPump.this, data);
                }
            }).start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a cached calendar exists and has at least one trigger.
     */
    @Override
    public boolean isWeeklyTimerDefined() {
        return (m_calendar != null) && (m_calendar.optJSONArray("triggers") != null) && (m_calendar.optJSONArray("triggers").length() > 0);
    }

    /**
     * Integer values are stored as their decimal string under the INTEGER type.
     */
    private static DeviceState getDeviceState(String name, int value) {
        DeviceState operationModeState = new DeviceState();
        operationModeState.setName(name);
        operationModeState.setType(CommandParameter.Type.INTEGER);
        operationModeState.setValue("" + value);

        return operationModeState;
    }

    private static DeviceState getDeviceState(String name, String value) {
        DeviceState operationModeState = new DeviceState();
        operationModeState.setName(name);
        operationModeState.setType(CommandParameter.Type.STRING);
        operationModeState.setValue(value);

        return operationModeState;
    }

    @Override
    public Boolean isInError() {
        return super.isInError();
    }

    /**
     * May be null before the first poll or after a failed one.
     */
    public JSONObject getScheduledCommands() {
        return m_scheduled_commands;
    }


    @Override
    public boolean isWifiGateway() {
        return true;
    }

    /**
     * Polling stops only once the loop next checks the flag, which can take up to one full cycle
     * plus the 10-second sleep, because the thread is not interrupted.
     */
    @Override
    public void stopLocalPolling() {
        m_is_polling = false;
    }
}
