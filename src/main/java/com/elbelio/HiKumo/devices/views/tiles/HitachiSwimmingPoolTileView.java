/*
 * Shows one swimming-pool device as a tile with its name, current water temperature, target
 * temperature, an on/off switch, and error or busy indicators. Child views are looked up in
 * onFinishInflate, so the tile must be inflated from a layout holding those ids. Once attached it
 * draws itself from the device, then redraws on every device event or state change from the device
 * manager until it is detached. Flipping the switch sends a RUN or STOP command carrying the
 * current control temperature. updateView does nothing until setDevice has supplied a device.
 */
package com.elbelio.HiKumo.devices.views.tiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiSwimmingPool;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.HitachiSwimmingPool;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

/**
 * Receives manager callbacks for every device the manager reports, not just its own.
 */
public class HitachiSwimmingPoolTileView extends HitachiDeviceView<HitachiSwimmingPool> implements DeviceManagerListener
{

    // ----------------------------------------------------------------------------------
    // VARIABLES
    // ----------------------------------------------------------------------------------

    private ImageView m_img_back_temperature = null;
    private ImageView m_img_error = null;
    private TextView m_tv_temperature = null;
    private TextView m_tv_device_name = null;
    private ProgressBar m_pb_device_is_executing = null;
    private TextView m_tv_current_temperature = null;
    /**
     * Its checked-change listener is detached while updateView sets the checked state and
     * reattached afterwards.
     */
    private SwitchCompat m_sw_on_off = null;


    // ----------------------------------------------------------------------------------
    // CONSTRUCTORS
    // ----------------------------------------------------------------------------------

    public HitachiSwimmingPoolTileView(Context context)
    {
        super(context);
    }

    public HitachiSwimmingPoolTileView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HitachiSwimmingPoolTileView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    // ----------------------------------------------------------------------------------
    // LIFECYCLE
    // ----------------------------------------------------------------------------------

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        m_img_back_temperature = findViewById(R.id.img_back_temperature);
        m_img_error = findViewById(R.id.img_error);
        m_tv_temperature = findViewById(R.id.tv_temperature);
        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_pb_device_is_executing = findViewById(R.id.pb_device_is_executing);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_sw_on_off = findViewById(R.id.sw_on_off);
        // Wiring the listener here means user taps send commands; updateView removes and restores
        // this same listener around its own setChecked call.
        m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Drawing before registering makes the tile show the device state as soon as it appears,
        // before any manager callback arrives.
        this.updateView();
        HDeviceManager.getInstance().registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Unregistering on detach stops the manager from calling updateView on a tile that is no
        // longer shown.
        HDeviceManager.getInstance().unregisterListener(this);
    }


    // ----------------------------------------------------------------------------------
    // METHODS
    // ----------------------------------------------------------------------------------

    @Override
    public void setDevice(HitachiSwimmingPool p_device)
    {
        // Only stores the device; nothing is redrawn until the next attach or manager callback.
        m_device = p_device;
    }

    public void updateView()
    {
        // While no device is set, every child view keeps its inflated state.
        if (null != m_device)
        {
            // get target temperature
            float temperature = m_device.getCurrentControlTemperature();
            // clamp value
            if (temperature < HitachiHitachiSwimmingPool.MIN_TEMPERATURE)
            {
                // The clamped value is used only for the target text; for example a reading above
                // MAX_TEMPERATURE is shown as MAX_TEMPERATURE.
                temperature = HitachiHitachiSwimmingPool.MIN_TEMPERATURE;
            }
            else if (temperature > HitachiHitachiSwimmingPool.MAX_TEMPERATURE)
            {
                temperature = HitachiHitachiSwimmingPool.MAX_TEMPERATURE;
            }
            // update ui
            int color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentControlTemperature(), 24.0f, 33.0f, ContextCompat.getColor(getContext(), R.color.cyan), ContextCompat.getColor(getContext(), R.color.dark_cyan));
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views sharing the same drawable; MULTIPLY combines the colour with the image
            // pixels.
            m_img_back_temperature.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            m_tv_device_name.setText(((IHitachiDevice) m_device).getLabel(getContext()));
            // An unavailable device keeps its switch visible but disabled, and the whole tile is
            // drawn at half opacity.
            if (!m_device.isAvailable())
            {
                m_sw_on_off.setEnabled(false);
                this.setAlpha(0.5f);
            }
            else
            {
                m_sw_on_off.setEnabled(true);
                this.setAlpha(1);
            }

            if (m_device.isInError())
            {
                // In error only the name and the error icon stay visible; every reading and the
                // switch are hidden.
                m_tv_temperature.setVisibility(View.GONE);
                m_pb_device_is_executing.setVisibility(View.GONE);
                m_tv_current_temperature.setVisibility(View.GONE);
                m_sw_on_off.setVisibility(View.GONE);
                m_img_error.setVisibility(View.VISIBLE);
            }
            else
            {
                m_img_error.setVisibility(View.GONE);
                m_tv_current_temperature.setVisibility(View.VISIBLE);
                m_sw_on_off.setVisibility(View.VISIBLE);
                // Display current Temperature
                m_tv_current_temperature.setText(getResources().getString(R.string.x_degree_celcius, "" + Math.round(m_device.getCurrentTemperature())));

                if (m_device.isExecuting())
                {
                    // While a command is running the progress bar replaces the target temperature,
                    // and the switch's checked state is left unchanged.
                    m_pb_device_is_executing.setVisibility(View.VISIBLE);
                    m_tv_temperature.setVisibility(View.GONE);
                }
                else
                {
                    m_pb_device_is_executing.setVisibility(View.GONE);
                    m_tv_temperature.setVisibility(View.VISIBLE);
                    m_tv_temperature.setText(getResources().getString(R.string.x_degree_celcius, "" + Math.round(temperature)));
                    // Removing the listener keeps setChecked from firing onCheckedChanged and
                    // sending the device's own state back to it as a command.
                    m_sw_on_off.setOnCheckedChangeListener(null);
                    // Every state other than STOP shows the switch as on.
                    m_sw_on_off.setChecked(m_device.getCurrentStatusSwimmingPoolState() == EPOSDevicesStates.HitachiSwimmingPoolState.STOP ? false : true);
                    m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
                }
            }
        }
    }


    // ----------------------------------------------------------------------------------
    // LISTENERS
    // ----------------------------------------------------------------------------------


    // switch the device on or off
    private CompoundButton.OnCheckedChangeListener m_switch_on_off_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Both branches resend the current control temperature so only the run state changes;
            // the string resource supplies the action name.
            if (isChecked)
            {
                m_device.setState(EPOSDevicesStates.HitachiSwimmingPoolState.RUN, m_device.getCurrentControlTemperature(), getResources().getString(R.string.action_name_swp_set_on));
            }
            else
            {
                m_device.setState(EPOSDevicesStates.HitachiSwimmingPoolState.STOP, m_device.getCurrentControlTemperature(), getResources().getString(R.string.action_name_swp_set_off));
            }
        }
    };

    @Override
    public void onDeviceEvent(List<String> deviceUrls)
    {
        // The URL list is not checked, so an event for any device redraws this tile.
        this.updateView();
    }

    /**
     * Creation, update, removal and attribute callbacks leave this tile unchanged.
     */
    @Override
    public void onDeviceCreated(String deviceUrl)
    {

    }

    @Override
    public void onDeviceUpdated(String deviceUrl)
    {

    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states)
    {
        // Like onDeviceEvent, this redraws for a state change on any device.
        this.updateView();
    }

    @Override
    public void onDeviceRemoved(String deviceUrl)
    {

    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> attributes)
    {

    }
}
