/*
 * Shows and edits one heating zone: inflation finds the widgets and wires the listeners, attaching
 * to a window fills them from the device, and the save button turns the widgets' state into one
 * state command before closing the activity. The mode (manual, weekly timer, off) is picked in a
 * second panel that slides over the main container, and setMode keeps the two checkable buttons,
 * the mode button label and the next-slot text in step. The cooling/heating switch asks for
 * confirmation on reversible units and springs back on non-reversible ones. setDevice must run
 * before attach, since updateView does nothing without a device.
 */
package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiAirToAirHeatPumpHelper;
import com.elbelio.HiKumo.helper.VerticalSliderTipHelper;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.views.CustomSwitch;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;
import com.drarefen.epos.device.EPOSDevicesStates;

import java.util.Calendar;
import java.util.Locale;

public class HitachiAirToWaterHeatingZoneSensorView extends HitachiDeviceView<HitachiHitachiAirToWaterHeatingZone> implements IUpdatableDeviceView
{
    private LinearLayout m_main_container                           = null;
    private LinearLayout m_modes_container                          = null;
    private ImageButton m_btn_close_view                            = null;
    private TextView m_tv_device_name                               = null;
    private Button m_btn_save_state                                 = null;

    private TextView m_tv_current_temperature                       = null;

    private Button m_btn_goto_set_mode                              = null;
    private ImageButton m_btn_close_set_mode                        = null;

    private CheckedTextView m_btn_weekly_timer                      = null;
    private TextView m_tv_next_slot                                 = null;

    private VerticalSlideTemperatureView m_vs_temp_view_slider      = null;
    private CustomSwitch m_sw_on_off                                = null;

    private CheckedTextView m_btn_mode_manu                         = null;

    private TextView m_tv_cooling                                   = null;
    private CustomSwitch m_sw_mode_cooling_heating                  = null;
    private TextView m_tv_heating                                   = null;

    private View.OnClickListener m_save_click_listener              = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The weekly timer outranks the on/off switch: timer checked with the switch off still
            // gives AUTO; otherwise the switch off gives OFF, else MANU, so the initial UNKNOWN is
            // always replaced.
            EPOSDevicesStates.HitachiAirToWaterState mode           = EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;

            if (m_btn_weekly_timer.isChecked())
                mode = EPOSDevicesStates.HitachiAirToWaterState.AUTO;
            else if (!m_sw_on_off.isChecked())
                mode = EPOSDevicesStates.HitachiAirToWaterState.OFF;
            else mode = EPOSDevicesStates.HitachiAirToWaterState.MANU;

            // The schedule trigger is only toggled when its current state disagrees with the
            // chosen mode, so saving AUTO while the trigger is already on leaves it untouched.
            if (mode == EPOSDevicesStates.HitachiAirToWaterState.AUTO
                    && !CommandScheduleHelper.getDeviceScheduleTriggerState(m_device.getDeviceUrl()))
            {
                CommandScheduleHelper.toggleDeviceScheduleTrigger(m_device.getDeviceUrl(), true);
            }
            else if (mode != EPOSDevicesStates.HitachiAirToWaterState.AUTO
                    && CommandScheduleHelper.getDeviceScheduleTriggerState(m_device.getDeviceUrl()))
            {
                CommandScheduleHelper.toggleDeviceScheduleTrigger(m_device.getDeviceUrl(), false);
            }

            // Any fraction of the slider temperature is dropped by the cast; the cooling/heating
            // switch being checked means heating, matching how updateView sets it. The activity
            // closes straight after the command is issued.
            m_device.setState(mode, EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN, (int) m_vs_temp_view_slider.getCurrentTemperature(),
                    m_sw_mode_cooling_heating.isChecked(),
                    getResources().getString(R.string.action_name_atw_room_focus_set_state));

            m_activity.finish();
        }
    };

    private CompoundButton.OnCheckedChangeListener m_sw_cooling_heating_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
                // On a reversible unit the switch keeps its new position while the dialog is open;
                // OK repaints the colours from that position and Cancel flips it back.
                if(m_device.getMainComponent().isReversible()) {
                    AlertDialog.Builder reversible_alert = new AlertDialog.Builder(getContext());
                    reversible_alert.setMessage(R.string.pac_atw_message_dont_change_cooling_heating_too_oftenly);
                    reversible_alert.setCancelable(false);
                    reversible_alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setViewHeating(m_sw_mode_cooling_heating.isChecked());
                        }
                    });
                    reversible_alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Revert the switch without triggering the listener
                            m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
                            m_sw_mode_cooling_heating.setChecked(!m_sw_mode_cooling_heating.isChecked());
                            m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);
                        }
                    });
                    reversible_alert.create().show();
                }
                else
                {
                    //inform the user that this device is non reversible
                    android.app.AlertDialog.Builder  builder = new android.app.AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.yukati_non_reversible_warning);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    // The message view only exists once the dialog is shown, so the typeface is
                    // changed after show().
                    android.app.AlertDialog alert = builder.show();

                    TextView textView = (TextView) alert.findViewById(android.R.id.message);
                    textView.setTypeface(Typeface.DEFAULT);

                    //Revert the switch without triggering the listener
                    m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
                    m_sw_mode_cooling_heating.setChecked(!m_sw_mode_cooling_heating.isChecked());
                    m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);
                }
        }
    };

    private CompoundButton.OnCheckedChangeListener m_checked_switch_on_off_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Toggling power re-applies the device's stored auto/manu state to the selector rather
            // than deriving it from the switch.
            setMode(m_device.getAutoManuModeState());
        }
    };

    private View.OnClickListener m_modes_click_listener              = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A CheckedTextView does not toggle itself on click, so isChecked here is the state
            // setMode last set: clicking an already checked weekly timer falls back to manual.
            switch (v.getId())
            {
                case R.id.btn_mode_manu:
                    setMode(EPOSDevicesStates.HitachiAirToWaterState.MANU);
                    m_tv_next_slot.setText("");
                    break;
                case R.id.btn_weekly_timer:
                    if (((CheckedTextView)v).isChecked())
                    {
                        setMode(EPOSDevicesStates.HitachiAirToWaterState.MANU);
                        m_tv_next_slot.setText("");
                    }
                    else if (!CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device))
                    {
                        setMode(EPOSDevicesStates.HitachiAirToWaterState.AUTO);

                        WeeklyTimerRule next = HitachiAirToAirHeatPumpHelper.getNextWeeklyTimerRule(m_device, Calendar.getInstance(), HitachiAirToAirHeatPumpHelper.isWeeklyTimerHeating(m_device));
                        if (next != null)
                        {
                            // The rule time is split into hours and minutes, e.g. 450 gives
                            // "07:30".
                            String time = String.format(Locale.getDefault(), "%02d:%02d", next.getTime() / 60, next.getTime() % 60);
                            String mode;
                            // A first parameter of "off" (any case) shows the off label; otherwise
                            // the third parameter's value is shown in degrees.
                            if (next.getParameters().get(0).getValue().equalsIgnoreCase("off"))
                                mode = getContext().getResources().getString(R.string.pac_mode_off);
                            else
                                mode = getContext().getResources().getString(R.string.x_degree_celcius, next.getParameters().get(2).getValue());

                            m_tv_next_slot.setText(getContext().getResources().getString(R.string.next_weekly_timer_at, mode, time));
                        }
                    }
                    break;
            }
            // Every click closes the panel with the slide-down animation, since the panel is
            // visible while its buttons are clickable.
            showModeSelector(false);
        }
    };

    public HitachiAirToWaterHeatingZoneSensorView(Context context)
    {
        super(context);
    }

    public HitachiAirToWaterHeatingZoneSensorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiAirToWaterHeatingZoneSensorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        VerticalSliderTipHelper.testIfTipIsShown(findViewById(R.id.layout_incl_overlay));

        m_main_container = (LinearLayout) findViewById(R.id.main_container);
        m_modes_container = (LinearLayout) findViewById(R.id.modes_container);
        m_btn_close_view = (ImageButton) findViewById(R.id.btn_close_view);
        m_tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        m_btn_save_state = (Button) findViewById(R.id.btn_save_state);

        m_tv_current_temperature = (TextView) findViewById(R.id.tv_current_temperature);

        m_btn_weekly_timer = (CheckedTextView) findViewById(R.id.btn_weekly_timer);
        m_tv_next_slot = (TextView) findViewById(R.id.tv_next_slot);

        m_btn_goto_set_mode = (Button) findViewById(R.id.btn_goto_set_mode);
        m_btn_close_set_mode = (ImageButton) findViewById(R.id.btn_close_set_mode);

        m_vs_temp_view_slider = (VerticalSlideTemperatureView) findViewById(R.id.vs_temp_view_slider);
        m_sw_on_off = (CustomSwitch) findViewById(R.id.sw_on_off);

        m_btn_mode_manu = (CheckedTextView) findViewById(R.id.btn_mode_manu);

        m_tv_cooling = (TextView) findViewById(R.id.tv_cooling);
        m_sw_mode_cooling_heating = (CustomSwitch) findViewById(R.id.sw_mode_cooling_heating);
        m_tv_heating = (TextView) findViewById(R.id.tv_heating);

        // Closing finishes the activity without sending anything.
        m_btn_close_view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                m_activity.finish();
            }
        });

        m_btn_goto_set_mode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showModeSelector(true);
            }
        });

        m_btn_close_set_mode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showModeSelector(false);
            }
        });
        /*Listener para detectar el cambio de position del Switch*/
        m_sw_on_off.setOnCheckedChangeListener(m_checked_switch_on_off_listener);

        m_sw_mode_cooling_heating.setTextDisplay(false);
        m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);

        // The slider's range comes from the device class constants.
        m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiAirToWaterHeatingZone.MIN_TEMPERATURE);
        m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiAirToWaterHeatingZone.MAX_TEMPERATURE);

        m_btn_save_state.setOnClickListener(m_save_click_listener);

        m_btn_mode_manu.setOnClickListener(m_modes_click_listener);
        m_btn_weekly_timer.setOnClickListener(m_modes_click_listener);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Each attach refreshes the widgets and re-checks whether a weekly timer exists.
        updateView();

        CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void setDevice(HitachiHitachiAirToWaterHeatingZone device)
    {
        m_device = device;
    }

    @Override
    public boolean backPressedEvent()
    {
        // Back is consumed only to close an open mode panel; otherwise the caller handles it.
        if (m_modes_container.getVisibility() == View.VISIBLE)
        {
            showModeSelector(false);
            return true;
        }
        return false;
    }

    @Override
    public void updateView()
    {
        if (m_device == null)
            return;

        m_tv_device_name.setText(m_device.getLabel(getContext()));

        // The room temperature is rounded to a whole degree, e.g. 20.5 shows as 21.
        m_tv_current_temperature.setText(getContext().getString(R.string.x_degree_celcius, "" + Math.round(m_device.getCurrentRoomTemperature())));

        m_vs_temp_view_slider.setTemperature(m_device.getCurrentTemperature());


        // The on/off listener stays attached below, so a change of that switch re-runs setMode
        // with this same device state.
        setMode(m_device.getAutoManuModeState());

        if (m_device.getStatusCircuitState() == EPOSDevicesStates.OnOffState.OFF)
            m_sw_on_off.setChecked(false);
        else
            m_sw_on_off.setChecked(true);

        setViewHeating(m_device.isHeating());

        // Dimming the switch marks a non-reversible unit, whose switch always reverts.
        if(m_device.getMainComponent().isReversible()){
            //alpha de 1
            m_sw_mode_cooling_heating.setAlpha(1);
        }else{
            //alpha de 0.5
            m_sw_mode_cooling_heating.setAlpha(0.5f);
        }

        // The listener is detached so syncing the switch to the device does not open the
        // reversibility dialog.
        m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
        if (m_device.isHeating())
            m_sw_mode_cooling_heating.setChecked(true);
        else
            m_sw_mode_cooling_heating.setChecked(false);

        m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);

        setViewHeating(m_device.isHeating());
    }

    /**
     * Heating paints the labels, slider and power switch in orange tones, cooling in cyan tones;
     * the switch's checked state is not changed here.
     */
    private void setViewHeating(boolean isHeating)
    {
        if (isHeating)
        {
            m_tv_heating.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            m_tv_cooling.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.orange), ContextCompat.getColor(getContext(), R.color.dark_orange));
            m_sw_on_off.setTrackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_switch_orange));
            m_sw_on_off.setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.thumb_switch_orange_white));
        }
        else
        {
            m_tv_heating.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            m_tv_cooling.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_cyan));
            m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.dark_cyan), ContextCompat.getColor(getContext(), R.color.cyan));

            m_sw_on_off.setTrackDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_switch_blue));
            m_sw_on_off.setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.thumb_switch_cyan_white));
        }
    }

    /**
     * true slides the mode panel up and hides the main container when the animation ends; false
     * acts only if the panel is visible, showing the main container at once and hiding the panel
     * after the slide-down, so calling it with the panel hidden does nothing.
     */
    private void showModeSelector(final boolean animated)
    {
        if (animated)
        {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_alpha);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(final Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(final Animation animation)
                {
                    m_main_container.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(final Animation animation)
                {

                }
            });
            m_modes_container.setVisibility(VISIBLE);
            m_modes_container.startAnimation(anim);
        }
        else if (m_modes_container.getVisibility() == View.VISIBLE)
        {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_alpha);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(final Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(final Animation animation)
                {
                    m_modes_container.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(final Animation animation)
                {

                }
            });
            m_main_container.setVisibility(VISIBLE);
            m_modes_container.startAnimation(anim);
        }
    }

    private void setMode(EPOSDevicesStates.HitachiAirToWaterState state)
    {
        // Both checks are cleared first so at most one mode button ends up checked.
        m_btn_weekly_timer.setChecked(false);
        m_btn_mode_manu.setChecked(false);

        if (state == EPOSDevicesStates.HitachiAirToWaterState.MANU)
        {
            m_btn_mode_manu.setChecked(true);
            m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_atw_mode_manu));
            m_btn_goto_set_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pac_selectmode_manu, 0, R.drawable.detail_mode_arrowselect);
        }
        else if (state == EPOSDevicesStates.HitachiAirToWaterState.AUTO)
        {
            m_btn_weekly_timer.setChecked(true);
            m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_atw_weekly_timer));
            m_btn_goto_set_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_weekly_timer, 0, R.drawable.detail_mode_arrowselect);

            // The next-slot text is only rewritten when a next rule exists; otherwise the previous
            // text stays.
            WeeklyTimerRule next = HitachiAirToAirHeatPumpHelper.getNextWeeklyTimerRule(m_device, Calendar.getInstance(), HitachiAirToAirHeatPumpHelper.isWeeklyTimerHeating(m_device));
            if (next != null)
            {
                String time = String.format(Locale.getDefault(), "%02d:%02d", next.getTime() / 60, next.getTime() % 60);
                String mode;
                if (next.getParameters().get(0).getValue().equalsIgnoreCase("off"))
                    mode = getContext().getResources().getString(R.string.pac_mode_off);
                else
                    mode = getContext().getResources().getString(R.string.x_degree_celcius, next.getParameters().get(2).getValue());

                m_tv_next_slot.setText(getContext().getResources().getString(R.string.next_weekly_timer_at, mode, time));
            }
        }
        else
        {
            m_btn_goto_set_mode.setText(getContext().getResources().getString(R.string.pac_atw_off_mode));
            m_btn_goto_set_mode.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pac_selectmode_off, 0, R.drawable.detail_mode_arrowselect);
        }
    }


}
