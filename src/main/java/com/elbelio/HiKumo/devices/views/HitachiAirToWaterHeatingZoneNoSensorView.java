/*
 * Shows and edits the state of one heating zone of an air-to-water heat pump that has no room
 * sensor. updateView copies the heating flag, on/off state and auto or space mode into a
 * heating/cooling switch and four checkable buttons. checkTextView keeps those buttons as a single
 * exclusive choice. The save button syncs the schedule trigger, then sends the chosen mode,
 * heating flag and power state for zone 1 or zone 2 and closes the activity. setDevice must be
 * called before the view is attached, because attaching triggers the first refresh.
 */
package com.elbelio.HiKumo.devices.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterMainComponent;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiAirToAirHeatPumpHelper;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.elbelio.HiKumo.views.CustomSwitch;
import com.drarefen.epos.device.EPOSDevicesStates;

import java.util.Calendar;
import java.util.Locale;

public class HitachiAirToWaterHeatingZoneNoSensorView extends HitachiDeviceView<HitachiHitachiAirToWaterHeatingZone>
        implements IUpdatableDeviceView
{
    private ImageButton m_btn_close_view = null;
    private TextView m_tv_device_name = null;
    private Button m_btn_save_state = null;
    /**
     * Checked means heating and unchecked means cooling; on save, this value is sent as the
     * heating flag.
     */
    private CustomSwitch m_sw_mode_cooling_heating = null;
    private TextView m_tv_cooling = null;
    private TextView m_tv_heating = null;
    private TextView m_tv_next_slot = null;

    /**
     * These four act as one exclusive choice, and checkTextView is where their checked states are
     * updated together.
     */
    private CheckedTextView m_cb_mode_eco = null;
    private CheckedTextView m_cb_mode_comfort = null;
    private CheckedTextView m_cb_mode_off = null;
    private CheckedTextView m_cb_weekly_timer = null;

    private RelativeLayout m_rl_container_background = null;


    public HitachiAirToWaterHeatingZoneNoSensorView(Context context)
    {
        super(context);
    }

    public HitachiAirToWaterHeatingZoneNoSensorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiAirToWaterHeatingZoneNoSensorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after inflation and before onAttachedToWindow, so every field is set by the time
     * updateView first reads it.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        m_btn_close_view = (ImageButton) findViewById(R.id.btn_close_view);
        m_tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        m_btn_save_state = (Button) findViewById(R.id.btn_save_state);
        m_sw_mode_cooling_heating = (CustomSwitch) findViewById(R.id.sw_mode_cooling_heating);
        m_tv_cooling = (TextView) findViewById(R.id.tv_cooling);
        m_tv_heating = (TextView) findViewById(R.id.tv_heating);
        m_tv_next_slot = (TextView) findViewById(R.id.tv_next_slot);
        m_rl_container_background = (RelativeLayout) findViewById(R.id.rl_container_background);
        m_cb_mode_eco = (CheckedTextView) findViewById(R.id.cb_mode_eco);
        m_cb_mode_comfort = (CheckedTextView) findViewById(R.id.cb_mode_comfort);
        m_cb_mode_off = (CheckedTextView) findViewById(R.id.cb_mode_off);
        m_cb_weekly_timer = (CheckedTextView) findViewById(R.id.cb_weekly_timer);

        //set listeners
        m_cb_mode_eco.setOnClickListener(m_cb_modes_listener);
        m_cb_mode_comfort.setOnClickListener(m_cb_modes_listener);
        m_cb_mode_off.setOnClickListener(m_cb_modes_listener);
        m_cb_weekly_timer.setOnClickListener(m_cb_modes_listener);
        m_sw_mode_cooling_heating.setTextDisplay(false);
        m_btn_close_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the host activity without sending anything to the device.
                m_activity.finish();
            }
        });
        m_btn_save_state.setOnClickListener(m_save_click_listener);
        m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // updateView does nothing while m_device is null, so the widgets are filled here only if
        // setDevice came first.
        updateView();

        CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void setDevice(HitachiHitachiAirToWaterHeatingZone aDevice)
    {
        // Only stores the device; the widgets change on the next updateView, which attaching to
        // the window triggers.
        m_device = aDevice;
    }

    @Override
    public void updateView()
    {
        if (null != m_device)
        {
            m_tv_device_name.setText(m_device.getLabel(getContext()));

            setViewHeating(m_device.isHeating());

            // The listener is detached while the switch is set from the device, so this
            // programmatic change opens neither the confirmation nor the warning dialog; it is
            // restored right after.
            m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
            if (m_device.isHeating())
            {
                m_sw_mode_cooling_heating.setChecked(true);
            }
            else
            {
                m_sw_mode_cooling_heating.setChecked(false);
            }
            m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);

            // A non-reversible unit shows the switch at half opacity, but the switch stays usable;
            // its listener warns and flips it back.
            if (m_device.getMainComponent().isReversible())
            {
                m_sw_mode_cooling_heating.setAlpha(1.f);
            }
            else
            {
                m_sw_mode_cooling_heating.setAlpha(0.5f);
            }

            boolean is_on = m_device.getStatusCircuitState() == EPOSDevicesStates.OnOffState.ON;

            // AUTO takes precedence over the on/off state: the weekly timer is selected whenever
            // the main component is in AUTO, even if the circuit is off.
            if (m_device.getMainComponent().getAutoManuModeState() == EPOSDevicesStates.HitachiAirToWaterState.AUTO)
            {
                checkTextView(m_cb_weekly_timer);
                displayNextRule();
            }
            else if (is_on)
            {
                // If the circuit is on but the space mode is neither COMFORT nor ECO,
                // checkTextView is not called and the buttons keep their previous state.
                if (m_device.getMainComponent().getSpaceMode() == EPOSDevicesStates.HitachiAirToWaterState.COMFORT)
                {
                    checkTextView(m_cb_mode_comfort);
                }
                else if (m_device.getMainComponent().getSpaceMode() == EPOSDevicesStates.HitachiAirToWaterState.ECO)
                {
                    checkTextView(m_cb_mode_eco);
                }
            }
            else
            {
                checkTextView(m_cb_mode_off);
            }
        }
    }

    private void displayNextRule()
    {
        // Finds the next rule from the current time, for heating or cooling as the device reports;
        // when none exists, the next-slot text is left as it was.
        WeeklyTimerRule wt_next_rule = HitachiAirToAirHeatPumpHelper.getNextWeeklyTimerRule(m_device.getMainComponent(), Calendar.getInstance(), HitachiAirToAirHeatPumpHelper
                .isWeeklyTimerHeating(m_device));

        if (wt_next_rule != null)
        {
            // getTime is split as minutes since midnight: for example, 450 gives 450 / 60 = 7 and
            // 450 % 60 = 30, shown as "07:30".
            String s_time = String.format(Locale.getDefault(), "%02d:%02d", wt_next_rule.getTime() / 60, wt_next_rule.getTime() % 60);

            String s_mode;
            // Zone 1 reads its stop flag from parameter 2 and zone 2 from parameter 3; "stop" in
            // any letter case shows the off label.
            if (m_device.isZone1() && wt_next_rule.getParameters().get(2).getValue().equalsIgnoreCase("stop"))
            {
                s_mode = getContext().getResources().getString(R.string.pac_mode_off);
            }
            else if (!m_device.isZone1() && wt_next_rule.getParameters().get(3).getValue().equalsIgnoreCase("stop"))
            {
                s_mode = getContext().getResources().getString(R.string.pac_mode_off);
            }
            else
            {
                // Only the exact value "eco" in parameter 0 shows the eco label; every other value
                // shows comfort.
                s_mode = getContext().getResources()
                        .getString(wt_next_rule.getParameters().get(0).getValue().equals("eco") ? R.string.pac_atw_eco_mode : R.string.pac_atw_comfort_mode);
            }

            m_tv_next_slot.setText(getContext().getResources().getString(R.string.next_weekly_timer_at, s_mode, s_time));
        }
    }

    /**
     * Colours the two labels and the background for the chosen direction. The gradient always gets
     * the same fixed temperature arguments, so only the three colours differ between heating and
     * cooling.
     */
    private void setViewHeating(boolean aHeating)
    {
        int externColor;
        int centerColor;
        int endColor;

        if (aHeating)
        {
            m_tv_heating.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
            m_tv_cooling.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

            externColor = ContextCompat.getColor(getContext(), R.color.orange);
            centerColor = ContextCompat.getColor(getContext(), R.color.orange);
            endColor = ContextCompat.getColor(getContext(), R.color.dark_orange);
        }
        else
        {

            m_tv_heating.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            m_tv_cooling.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_cyan));

            externColor = ContextCompat.getColor(getContext(), R.color.cyan);
            centerColor = ContextCompat.getColor(getContext(), R.color.cyan);
            endColor = ContextCompat.getColor(getContext(), R.color.dark_cyan);

        }

        m_rl_container_background.setBackground(HitachiTempColorHelper.getGradientFromTemp(10.f, 10f, 20f, externColor, centerColor, endColor));
    }

    /**
     * Unchecks all four buttons and dims eco, comfort and off, then checks aCb and shows it at
     * full opacity; null leaves all four unchecked. The weekly timer's alpha is never reset here,
     * so it keeps whatever opacity it last had.
     */
    private void checkTextView(CheckedTextView aCb)
    {
        m_cb_mode_eco.setChecked(false);
        m_cb_mode_eco.setAlpha(0.5f);

        m_cb_mode_comfort.setChecked(false);
        m_cb_mode_comfort.setAlpha(0.5f);

        m_cb_mode_off.setChecked(false);
        m_cb_mode_off.setAlpha(0.5f);

        m_cb_weekly_timer.setChecked(false);

        if (null != aCb)
        {
            aCb.setChecked(true);
            aCb.setAlpha(1.f);
        }
    }

    private View.OnClickListener m_save_click_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            //Toggle weekly timer
            boolean is_timer_active = CommandScheduleHelper.getDeviceScheduleTriggerState(m_device.getMainComponent().getDeviceUrl());

            // The schedule trigger is toggled only when the checkbox differs from its current
            // state, so saving with no change sends no toggle.
            if (m_cb_weekly_timer.isChecked() && !is_timer_active)
            {
                CommandScheduleHelper.toggleDeviceScheduleTrigger(m_device.getMainComponent().getDeviceUrl(), true);
            }
            else if (!m_cb_weekly_timer.isChecked() && is_timer_active)
            {
                CommandScheduleHelper.toggleDeviceScheduleTrigger(m_device.getMainComponent().getDeviceUrl(), false);
            }

            String action_name = getResources().getString(R.string.action_name_atw_room_focus_set_state);

            // Starts from the device's current space mode, and comfort wins over eco, which wins
            // over the weekly timer. When only off is checked, the current space mode is kept and
            // the off state is sent through the power flag.
            EPOSDevicesStates.HitachiAirToWaterState manu_auto_mode = m_device.getMainComponent().getSpaceMode();
            if (m_cb_mode_comfort.isChecked())
            {
                manu_auto_mode = EPOSDevicesStates.HitachiAirToWaterState.COMFORT;
            }
            else if (m_cb_mode_eco.isChecked())
            {
                manu_auto_mode = EPOSDevicesStates.HitachiAirToWaterState.ECO;
            }
            else if (m_cb_weekly_timer.isChecked())
            {
                manu_auto_mode = EPOSDevicesStates.HitachiAirToWaterState.AUTO;
            }

            // For AUTO, the device's present space mode is passed as the current mode; for every
            // manual choice it stays UNKNOWN.
            EPOSDevicesStates.HitachiAirToWaterState current_mode = EPOSDevicesStates.HitachiAirToWaterState.UNKNOWN;


            if (manu_auto_mode == EPOSDevicesStates.HitachiAirToWaterState.AUTO)
            {
                current_mode = m_device.getMainComponent().getSpaceMode();
            }

            if (m_device.isZone1())
            {
                ((HitachiHitachiAirToWaterMainComponent) m_device.getMainComponent()).controlZone1(manu_auto_mode, current_mode, m_sw_mode_cooling_heating.isChecked(), !m_cb_mode_off
                        .isChecked(), action_name);
            }
            else
            {
                ((HitachiHitachiAirToWaterMainComponent) m_device.getMainComponent()).controlZone2(manu_auto_mode, current_mode, m_sw_mode_cooling_heating.isChecked(), !m_cb_mode_off
                        .isChecked(), action_name);
            }

            // The activity closes right after the command; the view is not refreshed from the new
            // state.
            m_activity.finish();
        }
    };

    /**
     * Runs after the switch has already flipped; nothing is sent to the device here, since the new
     * direction is sent only on save.
     */
    private CompoundButton.OnCheckedChangeListener m_sw_cooling_heating_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            //Reversible device: ask for confirmation, otherwise warn and revert the switch
            if (m_device.getMainComponent()
                    .isReversible())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.pac_atw_message_dont_change_cooling_heating_too_oftenly);

                // The dialog cannot be dismissed by back or an outside tap, so the user must pick
                // OK or Cancel.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // OK keeps the new switch position and only recolours the view to match
                        // it.
                        setViewHeating(m_sw_mode_cooling_heating.isChecked());
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Flips the switch back with the listener detached, so the revert does not
                        // reopen this dialog.
                        m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
                        m_sw_mode_cooling_heating.setChecked(!m_sw_mode_cooling_heating.isChecked());
                        m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);
                    }
                });

                AlertDialog alert = builder.show();
                // The message view is looked up after show(), once the dialog's views exist, so
                // its typeface can be set.
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                textView.setTypeface(Typeface.DEFAULT);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.yukati_non_reversible_warning);

                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });


                AlertDialog alert = builder.show();
                TextView textView = (TextView) alert.findViewById(android.R.id.message);
                textView.setTypeface(Typeface.DEFAULT);

                // The switch is reverted at once, without waiting for OK, with the listener
                // detached so the revert does not trigger this handler again.
                m_sw_mode_cooling_heating.setOnCheckedChangeListener(null);
                m_sw_mode_cooling_heating.setChecked(!m_sw_mode_cooling_heating.isChecked());
                m_sw_mode_cooling_heating.setOnCheckedChangeListener(m_sw_cooling_heating_listener);
            }
        }
    };



    private View.OnClickListener m_cb_modes_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The next-slot text is cleared on every click; only a successful weekly timer choice
            // fills it again.
            m_tv_next_slot.setText("");
            CheckedTextView ctv_clicked = null;

            switch (v.getId())
            {
                case R.id.cb_mode_eco:
                    ctv_clicked = m_cb_mode_eco;
                    break;

                case R.id.cb_mode_comfort:
                    ctv_clicked = m_cb_mode_comfort;
                    break;

                case R.id.cb_mode_off:
                    ctv_clicked = m_cb_mode_off;
                    break;
                // The weekly timer is selected only when showNoWeeklyTimerError returns false;
                // otherwise the current selection stays as it was.
                case R.id.cb_weekly_timer:
                    //Show error message if needed
                    if (!CommandScheduleHelper.showNoWeeklyTimerError(getContext(), m_device))
                    {
                        ctv_clicked = m_cb_weekly_timer;
                        displayNextRule();
                    }
                    break;
            }

            // An id that matches no case leaves ctv_clicked null, and the selection is not
            // touched.
            if (null != ctv_clicked)
            {
                checkTextView(ctv_clicked);
            }
        }
    };

}
