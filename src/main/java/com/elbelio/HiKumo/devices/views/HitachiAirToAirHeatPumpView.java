/*
 * Shows an air-to-air heat pump's target and current temperature, mode, fan speed and swing, lets
 * the user edit them, and sends the edited state to the device on save before closing the
 * activity. updateView copies the device's state into the widgets, the listeners edit the shared
 * fields m_state, m_internal_state, m_fan_state and the change flag, and the save listener reads
 * those fields plus the slider and swing switches to call m_device.setState. onFinishInflate must
 * bind the widgets before setDevice and updateView run, because both use the widget fields.
 * setMode redraws the mode button and limits the slider and fan bar, and the weekly timer decides
 * both the display and whether a state is sent at all.
 */
package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiAirToAirHeatPumpHelper;
import com.elbelio.HiKumo.helper.ReducedModeHelper;
import com.elbelio.HiKumo.helper.VerticalSliderTipHelper;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.views.LabelledSeekBar;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirHeatPump;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwingState;
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState;
import com.drarefen.epos.device.EPOSDevicesStates.VentilationState;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger.TriggerMode;

import java.util.Calendar;
import java.util.Locale;

public class HitachiAirToAirHeatPumpView extends HitachiDeviceView<HitachiHitachiAirToAirHeatPump> implements IUpdatableDeviceView {

    private LinearLayout m_main_container = null;
    private LinearLayout m_modes_container = null;
    private LinearLayout m_swing_container = null;

    private Button m_btn_goto_set_mode = null;
    private ImageButton m_btn_close_set_mode = null;

    private CheckedTextView m_btn_weekly_timer = null;
    private TextView m_tv_next_slot = null;

    private ImageButton m_btn_close_view = null;

    private TextView m_tv_device_name = null;
    private Button m_btn_save_state = null;
    private VerticalSlideTemperatureView m_vs_temp_view_slider = null;
    private TextView m_tv_current_temperature = null;
    private CheckedTextView m_cb_btn_mode_auto = null;
    private LabelledSeekBar m_sb_fan_state = null;

    private CheckedTextView m_cb_btn_swing = null;

    private ImageButton m_btn_close_set_swing = null;

    private CheckedTextView m_btn_mode_auto = null;
    private CheckedTextView m_btn_mode_off = null;
    private CheckedTextView m_btn_mode_heater = null;
    private CheckedTextView m_btn_mode_cool = null;
    private CheckedTextView m_btn_mode_ventil = null;
    private CheckedTextView m_btn_mode_dehumidify = null;

    private SwitchCompat m_sw_slate_horizontal = null;
    private SwitchCompat m_sw_slate_vertical = null;
    private Button m_btn_save_slate_orientation = null;

    /**
     * m_state is the mode that is checked and sent on save; m_internal_state drives the slider
     * colour, the temperature range and the fan limits, and OFF never overwrites it, so those
     * follow the last active mode.
     */
    private HitachiAirHeatPump m_state, m_internal_state;
    /**
     * Fan speed sent on save; AUTO when the auto checkbox is on, otherwise the speed mapped from
     * the seek bar position.
     */
    private VentilationState m_fan_state;

    /**
     * Set by every control except the timer button; nothing in this view resets it to false.
     */
    private boolean any_btn_touched_other_than_timer = false; /* with the weekly timer on, the state is only sent if something else was changed */

    /**
     * Shared by all six mode buttons in the mode selector; the button's view id picks the mode.
     */
    private OnClickListener m_btn_mode_click_listenner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Choosing a mode counts as a change, so saving with the timer on still sends this
            // mode.
            any_btn_touched_other_than_timer = true;

            switch (v.getId()) {
                case R.id.btn_mode_auto:
                    m_state = HitachiAirHeatPump.AUTO;
                    m_internal_state = HitachiAirHeatPump.AUTO;
                    setVsBackgroundColor(m_internal_state);
                    break;
                case R.id.btn_mode_cool:
                    m_state = HitachiAirHeatPump.COOL;
                    m_internal_state = HitachiAirHeatPump.COOL;
                    setVsBackgroundColor(m_internal_state);
                    break;
                case R.id.btn_mode_dehumidify:
                    m_state = HitachiAirHeatPump.DEHUMIDIFY;
                    m_internal_state = HitachiAirHeatPump.DEHUMIDIFY;
                    setVsBackgroundColor(m_internal_state);
                    break;
                case R.id.btn_mode_heater:
                    m_state = HitachiAirHeatPump.HEAT;
                    m_internal_state = HitachiAirHeatPump.HEAT;
                    setVsBackgroundColor(m_internal_state);
                    break;
                case R.id.btn_mode_off:
                    // m_internal_state is left alone here, so the slider keeps the colour and
                    // range of the mode that was active before OFF.
                    m_state = HitachiAirHeatPump.OFF;
                    setVsBackgroundColor(m_internal_state);
                    break;
                case R.id.btn_mode_ventil:
                    m_state = HitachiAirHeatPump.FAN;
                    m_internal_state = HitachiAirHeatPump.FAN;
                    setVsBackgroundColor(m_internal_state);
                    break;
            }

            // Picking a mode always leaves timer display, so the timer button is unchecked below
            // as well.
            setMode(m_state, false);

            showModeSelector(false);
            m_btn_weekly_timer.setChecked(false);
        }
    };

    /**
     * Saves the edits: it derives the swing state, updates the schedule activation, maybe sends
     * the state, and then always finishes the activity.
     */
    private OnClickListener m_save_listenner = new OnClickListener() {
        @Override
        public void onClick(View v) {

            HitachiSwingState swing_state;
            // Two switches give four states, e.g. horizontal on and vertical off gives HORIZONTAL,
            // and both off gives STOP.
            if (m_sw_slate_horizontal.isChecked() && m_sw_slate_vertical.isChecked()) {
                swing_state = HitachiSwingState.BOTH;
            } else if (m_sw_slate_horizontal.isChecked()) {
                swing_state = HitachiSwingState.HORIZONTAL;
            } else if (m_sw_slate_vertical.isChecked()) {
                swing_state = HitachiSwingState.VERTICAL;
            } else {
                swing_state = HitachiSwingState.STOP;
            }

            // Wifi gateways toggle the gateway calendar in activateTrigger, other devices toggle
            // their scheduling trigger; the state sent is the same in both branches.
            if (m_device.isWifiGateway()) {
                HitachiAirHeatPump state = m_state;

                if (m_btn_weekly_timer.isChecked()) {
                    activateTrigger(true);

                    // With the timer on, the state is sent only if the user changed something
                    // besides the timer, so that a bare timer toggle does not override the
                    // schedule.
                    if (any_btn_touched_other_than_timer) {
                        HitachiAirHeatPump internal_state = m_state;

                        // The slider's float temperature is rounded to the nearest whole degree,
                        // e.g. 21.5 becomes 22.
                        m_device.setState(internal_state, Math.round(m_vs_temp_view_slider.getCurrentTemperature()), m_fan_state, swing_state, OnOffState.OFF, getResources().getString(R.string.action_name_ata_room_focus_set_state));
                    }
                } else {
                    activateTrigger(false);

                    // With the timer off, the state is sent every time, even if nothing was
                    // touched.
                    m_device.setState(state, Math.round(m_vs_temp_view_slider.getCurrentTemperature()), m_fan_state, swing_state, OnOffState.OFF, getResources().getString(R.string.action_name_ata_room_focus_set_state));
                }
            } else {
                HitachiAirHeatPump state = m_state;

                if (m_btn_weekly_timer.isChecked()) {
                    activateTrigger(true);

                    // This local value is not read again in this branch; the send below uses
                    // m_state.
                    state = HitachiAirHeatPump.TIMER;
                    if (any_btn_touched_other_than_timer) {
                        HitachiAirHeatPump internal_state = m_state;

                        m_device.setState(internal_state, Math.round(m_vs_temp_view_slider.getCurrentTemperature()), m_fan_state, swing_state, OnOffState.OFF, getResources().getString(R.string.action_name_ata_room_focus_set_state));
                    }
                } else {
                    activateTrigger(false);

                    m_device.setState(state, Math.round(m_vs_temp_view_slider.getCurrentTemperature()), m_fan_state, swing_state, OnOffState.OFF, getResources().getString(R.string.action_name_ata_room_focus_set_state));
                }
            }
            // The activity closes whatever path was taken, so saving is final for this screen.
            m_activity.finish();
        }
    };

    /**
     * The fan speed becomes m_fan_state only when the user releases the thumb; while dragging,
     * only the auto styling is cleared.
     */
    private SeekBar.OnSeekBarChangeListener m_fan_state_listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Called for any progress change, including setProgress from code, so callers that
            // want AUTO shown must call enableAutoVentilation(true) after moving the bar.
            enableAutoVentilation(false);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setFanStateFromPosition(seekBar.getProgress());

            any_btn_touched_other_than_timer = true;
        }
    };

    /**
     * Toggles between AUTO fan and the speed at the seek bar's position.
     */
    private OnClickListener m_btn_auto_click_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // isChecked is still the state before this click, because the checked state is flipped
            // only by enableAutoVentilation below.
            if (!m_cb_btn_mode_auto.isChecked()) {
                m_fan_state = VentilationState.AUTO;

                enableAutoVentilation(true);
            } else {
                // Leaving AUTO restores the speed the bar already shows, e.g. progress 2 gives
                // MEDIUM.
                setFanStateFromPosition(m_sb_fan_state.getProgress());

                enableAutoVentilation(false);
            }

            any_btn_touched_other_than_timer = true;
        }
    };

    public HitachiAirToAirHeatPumpView(Context context) {
        super(context);
    }

    public HitachiAirToAirHeatPumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HitachiAirToAirHeatPumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds every widget and its listener; the fields stay null until this runs, so setDevice and
     * updateView depend on it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Hands the overlay layout to the tip helper.
        VerticalSliderTipHelper.testIfTipIsShown(findViewById(R.id.layout_incl_overlay));

        m_main_container = findViewById(R.id.main_container);
        m_modes_container = findViewById(R.id.modes_container);
        m_swing_container = findViewById(R.id.swing_container);

        m_btn_goto_set_mode = findViewById(R.id.btn_goto_set_mode);
        m_btn_close_set_mode = findViewById(R.id.btn_close_set_mode);

        m_btn_weekly_timer = findViewById(R.id.btn_weekly_timer);
        m_tv_next_slot = findViewById(R.id.tv_next_slot);

        m_btn_goto_set_mode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeSelector(true);
            }
        });

        m_btn_close_set_mode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeSelector(false);
            }
        });

        // The CheckedTextView does not flip itself on click, so the handler flips it and then
        // redraws in or out of timer display.
        m_btn_weekly_timer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_btn_weekly_timer.setChecked(!m_btn_weekly_timer.isChecked());

                if (m_btn_weekly_timer.isChecked()) {
                    // Timer display is shown only when the helper returns false; when it returns
                    // true the button stays checked but the mode display is left as it was.
                    if (!CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device)) {
                        setMode(m_state, true);
                    }
                } else {
                    // Leaving the timer redraws the current m_state with its normal range and fan
                    // limits.
                    setMode(m_state, false);
                }
            }
        });

        m_btn_close_view = findViewById(R.id.btn_close_view);
        m_btn_close_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_activity.finish();
            }
        });

        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_btn_save_state = findViewById(R.id.btn_save_state);
        m_btn_save_state.setOnClickListener(m_save_listenner);

        m_vs_temp_view_slider = findViewById(R.id.vs_temp_view_slider);
        // Any slider interaction counts as a change worth sending when the timer is on.
        m_vs_temp_view_slider.setOnTemperatureChangeListenner(new VerticalSlideTemperatureView.TemperatureChangeListenner() {
            @Override
            public void onTemperatureChangerListenner(View view, float new_temperature) {
                any_btn_touched_other_than_timer = true;
            }

            @Override
            public void onStartChangeTemperature(View view, float new_temperature) {
                // In leave-home mode updateView places the slider without its normal setup, so the
                // temperature label is brought back as soon as the user starts dragging.
                if (m_device.getLeaveHome() == OnOffState.ON) {
                    m_vs_temp_view_slider.showTextLabel(true);
                }

                any_btn_touched_other_than_timer = true;
            }
        });
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_cb_btn_mode_auto = findViewById(R.id.cb_btn_mode_auto);
        m_cb_btn_mode_auto.setOnClickListener(m_btn_auto_click_listener);
        m_sb_fan_state = findViewById(R.id.sb_fan_state);
        m_sb_fan_state.setOnSeekBarChangeListener(m_fan_state_listener);

        m_cb_btn_swing = findViewById(R.id.cb_btn_swing);
        // Opening the swing panel is already counted as a change, even if no switch is moved.
        m_cb_btn_swing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwingSelector(true);

                any_btn_touched_other_than_timer = true;
            }
        });

        m_btn_close_set_swing = findViewById(R.id.btn_close_set_swing);
        m_btn_close_set_swing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwingSelector(false);

                any_btn_touched_other_than_timer = true;
            }
        });

        m_btn_mode_auto = findViewById(R.id.btn_mode_auto);
        m_btn_mode_heater = findViewById(R.id.btn_mode_heater);
        m_btn_mode_dehumidify = findViewById(R.id.btn_mode_dehumidify);
        m_btn_mode_ventil = findViewById(R.id.btn_mode_ventil);
        m_btn_mode_cool = findViewById(R.id.btn_mode_cool);
        m_btn_mode_off = findViewById(R.id.btn_mode_off);

        m_btn_mode_auto.setOnClickListener(m_btn_mode_click_listenner);
        m_btn_mode_heater.setOnClickListener(m_btn_mode_click_listenner);
        m_btn_mode_dehumidify.setOnClickListener(m_btn_mode_click_listenner);
        m_btn_mode_ventil.setOnClickListener(m_btn_mode_click_listenner);
        m_btn_mode_cool.setOnClickListener(m_btn_mode_click_listenner);
        m_btn_mode_off.setOnClickListener(m_btn_mode_click_listenner);

        m_sw_slate_horizontal = findViewById(R.id.sw_slate_horizontal);
        m_sw_slate_vertical = findViewById(R.id.sw_slate_vertical);
        m_btn_save_slate_orientation = findViewById(R.id.btn_save_slate_orientation);

        // Default range; setMode swaps in the auto range for AUTO and restores this one in the
        // other non-timer modes.
        m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToAirHeatPump.MIN_TEMPERATURE);
        m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToAirHeatPump.MAX_TEMPERATURE);

        // The swing choice is not sent here; it only closes the panel, and the save button reads
        // the switches later.
        m_btn_save_slate_orientation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwingSelector(false);

                any_btn_touched_other_than_timer = true;
            }
        });
    }

    /**
     * Each time the view is attached it runs the weekly timer helper check and then reloads all
     * widgets from the device.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device);

        updateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        updateView();
    }

    /**
     * Must run after inflation, since it passes the swing, auto and heater buttons to
     * hideViewIfAsia; without a device updateView does nothing.
     */
    @Override
    public void setDevice(HitachiHitachiAirToAirHeatPump m_device) {
        this.m_device = m_device;

        // The three buttons are hidden only when the device supports reduced mode and reduced mode
        // is active.
        if (ReducedModeHelper.deviceCanBeInReducedMode(this.m_device) && ReducedModeHelper.isInReducedMode()) {
            hideViewIfAsia(new View[]{m_cb_btn_swing, m_btn_mode_auto, m_btn_mode_heater});
        }
    }

    /**
     * Returns true when it closed an open panel, so the caller keeps the screen; false lets the
     * normal back handling go on.
     */
    @Override
    public boolean backPressedEvent() {
        if (m_modes_container.getVisibility() == View.VISIBLE) {
            showModeSelector(false);

            return true;
        } else if (m_swing_container.getVisibility() == View.VISIBLE) {
            showSwingSelector(false);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the device's stored state into every widget, without reading the edit fields first,
     * so any unsaved edits are overwritten.
     */
    @Override
    public void updateView() {
        if (null != m_device) {
            // Once hidden for a non-wifi gateway, the swing button is never made visible again in
            // this view.
            if (!m_device.isWifiGateway()) {
                m_cb_btn_swing.setVisibility(View.GONE);
            }

            m_tv_device_name.setText(m_device.getLabel(getContext()).toUpperCase(Locale.getDefault()));

            m_vs_temp_view_slider.showTextLabel(true);
            if (m_device.getLeaveHome() == OnOffState.ON) {
                // The second argument changes how the slider is set in leave-home mode; below 10
                // °C the leave-home display is turned on as well.
                m_vs_temp_view_slider.setTemperature(m_device.getCurrentTargetTemperature(), false);

                if (m_device.getCurrentTargetTemperature() < 10.0f) {
                    m_vs_temp_view_slider.showLeaveHome(true);
                }
            } else {
                m_vs_temp_view_slider.setTemperature(m_device.getCurrentTargetTemperature());
            }

            // This must be set before setMode, because setMode's non-timer branch switches on
            // m_internal_state to choose ranges and fan limits.
            m_internal_state = m_device.getInternalCurrentState();
            // An active schedule shows the timer display; the shown mode is OFF when the main
            // operation is off, otherwise the internal state.
            if (CommandScheduleHelper.getDeviceScheduleTriggerState(m_device.getDeviceUrl())) {
                if (m_device.getMainOperation() == OnOffState.OFF) {
                    setMode(HitachiAirHeatPump.OFF, true);
                } else {
                    setMode(m_device.getInternalCurrentState(), true);
                }
            } else if (m_device.getCurrentState() == HitachiAirHeatPump.HOLIDAYS) {
                if (m_device.getMainOperation() == OnOffState.OFF) {
                    setMode(HitachiAirHeatPump.OFF, false);
                } else {
                    setMode(m_internal_state, false);
                }
            } else {
                setMode(m_device.getCurrentState(), false);
            }

            // The current temperature is rounded for display, e.g. 19.6 is shown as 20 degrees.
            m_tv_current_temperature.setText(getContext().getResources().getString(R.string.x_degree_celcius, "" + Math.round(m_device.getCurrentTemperature())));

            // Leave-home always shows AUTO fan, even when the device reports a fixed speed.
            if ((m_device.getCurrentFanSpeedState() != VentilationState.AUTO) && (m_device.getLeaveHome() != OnOffState.ON)) {
                setSeekBarPosition(m_device.getCurrentFanSpeedState());
                enableAutoVentilation(false);
            } else {
                // AUTO puts the bar at position 0, and enableAutoVentilation(true) must come after
                // it because the progress listener clears the auto styling.
                setSeekBarPosition(VentilationState.AUTO);
                enableAutoVentilation(true);
            }

            setVsBackgroundColor(m_device.getInternalCurrentState());

            // Both switches are cleared first, so STOP or any other swing value leaves them both
            // off.
            m_sw_slate_horizontal.setChecked(false);
            m_sw_slate_vertical.setChecked(false);
            if (m_device.getCurrentSwingState() == HitachiSwingState.BOTH) {
                m_sw_slate_horizontal.setChecked(true);
                m_sw_slate_vertical.setChecked(true);
            } else if (m_device.getCurrentSwingState() == HitachiSwingState.HORIZONTAL) {
                m_sw_slate_horizontal.setChecked(true);
            } else if (m_device.getCurrentSwingState() == HitachiSwingState.VERTICAL) {
                m_sw_slate_vertical.setChecked(true);
            }
        }
    }

    /**
     * FAN and HEAT get their own colours; every other state, including OFF and null, uses the cyan
     * set.
     */
    private void setVsBackgroundColor(HitachiAirHeatPump state) {
        if (state == HitachiAirHeatPump.FAN) {
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.cyan_ventil), ContextCompat.getColor(getContext(), R.color.cyan_ventil), ContextCompat.getColor(getContext(), R.color.gray_ventil));
        } else if (state == HitachiAirHeatPump.HEAT) {
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.dark_orange));
        } else {
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.cyan));
        }
    }

    /**
     * When opening, the main container is hidden only once the slide-up animation ends, so it
     * stays behind the panel while it moves; when closing, it is shown at once and the mode panel
     * is hidden at the end.
     */
    private void showModeSelector(boolean show) {
        if (show) {
            Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_alpha);
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_main_container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            m_modes_container.setVisibility(View.VISIBLE);
            m_modes_container.startAnimation(in);
        } else {
            Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_alpha);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_modes_container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            m_main_container.setVisibility(View.VISIBLE);
            m_modes_container.startAnimation(out);
        }
    }

    /**
     * Redraws the mode button and selector for a mode and sets m_state to it; in_timer switches to
     * timer display, otherwise the slider range and fan limits are set from m_internal_state.
     */
    private void setMode(HitachiAirHeatPump mode, boolean in_timer) {
        // Controls that DEHUMIDIFY, FAN or the timer disable are re-enabled first, so the limits
        // of an earlier mode do not carry over.
        m_cb_btn_mode_auto.setEnabled(true);
        m_vs_temp_view_slider.setEnabled(true);

        m_state = mode;

        m_btn_mode_auto.setChecked(false);
        m_btn_mode_heater.setChecked(false);
        m_btn_mode_dehumidify.setChecked(false);
        m_btn_mode_ventil.setChecked(false);
        m_btn_mode_cool.setChecked(false);
        m_btn_mode_off.setChecked(false);

        // A mode outside the six buttons, such as HOLIDAYS or TIMER, checks no button and leaves
        // this at 0, which shows no top icon.
        int ic_res_id = 0;

        switch (mode) {
            case OFF:
                m_btn_mode_off.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_off));
                ic_res_id = R.drawable.pac_selectmode_off;
                break;
            case AUTO:
                m_btn_mode_auto.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_auto));
                ic_res_id = R.drawable.pac_selectmode_auto;
                break;
            case HEAT:
                m_btn_mode_heater.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_heat));
                ic_res_id = R.drawable.pac_selectmode_heating;
                break;
            case DEHUMIDIFY:
                m_btn_mode_dehumidify.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_dehumidify));
                ic_res_id = R.drawable.pac_selectmode_dehumidifying;
                break;
            case FAN:
                m_btn_mode_ventil.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_fan));
                ic_res_id = R.drawable.pac_selectmode_fan;
                break;
            case COOL:
                m_btn_mode_cool.setChecked(true);

                m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_mode_mode_cool));
                ic_res_id = R.drawable.pac_selectmode_cooling;
                break;
        }

        m_tv_next_slot.setText("");
        if (in_timer) {
            m_btn_weekly_timer.setChecked(true);

            // Timer display replaces the mode label and icon chosen above, and the slider is
            // locked because the schedule sets the temperature.
            m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_atw_weekly_timer));
            ic_res_id = R.drawable.detail_weekly_timer;
            m_vs_temp_view_slider.setEnabled(false);

            WeeklyTimerRule rule = HitachiAirToAirHeatPumpHelper.getNextWeeklyTimerRule(m_device, Calendar.getInstance(), HitachiAirToAirHeatPumpHelper.isWeeklyTimerHeating(m_device));
            if (rule != null) {
                // The rule time is taken as minutes, e.g. 450 gives 450 / 60 = 7 and 450 % 60 =
                // 30, shown as "07:30".
                String htime = String.format(Locale.getDefault(), "%02d:%02d", rule.getTime() / 60, rule.getTime() % 60);
                String temperature;
                temperature = getContext().getResources().getString(R.string.x_degree_celcius, ((CommandParameter) rule.getParameters().get(1)).getValue());
                // Parameter 1 gives the temperature, but when parameter 0 is "off" (any case) the
                // off text is shown instead.
                if (((CommandParameter) rule.getParameters().get(0)).getValue().equalsIgnoreCase("off")) {
                    temperature = getContext().getResources().getString(R.string.pac_mode_off);
                }

                m_tv_next_slot.setText(getContext().getResources().getString(R.string.next_weekly_timer_at, temperature, htime));
            }
        } else {
            // Four fan positions, 0 to 3, in the normal modes; DEHUMIDIFY lowers this below.
            m_sb_fan_state.setMax(3);

            m_vs_temp_view_slider.showVentilIcon(false);

            m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToAirHeatPump.MIN_TEMPERATURE);
            m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToAirHeatPump.MAX_TEMPERATURE);

            // This switches on m_internal_state, not on mode, so after OFF the limits of the last
            // active mode stay in place.
            switch (m_internal_state) {
                case COOL:
                    break;
                case HEAT:
                    break;
                case AUTO:
                    m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToAirHeatPump.MIN_AUTO_TEMPERATURE);
                    m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToAirHeatPump.MAX_AUTO_TEMPERATURE);
                    break;
                case DEHUMIDIFY:
                    // Only SILENT and LOW (positions 0 and 1) are allowed; a higher progress is
                    // pulled down to the new maximum, and the fan state is read again from it.
                    m_sb_fan_state.setMax(1);

                    m_cb_btn_mode_auto.setEnabled(false);
                    enableAutoVentilation(false);
                    setFanStateFromPosition(m_sb_fan_state.getProgress());
                    break;
                case FAN:
                    // FAN mode has no target temperature, so the slider is locked and shows the
                    // fan icon; AUTO fan is turned off and its checkbox disabled.
                    m_vs_temp_view_slider.setEnabled(false);
                    m_vs_temp_view_slider.showVentilIcon(true);

                    m_cb_btn_mode_auto.setEnabled(false);
                    enableAutoVentilation(false);
                    setFanStateFromPosition(m_sb_fan_state.getProgress());
                    break;
            }
        }

        // The mode icon goes on top and the selector arrow on the bottom.
        m_btn_goto_set_mode.setCompoundDrawablesWithIntrinsicBounds(0, ic_res_id, 0, R.drawable.detail_mode_arrowselect);
    }

    /**
     * Stores the state as well as moving the bar; AUTO and any other unlisted value put the bar at
     * 0 but keep that state in m_fan_state.
     */
    private void setSeekBarPosition(VentilationState state) {
        m_fan_state = state;
        switch (state) {
            case SILENT:
                this.m_sb_fan_state.setProgress(0);
                break;
            case LOW:
                this.m_sb_fan_state.setProgress(1);
                break;
            case MEDIUM:
                this.m_sb_fan_state.setProgress(2);
                break;
            case HIGH:
                this.m_sb_fan_state.setProgress(3);
                break;
            default:
                this.m_sb_fan_state.setProgress(0);
                break;
        }
    }

    /**
     * Opposite of setSeekBarPosition; a position outside 0 to 3 leaves m_fan_state unchanged.
     */
    private void setFanStateFromPosition(int position) {
        switch (position) {
            case 0:
                m_fan_state = VentilationState.SILENT;
                break;
            case 1:
                m_fan_state = VentilationState.LOW;
                break;
            case 2:
                m_fan_state = VentilationState.MEDIUM;
                break;
            case 3:
                m_fan_state = VentilationState.HIGH;
                break;
        }
    }

    /**
     * Only sets the checked state and the styling of the checkbox and bar; callers must set
     * m_fan_state themselves.
     */
    private void enableAutoVentilation(boolean enable) {
        if (enable) {
            m_cb_btn_mode_auto.setChecked(true);
            m_cb_btn_mode_auto.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            m_cb_btn_mode_auto.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            m_sb_fan_state.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_progress_thumb_light_gray));
            m_sb_fan_state.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_progress_drawable_light_gray));
            m_sb_fan_state.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
            m_sb_fan_state.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            m_cb_btn_mode_auto.setChecked(false);
            m_cb_btn_mode_auto.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            m_cb_btn_mode_auto.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_gray));

            m_sb_fan_state.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_progress_thumb_gray));
            m_sb_fan_state.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_progress_drawable_gray));
            m_sb_fan_state.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            m_sb_fan_state.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

    /**
     * Same slide and visibility order as showModeSelector, but one animation object is used and it
     * runs on the swing panel in both directions.
     */
    private void showSwingSelector(boolean show) {
        Animation animation;
        if (show) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_alpha);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_main_container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            m_swing_container.setVisibility(View.VISIBLE);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_alpha);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_swing_container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            m_main_container.setVisibility(View.VISIBLE);
        }

        m_swing_container.startAnimation(animation);
    }

    /**
     * Wifi gateways switch the gateway calendar on or off; other devices change the mode of their
     * scheduling trigger.
     */
    private void activateTrigger(boolean active) {
        if (m_device.isWifiGateway()) {
            GatewayManager.getInstance().updateCalendarActivationForGateway(m_device.getDeviceGateway(), active);
        } else {
            TriggerMode mode = TriggerMode.inactive;
            if (active) {
                mode = TriggerMode.active;
            }

            GenericCommandSchedulingTrigger trigger = SetupTriggerManager.getInstance().getGenericCommandSchedulingTriggerByUrl(m_device.getDeviceUrl());
            // Nothing happens when the device has no scheduling trigger, and the manager is
            // updated only when the mode really changes.
            if (trigger != null) {
                if (trigger.getMode() != mode) {
                    trigger.setMode(mode);

                    SetupTriggerManager.getInstance().updateGenericCommandsSchedulingTrigger(trigger);
                }
            }
        }
    }

}
