/*
 * Shows and edits the run state and target temperature of one swimming pool device.
 * onFinishInflate finds the views, gives the slider its cyan colours and range, and wires the
 * switch and save listeners. updateView fills the controls from the device each time the view is
 * attached. Saving turns the switch and the slider into one setState call, RUN or STOP, and then
 * finishes the activity given through setActivity.
 */
package com.elbelio.HiKumo.devices.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiSwimmingPool;
import com.elbelio.HiKumo.helper.VerticalSliderTipHelper;
import com.elbelio.HiKumo.views.VerticalSlideTemperatureView;
import com.drarefen.epos.device.EPOSDevicesStates;

public class HitachiSwimmingPoolView extends HitachiDeviceView<HitachiHitachiSwimmingPool> implements IUpdatableDeviceView
{
    // region Members

    private VerticalSlideTemperatureView m_vs_temp_view_slider = null;
    private ImageButton m_btn_close_view = null;
    private TextView m_tv_device_name = null;
    private SwitchCompat m_sw_swimming_pool_on_off = null;
    private Button m_btn_save_state = null;
    private TextView m_tv_current_temperature = null;

    // endregion

    // region Constructors

    public HitachiSwimmingPoolView(Context context)
    {
        super(context);
    }

    public HitachiSwimmingPoolView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiSwimmingPoolView(Context context, AttributeSet attrs, int defStyleAttr)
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

        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_vs_temp_view_slider = findViewById(R.id.vs_temp_view_slider);
        m_btn_save_state = findViewById(R.id.btn_save_state);
        m_sw_swimming_pool_on_off = findViewById(R.id.sw_swimming_pool_on_off);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);

        m_vs_temp_view_slider.setColor(ContextCompat.getColor(getContext(), R.color.dark_cyan),
                ContextCompat.getColor(getContext(), R.color.dark_cyan),
                ContextCompat.getColor(getContext(), R.color.cyan));

        // The slider's range comes from the device class constants, which bounds the temperature
        // sent on save.
        m_vs_temp_view_slider.setMinimumTemperature(HitachiHitachiSwimmingPool.MIN_TEMPERATURE);
        m_vs_temp_view_slider.setMaximumTemperature(HitachiHitachiSwimmingPool.MAX_TEMPERATURE);

        // The listener is wired before attach, so the setChecked calls in updateView also trigger
        // it when the value changes, and it applies the same slider state.
        m_sw_swimming_pool_on_off.setOnCheckedChangeListener(m_switch_listener);
        m_btn_save_state.setOnClickListener(m_save_listenner);

        m_btn_close_view = findViewById(R.id.btn_close_view);
        // Relies on setActivity having been called on this view before the button is tapped.
        m_btn_close_view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_activity.finish();
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // This is the only refresh the class does itself; onFinishInflate does not call
        // updateView. A device set after attach shows only on the next attach or an external
        // updateView call.
        updateView();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Only delegates to the superclass; nothing is refreshed or released on detach.
        super.onDetachedFromWindow();
    }

    @Override
    public void setDevice(HitachiHitachiSwimmingPool device)
    {
        // Only stores the device; the controls are filled at the next updateView call.
        m_device = device;
    }

    @Override
    public void updateView()
    {
        if (m_device != null)
        {
            m_tv_device_name.setText(m_device.getLabel(getContext()));
            m_vs_temp_view_slider.setTemperature(m_device.getCurrentControlTemperature());
            // The measured temperature is rounded to a whole degree before formatting, e.g. 26.4
            // becomes "26".
            m_tv_current_temperature.setText(getResources().getString(R.string.x_degree, "" + Math.round(m_device.getCurrentTemperature())));

            // Only RUN is shown as on; any other state, STOP included, turns the switch off and
            // disables the slider.
            if (m_device.getCurrentStatusSwimmingPoolState() == EPOSDevicesStates.HitachiSwimmingPoolState.RUN)
            {
                m_sw_swimming_pool_on_off.setChecked(true);
                m_vs_temp_view_slider.showOffIcon(false);
                m_vs_temp_view_slider.setEnabled(true);
            }
            else
            {
                m_sw_swimming_pool_on_off.setChecked(false);
                m_vs_temp_view_slider.showOffIcon(true);
                m_vs_temp_view_slider.setEnabled(false);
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
            // A checked switch sends RUN and an unchecked one sends STOP. The slider temperature
            // is sent in both cases.
            if (m_sw_swimming_pool_on_off.isChecked())
                m_device.setState(EPOSDevicesStates.HitachiSwimmingPoolState.RUN,
                        m_vs_temp_view_slider.getCurrentTemperature(),
                        getResources().getString(R.string.action_name_swp_room_focus_set_state));
            else
                m_device.setState(EPOSDevicesStates.HitachiSwimmingPoolState.STOP,
                        m_vs_temp_view_slider.getCurrentTemperature(),
                        getResources().getString(R.string.action_name_swp_room_focus_set_state));

            // The screen closes right after the state is sent.
            m_activity.finish();
        }
    };
    private CompoundButton.OnCheckedChangeListener m_switch_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
        {
            // The slider only follows the switch here; nothing reaches the device until save is
            // pressed.
            m_vs_temp_view_slider.setEnabled(isChecked);
            m_vs_temp_view_slider.showOffIcon(!isChecked);
        }
    };

    // endregion
}
