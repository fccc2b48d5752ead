/*
 * Shows and edits one domestic hot water device. After inflation it finds its child views, sets
 * the slider's range and colours, wires the listeners, and then updateView copies the device's
 * label, set point, measured temperature and mode into the controls. The user's edits stay in the
 * widgets until the save button turns the switch, the boost/standard pair and the slider into one
 * setState call and closes the activity. setDevice must run before updateView can show anything,
 * and the inherited setActivity must run before the close or save buttons are used.
 */
package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiDHW;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.helper.VerticalSliderTipHelper;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;
import com.drarefen.epos.device.EPOSDevicesStates;

public class HitachiDHWView extends HitachiDeviceView<HitachiHitachiDHW> implements IUpdatableDeviceView
{
    // region Members

    private VerticalSlideTemperatureView m_vs_temp_view_slider = null;
    private ImageButton m_btn_close_view = null;
    private TextView m_tv_device_name = null;
    private Button m_btn_save_state = null;
    private TextView m_tv_current_temperature = null;
    private CheckedTextView m_cb_mode_boost = null;
    private CheckedTextView m_cb_mode_standard = null;
    private SwitchCompat m_sw_dhw_on_off = null;

    // endregion

    // region Constructors

    public HitachiDHWView(Context context)
    {
        super(context);
    }

    public HitachiDHWView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiDHWView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // endregion

    // region Methods

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        VerticalSliderTipHelper.testIfTipIsShown(findViewById(R.id.layout_incl_overlay));

        m_btn_close_view = findViewById(R.id.btn_close_view);
        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_btn_save_state = findViewById(R.id.btn_save_state);
        m_vs_temp_view_slider = findViewById(R.id.vs_temp_view_slider);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_cb_mode_boost = findViewById(R.id.cb_mode_boost);
        m_cb_mode_standard = findViewById(R.id.cb_mode_standard);
        m_sw_dhw_on_off = findViewById(R.id.sw_dhw_on_off);

        m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.orange),
                ContextCompat.getColor(getContext(), R.color.orange),
                ContextCompat.getColor(getContext(), R.color.dark_orange));

        // The slider's range comes from the device class constants, so the value later read by the
        // save listener is bounded by them.
        m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiDHW.MIN_TEMPERATURE);
        m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiDHW.MAX_TEMPERATURE);
        m_vs_temp_view_slider.setOffOrange(true);

        m_btn_save_state.setOnClickListener(m_save_listenner);
        m_cb_mode_boost.setOnClickListener(m_mode_listener);
        m_cb_mode_standard.setOnClickListener(m_mode_listener);
        // A checked-change listener also runs when updateView sets the switch in code and the
        // value actually changes, not only when the user taps it.
        m_sw_dhw_on_off.setOnCheckedChangeListener(m_onoff_listener);

        m_btn_close_view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Relies on setActivity having been called on this view beforehand.
                m_activity.finish();
            }
        });

        // If setDevice has not run yet, this call does nothing because of the null check in
        // updateView; onAttachedToWindow refreshes the view again later.
        updateView();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        updateView();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The controls are refreshed from the device on detach as well, which drops any unsaved
        // edits.
        updateView();
    }

    @Override
    public void setDevice(HitachiHitachiDHW device)
	{
        // Only stores the device; the controls show it at the next updateView call, on attach or
        // through IUpdatableDeviceView.
        m_device = device;
    }

    /**
     * Handle the UI state part of the flag selection
     *
     * @param selected_state the button checked by the user
     */
    private void checkStateButton(CheckedTextView selected_state)
    {
        // Both mode buttons are first unchecked and dimmed to half opacity, and then only the
        // chosen one is checked and made opaque again. Passing null leaves neither one selected,
        // which is how the OFF state is shown.
        m_cb_mode_boost.setChecked(false);
        m_cb_mode_boost.setAlpha(0.5f);
        m_cb_mode_standard.setChecked(false);
        m_cb_mode_standard.setAlpha(0.5f);

        if (selected_state != null)
        {
            selected_state.setChecked(true);
            selected_state.setAlpha(1);
        }
    }

    @Override
    public void updateView()
    {
        if (m_device != null)
        {
            // The label is read through the IHitachiDevice interface, so the device object must
            // implement it.
            m_tv_device_name.setText(((IHitachiDevice) m_device).getLabel(getContext()));
            m_vs_temp_view_slider.setTemperature(m_device.getCurrentControlDHWTemperature());
            // The measured temperature is rounded to a whole degree before formatting, e.g. 47.6
            // becomes 48 and is passed as the string "48".
            m_tv_current_temperature.setText(getContext().getString(R.string.x_degree_celcius, "" + Math.round(m_device.getCurrentDHWTemperature())));

            // OFF is the only state shown as switched off; every other state counts as on.
            if (m_device.getCurrentModeState() == EPOSDevicesStates.HitachiDHWState.OFF)
            {
                checkStateButton(null);
                // When this changes the switch, it can fire m_onoff_listener, which applies the
                // same off display.
                m_sw_dhw_on_off.setChecked(false);
                m_vs_temp_view_slider.showOffIcon(true);
                m_vs_temp_view_slider.setEnabled(false);
            }
            else
            {
                m_sw_dhw_on_off.setChecked(true);
                m_vs_temp_view_slider.showOffIcon(false);
                m_vs_temp_view_slider.setEnabled(true);

                // HIGH_DEMAND selects boost; any other state that is not OFF selects standard.
                if (m_device.getCurrentModeState() == EPOSDevicesStates.HitachiDHWState.HIGH_DEMAND)
                    checkStateButton(m_cb_mode_boost);
                else
                    checkStateButton(m_cb_mode_standard);
            }
        }
    }

    // endregion

    // region Listeners

    private View.OnClickListener m_save_listenner = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The switch takes priority: when it is off, OFF is sent whatever mode is checked.
            // When it is on, a checked boost sends HIGH_DEMAND and anything else sends STANDARD.
            // The slider temperature is sent in all three cases, including OFF.
            if (m_sw_dhw_on_off.isChecked())
            {
                if (m_cb_mode_boost.isChecked())
                {
                    m_device.setState(EPOSDevicesStates.HitachiDHWState.HIGH_DEMAND,
                            m_vs_temp_view_slider.getCurrentTemperature(),
                            getResources().getString(R.string.action_name_dhw_room_focus_set_state));
                }
                else
                {
                    m_device.setState(EPOSDevicesStates.HitachiDHWState.STANDARD,
                            m_vs_temp_view_slider.getCurrentTemperature(),
                            getResources().getString(R.string.action_name_dhw_room_focus_set_state));
                }
            }
            else
            {
                m_device.setState(EPOSDevicesStates.HitachiDHWState.OFF,
                        m_vs_temp_view_slider.getCurrentTemperature(),
                        getResources().getString(R.string.action_name_dhw_room_focus_set_state));
            }

            // The screen closes right after the state is sent, so the result is not shown here.
            m_activity.finish();
        }
    };
    private View.OnClickListener m_mode_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Tapping a mode also means turning the device on. Setting the switch can fire
            // m_onoff_listener, which picks the mode from the device, so checkStateButton runs
            // afterwards to make the tapped mode win.
            m_sw_dhw_on_off.setChecked(true);
            m_vs_temp_view_slider.showOffIcon(false);
            m_vs_temp_view_slider.setEnabled(true);

            checkStateButton((CheckedTextView) view);
        }
    };
    private CompoundButton.OnCheckedChangeListener m_onoff_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            // This reads the switch itself rather than the isChecked argument; both hold the same
            // value here.
            m_vs_temp_view_slider.showOffIcon(!m_sw_dhw_on_off.isChecked());
            m_vs_temp_view_slider.setEnabled(m_sw_dhw_on_off.isChecked());

            if (m_sw_dhw_on_off.isChecked())
            {
                // Turning the switch back on restores the device's current mode, not the last one
                // tapped. For example, if the device is STANDARD and the user taps boost, switches
                // off, then on again, standard is selected.
                if (m_device.getCurrentModeState() == EPOSDevicesStates.HitachiDHWState.HIGH_DEMAND)
                    checkStateButton(m_cb_mode_boost);
                else
                    checkStateButton(m_cb_mode_standard);
            }
            else
                checkStateButton(null);
        }
    };

    // endregion
}
