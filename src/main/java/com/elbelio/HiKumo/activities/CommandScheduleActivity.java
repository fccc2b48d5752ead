/*
 * Loads a weekly-timer slot, its neighbouring slots, the day's rule map and the device from
 * CommandScheduleEditManager, which must hold them before this screen starts. onCreate chooses the
 * controls by device kind and reads the slot's parameters into them by index. The controls then
 * hold the edited state until save copies the parameters, overwrites the edited indexes and writes
 * the copy back into the slot. The start time is edited apart in m_time and moves the slot in the
 * day map only on save, so cancel leaves both the slot and the map untouched.
 */
package com.elbelio.HiKumo.activities;

import android.app.TimePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.databinding.ActivityCommandScheduleBinding;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiDeviceHelper;
import com.elbelio.HiKumo.managers.CommandScheduleEditManager;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwingState;
import com.drarefen.epos.device.EPOSDevicesStates.VentilationState;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.models.CommandParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Edits the weekly timer slot held by CommandScheduleEditManager: its start time and the command
 * it sends. Save writes the slot back into the day's rules and calls notifySave; close and back
 * discard the changes through notifyCancel.
 * <p>
 * Slot parameters, by device:
 * air-to-air [on/off, temperature, fan, heating/cooling, (swing, leave home)];
 * air-to-water zone with a sensor [auto/off, heat/cool, temperature];
 * air-to-water zone without a sensor [eco/comfort, heat/cool, zone 1 run/stop, zone 2 run/stop].
 */
public class CommandScheduleActivity extends HitachiActivity {

    private ActivityCommandScheduleBinding m_binding;
    private VerticalSlideTemperatureView m_vs_temp_view_slider;

    /**
     * The slot being edited; save changes this object in place, so whoever holds it through the
     * manager sees the new values.
     */
    private WeeklyTimerRule m_rule;
    /**
     * Neighbouring slots that bound the start time; null when there is none.
     */
    private WeeklyTimerRule m_previous_rule;
    private WeeklyTimerRule m_next_rule;
    /**
     * The day's slots keyed by start time; save re-keys the slot when its time changes, and when
     * this map is null only the slot's own time changes.
     */
    private TreeMap<Integer, WeeklyTimerRule> m_day_rules;
    private IHitachiDevice m_device;

    /** Start time being edited, in minutes from midnight. */
    private int m_time;
    /**
     * Fan state shown and saved for air-to-air units; AUTO stands in when the slot's value is not
     * recognised.
     */
    private VentilationState m_fan_state = VentilationState.AUTO;

    private boolean isZone() {
        return m_device instanceof HitachiAirToWaterHeatingZone;
    }

    private boolean isZoneWithSensor() {
        // The sensor is looked up on the zone's main component, not on the zone.
        return isZone() && ((HitachiAirToWaterHeatingZone) m_device).getMainComponent().hasSensor();
    }

    /** Index of the run/stop parameter of a zone without a sensor. */
    private int zoneStatusIndex() {
        // Zone 1 uses parameter 2 and zone 2 uses parameter 3, so each zone edits only its own
        // run/stop value.
        return ((HitachiAirToWaterHeatingZone) m_device).isZone1() ? 2 : 3;
    }

    /** Index of the heating/cooling parameter. */
    private int heatingIndex() {
        return isZone() ? 1 : 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_binding = ActivityCommandScheduleBinding.inflate(getLayoutInflater());
        setContentView(m_binding.getRoot());

        CommandScheduleEditManager manager = CommandScheduleEditManager.getInstance();
        m_rule = manager.getCurrentCommand();
        m_previous_rule = manager.getPreviousCommand();
        m_next_rule = manager.getNextCommand();
        m_day_rules = manager.getDayRules();
        m_device = manager.getDevice();
        // Opened without a slot to edit: nothing to show.
        if (m_rule == null || m_device == null) {
            finish();
            return;
        }
        // Kept apart from the rule so that cancel leaves the slot's time as it was and save can
        // still find the old key in the day map.
        m_time = m_rule.getTime();
        m_vs_temp_view_slider = (VerticalSlideTemperatureView) m_binding.vsTempViewSlider.getRoot();

        m_binding.tvDeviceName.setText(m_device.getLabel(this));
        m_binding.tvStartTime.setOnClickListener(v -> pickStartTime());
        m_binding.btnCloseView.setOnClickListener(v -> cancel());
        m_binding.btnSaveState.setOnClickListener(v -> save());
        m_binding.swOnOff.setOnCheckedChangeListener((button, isChecked) -> m_vs_temp_view_slider.setEnabled(isChecked));

        List<CommandParameter> params = m_rule.getParameters();
        // Heating or cooling only picks the slider colours; save never writes this parameter.
        boolean heating = HitachiDeviceHelper.isHeating(params.get(heatingIndex()).getValue());
        if (heating) {
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(this, R.color.orange), ContextCompat.getColor(this, R.color.orange), ContextCompat.getColor(this, R.color.dark_orange));
        } else {
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(this, R.color.dark_cyan), ContextCompat.getColor(this, R.color.dark_cyan), ContextCompat.getColor(this, R.color.cyan));
        }

        if (isZone()) {
            m_binding.cbBtnModeAuto.setVisibility(View.GONE);
            m_binding.sbFanState.setVisibility(View.GONE);
            m_binding.cbBtnSwing.setVisibility(View.GONE);
            if (isZoneWithSensor()) {
                m_binding.rlBtnAtwContainer.setVisibility(View.GONE);
                m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToWaterHeatingZone.MIN_TEMPERATURE);
                m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToWaterHeatingZone.MAX_TEMPERATURE);
                // Float.parseFloat throws on text that is not a number, so the slot must hold a
                // numeric temperature at index 2.
                m_vs_temp_view_slider.setTemperature(Float.parseFloat(params.get(2).getValue()));
                // Any value other than OFF, compared ignoring case, shows the switch on.
                m_binding.swOnOff.setChecked(!params.get(0).getValue().equalsIgnoreCase(HitachiAirToWaterState.OFF.toString()));
            } else {
                // Without a sensor a slot has no temperature, only eco or comfort.
                m_vs_temp_view_slider.setVisibility(View.GONE);
                m_binding.rlBtnAtwContainer.setVisibility(View.VISIBLE);
                checkEco(params.get(0).getValue().equals(HitachiAirToWaterState.ECO.toString()));
                m_binding.cbModeEco.setOnClickListener(v -> checkEco(true));
                m_binding.cbModeComfort.setOnClickListener(v -> checkEco(false));
                // Any value other than "stop", compared ignoring case, shows this zone as running.
                m_binding.swOnOff.setChecked(!params.get(zoneStatusIndex()).getValue().equalsIgnoreCase("stop"));
            }
        } else {
            m_binding.rlBtnAtwContainer.setVisibility(View.GONE);
            m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToAirHeatPump.MIN_TEMPERATURE);
            m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToAirHeatPump.MAX_TEMPERATURE);
            m_vs_temp_view_slider.setTemperature(Float.parseFloat(params.get(1).getValue()));
            m_binding.swOnOff.setChecked(!params.get(0).getValue().equalsIgnoreCase("off"));

            // Four positions: SILENT, LOW, MEDIUM and HIGH.
            m_binding.sbFanState.setMax(3);
            // An unrecognised fan value shows as AUTO, and is saved as AUTO unless the user
            // changes it.
            VentilationState fan = VentilationState.fromString(params.get(2).getValue());
            setFanState(fan == VentilationState.UNKNOWN ? VentilationState.AUTO : fan);
            m_binding.sbFanState.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The speed is applied when the thumb is released; every position maps to a
                    // speed, so this also turns auto off.
                    setFanState(fanStateFromPosition(seekBar.getProgress()));
                }
            });
            // Like CheckedTextView itself, the auto button does not toggle on its own.
            m_binding.cbBtnModeAuto.setOnClickListener(v -> setFanState(m_binding.cbBtnModeAuto.isChecked()
                    ? fanStateFromPosition(m_binding.sbFanState.getProgress()) : VentilationState.AUTO));

            // Only Wi-Fi units keep the swing state in their slots.
            if (params.size() > 4) {
                HitachiSwingState swing = HitachiSwingState.fromString(params.get(4).getValue());
                m_binding.swingContainerLayout.swSlateHorizontal.setChecked(swing == HitachiSwingState.BOTH || swing == HitachiSwingState.HORIZONTAL);
                m_binding.swingContainerLayout.swSlateVertical.setChecked(swing == HitachiSwingState.BOTH || swing == HitachiSwingState.VERTICAL);
                m_binding.cbBtnSwing.setOnClickListener(v -> showSwingSelector(true));
                m_binding.swingContainerLayout.btnCloseSetSwing.setOnClickListener(v -> showSwingSelector(false));
                m_binding.swingContainerLayout.btnSaveSlateOrientation.setOnClickListener(v -> showSwingSelector(false));
            } else {
                m_binding.cbBtnSwing.setVisibility(View.GONE);
            }
        }
        // The swing panel starts hidden for every device; back closes it before anything else.
        m_binding.swingContainer.setVisibility(View.GONE);
        // From here on the switch's listener keeps the slider enabled state in step.
        m_vs_temp_view_slider.setEnabled(m_binding.swOnOff.isChecked());
        updateTimes();
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open swing panel; the next one discards the edit.
        if (m_binding != null && m_binding.swingContainer.getVisibility() == View.VISIBLE) {
            showSwingSelector(false);
        } else {
            cancel();
        }
    }

    private void cancel() {
        // The slot is left as loaded, and only the manager is told.
        CommandScheduleEditManager.getInstance().notifyCancel();
        finish();
    }

    /**
     * Writes the edited command and time into the slot, moving it under its new time in the day's
     * rules, then lets the weekly timer screen save it.
     */
    private void save() {
        // Works on a copy, each parameter rebuilt with its own value and type, so the indexes not
        // edited below keep their values and the slot only changes through setParameter.
        List<CommandParameter> params = new ArrayList<>();
        for (CommandParameter parameter : m_rule.getParameters()) {
            params.add(new CommandParameter(parameter.getValue(), parameter.getType()));
        }
        boolean on = m_binding.swOnOff.isChecked();
        // Rounded to a whole degree; for example 21.6 is saved as "22".
        String temperature = "" + Math.round(m_vs_temp_view_slider.getCurrentTemperature());
        if (isZoneWithSensor()) {
            // Switching on turns an "off" slot into "auto"; a slot already on keeps its mode.
            if (!on) {
                setValue(params, 0, HitachiAirToWaterState.OFF.toString());
            } else if (params.get(0).getValue().equalsIgnoreCase(HitachiAirToWaterState.OFF.toString())) {
                setValue(params, 0, HitachiAirToWaterState.AUTO.toString());
            }
            setValue(params, 2, temperature);
        } else if (isZone()) {
            setValue(params, 0, m_binding.cbModeEco.isChecked() ? HitachiAirToWaterState.ECO.toString() : HitachiAirToWaterState.COMFORT.toString());
            // Only this zone's run/stop parameter changes; the other zone's value is kept.
            setValue(params, zoneStatusIndex(), on ? "run" : "stop");
        } else {
            setValue(params, 0, on ? "on" : "off");
            setValue(params, 1, temperature);
            // Saved in the Wi-Fi form of the fan state that getVentilationWifiMode returns.
            setValue(params, 2, HitachiAirToAirHeatPump.getVentilationWifiMode(m_fan_state));
            if (params.size() > 4) {
                // The swing value is read from the panel's switches here, whether or not the panel
                // was opened.
                setValue(params, 4, getSwingState().toString());
            }
        }
        m_rule.setParameter(params);

        // For example, a slot moved from 480 to 510 is removed under key 480 and put under 510
        // before its own time is set, since the old time is the key to remove.
        if (m_time != m_rule.getTime()) {
            if (m_day_rules != null) {
                m_day_rules.remove(m_rule.getTime());
                m_day_rules.put(m_time, m_rule);
            }
            m_rule.setTime(m_time);
        }
        // notifySave runs only after the slot holds its new parameters and time.
        CommandScheduleEditManager.getInstance().notifySave();
        finish();
    }

    private static void setValue(List<CommandParameter> params, int index, String value) {
        // Keeps the parameter's type and replaces only its value.
        params.set(index, new CommandParameter(value, params.get(index).getType()));
    }

    private HitachiSwingState getSwingState() {
        boolean horizontal = m_binding.swingContainerLayout.swSlateHorizontal.isChecked();
        boolean vertical = m_binding.swingContainerLayout.swSlateVertical.isChecked();
        if (horizontal && vertical) {
            return HitachiSwingState.BOTH;
        } else if (horizontal) {
            return HitachiSwingState.HORIZONTAL;
        } else if (vertical) {
            return HitachiSwingState.VERTICAL;
        }
        // With neither switch on, the swing is STOP.
        return HitachiSwingState.STOP;
    }

    /**
     * The slot must start after the previous slot of the day and before the next one (or
     * midnight), so the day's slots keep their order; another time is not taken.
     */
    private void pickStartTime() {
        // The dialog opens on the current start time, in the 12 or 24 hour format set on the
        // phone.
        new TimePickerDialog(this, (picker, hour, minute) -> {
            int time = hour * 60 + minute;
            // Without a previous slot, -1 still lets 00:00 (time 0) be picked.
            int min = m_previous_rule != null ? m_previous_rule.getTime() : -1;
            // The next slot bounds the time only when it falls on the same day rank, otherwise the
            // limit is 1440 (midnight); both bounds are exclusive, so with neighbours at 360 and
            // 480, 07:30 (450) is kept while 06:00 and 08:00 are refused.
            int max = m_next_rule != null && m_next_rule.getDayRank() == m_rule.getDayRank() ? m_next_rule.getTime() : 1440;
            if (time > min && time < max) {
                m_time = time;
                updateTimes();
            }
        }, m_time / 60, m_time % 60, DateFormat.is24HourFormat(this)).show();
    }

    /** The slot ends where the next one starts, or at 23:59 when there is none. */
    private void updateTimes() {
        m_binding.tvStartTime.setText(formatTime(m_time));
        // For example, a next slot at 480 shows an end of 08:00; without one, 1439 shows 23:59.
        m_binding.tvEndTime.setText(formatTime(m_next_rule != null ? m_next_rule.getTime() : 23 * 60 + 59));
    }

    private String formatTime(int minutes) {
        // Only the hour, minute and second of the current calendar are set; the date does not
        // matter, as only the time is formatted, in the phone's time format.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        return DateFormat.getTimeFormat(this).format(calendar.getTime());
    }

    private void checkEco(boolean eco) {
        m_binding.cbModeEco.setChecked(eco);
        m_binding.cbModeComfort.setChecked(!eco);
    }

    /**
     * For example, position 2 gives MEDIUM, while 3 or any higher value gives HIGH.
     */
    private VentilationState fanStateFromPosition(int position) {
        switch (position) {
            case 0:
                return VentilationState.SILENT;
            case 1:
                return VentilationState.LOW;
            case 2:
                return VentilationState.MEDIUM;
            default:
                return VentilationState.HIGH;
        }
    }

    /** Shows the fan state: the auto button checked, or the bar at the speed's position. */
    private void setFanState(VentilationState state) {
        m_fan_state = state;
        boolean auto = state == VentilationState.AUTO;
        // AUTO, like any state not listed, leaves the bar where it is, so unchecking auto returns
        // to the last speed shown.
        switch (state) {
            case LOW:
                m_binding.sbFanState.setProgress(1);
                break;
            case MEDIUM:
                m_binding.sbFanState.setProgress(2);
                break;
            case HIGH:
                m_binding.sbFanState.setProgress(3);
                break;
            case SILENT:
                m_binding.sbFanState.setProgress(0);
                break;
        }
        m_binding.cbBtnModeAuto.setChecked(auto);
        // The styles swap: in auto the button is bold and white and the bar is light grey with
        // plain text; with a speed the bar text is bold and the button is dark grey.
        m_binding.cbBtnModeAuto.setTypeface(Typeface.DEFAULT, auto ? Typeface.BOLD : Typeface.NORMAL);
        m_binding.cbBtnModeAuto.setTextColor(ContextCompat.getColor(this, auto ? R.color.white : R.color.dark_gray));
        m_binding.sbFanState.setThumb(ContextCompat.getDrawable(this, auto ? R.drawable.seekbar_progress_thumb_light_gray : R.drawable.seekbar_progress_thumb_gray));
        m_binding.sbFanState.setProgressDrawable(ContextCompat.getDrawable(this, auto ? R.drawable.seekbar_progress_drawable_light_gray : R.drawable.seekbar_progress_drawable_gray));
        m_binding.sbFanState.setTextColor(ContextCompat.getColor(this, auto ? R.color.dark_gray : R.color.white));
        m_binding.sbFanState.setTypeface(Typeface.DEFAULT, auto ? Typeface.NORMAL : Typeface.BOLD);
    }

    /**
     * Saving or closing the panel only hides it; save reads the swing switches later.
     */
    private void showSwingSelector(boolean show) {
        m_binding.swingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
