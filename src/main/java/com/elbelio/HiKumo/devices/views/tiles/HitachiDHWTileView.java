/*
 * Draws a tile for a domestic hot water device and turns its switch into on and off commands. The
 * tile registers with HDeviceManager while attached and redraws through updateView on each device
 * event or state change, rebuilding the tint, labels, visibility and switch position from the
 * device. Child views are found in onFinishInflate, which also attaches the switch listener.
 * updateView removes that listener around its own setChecked call, so only user taps send
 * commands.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.HitachiHitachiDHW;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.HitachiDHW;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

public class HitachiDHWTileView extends HitachiDeviceView<HitachiDHW> implements DeviceManagerListener {

    // Attributes / Vars
    private ImageView m_img_back_temperature = null;
    private ImageView m_img_error = null;
    private TextView m_tv_temperature = null;
    private TextView m_tv_device_name = null;
    private ProgressBar m_pb_device_is_executing = null;
    private TextView m_tv_current_temperature = null;
    private SwitchCompat m_sw_on_off = null;

    /**
     * Checked sends ON and unchecked sends OFF through setControlDHW, each with its own action
     * name.
     */
    private CompoundButton.OnCheckedChangeListener m_switch_changed_listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                ((HitachiDHW) m_device).setControlDHW(EPOSDevicesStates.OnOffState.ON,
                        getResources().getString(R.string.action_name_dhw_set_on));
            } else {
                ((HitachiDHW) m_device).setControlDHW(EPOSDevicesStates.OnOffState.OFF,
                        getResources().getString(R.string.action_name_dhw_set_off));
            }
        }
    };

    // Constructors
    public HitachiDHWTileView(@NonNull Context context) {
        super(context);
    }

    public HitachiDHWTileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HitachiDHWTileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Getters and Setters
    @Override
    public void setDevice(HitachiDHW device) {
        // Only stores the device; nothing is redrawn until the next attach or device event.
        m_device = device;
    }

    // Overrides
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        m_img_back_temperature = findViewById(R.id.img_back_temperature);
        m_img_error = findViewById(R.id.img_error);
        m_tv_temperature = findViewById(R.id.tv_temperature);
        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_pb_device_is_executing = findViewById(R.id.pb_device_is_executing);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_sw_on_off = findViewById(R.id.sw_on_off);

        // The listener is removed only briefly in updateView and re-added straight after, so it
        // stays attached for the tile's whole life.
        m_sw_on_off.setOnCheckedChangeListener(m_switch_changed_listener);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws before registering, so the tile is filled even if no event arrives; detaching
        // unregisters it again.
        updateView();
        HDeviceManager.getInstance().registerListener(this);
    }

    // Override
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HDeviceManager.getInstance().unregisterListener(this);
    }

    // Others
    public void updateView() {
        if (m_device != null) {

            // The control temperature is clamped to the device limits, so an out-of-range reading
            // tints and displays as the nearest limit. The clamped value is then passed with the
            // span 30 to 70 and the orange colour pair.
            float fCurrentDHWTemperature = m_device.getCurrentControlDHWTemperature();
            if(fCurrentDHWTemperature < HitachiHitachiDHW.MIN_TEMPERATURE) {
                fCurrentDHWTemperature = HitachiHitachiDHW.MIN_TEMPERATURE;
            } else if(fCurrentDHWTemperature > HitachiHitachiDHW.MAX_TEMPERATURE) {
                fCurrentDHWTemperature = HitachiHitachiDHW.MAX_TEMPERATURE;
            }

            int color = HitachiTempColorHelper.getColorFromTemp(fCurrentDHWTemperature,
                            30.f,
                            70.f,
                            ContextCompat.getColor(getContext(), R.color.orange),
                            ContextCompat.getColor(getContext(), R.color.dark_orange));

            // mutate() keeps the MULTIPLY tint on this view's own drawable copy rather than on
            // others sharing the resource.
            m_img_back_temperature.getDrawable().mutate().setColorFilter(
                    color, PorterDuff.Mode.MULTIPLY);

            // Device name
            m_tv_device_name.setText(((IHitachiDevice) m_device).getLabel(getContext()));

            // Available / not available
            if (!m_device.isAvailable()) {
                // Unavailable tiles are dimmed to half opacity and their switch is disabled, while
                // the listener stays attached.
                m_sw_on_off.setEnabled(false);
                setAlpha(0.5f);
            } else {
                m_sw_on_off.setEnabled(true);
                setAlpha(1.f);
            }

            // In error
            if (m_device.isInError()) {

                // Set views
                m_tv_temperature.setVisibility(View.GONE);
                // Errored devices keep only the name, the tinted background and the error icon.
                m_pb_device_is_executing.setVisibility(View.GONE);
                m_tv_current_temperature.setVisibility(View.GONE);
                m_sw_on_off.setVisibility(View.GONE);
                m_img_error.setVisibility(View.VISIBLE);
            } else {

                // Set views
                m_img_error.setVisibility(View.GONE);
                // Outside error the tank reading and switch are always shown. The tank reading
                // uses the unclamped value, so it can differ from the clamped control value shown
                // below.
                m_tv_current_temperature.setVisibility(View.VISIBLE);
                m_sw_on_off.setVisibility(View.VISIBLE);

                // Current DHW temperature
                m_tv_current_temperature.setText(getResources().getString(
                R.string.x_degree_celcius,
                "" + Math.round(m_device.getCurrentDHWTemperature())));

                // While executing, the spinner replaces the control temperature, and the switch
                // keeps its previous position because it is synced only when idle.
                if (m_device.isExecuting()) {
                    m_pb_device_is_executing.setVisibility(View.VISIBLE);
                    m_tv_temperature.setVisibility(View.GONE);
                } else {
                    m_pb_device_is_executing.setVisibility(View.GONE);
                    m_tv_temperature.setVisibility(View.VISIBLE);
                    m_tv_temperature.setText(
                    getResources().getString(
                            R.string.x_degree_celcius,
                            "" + Math.round(fCurrentDHWTemperature)));

                    m_sw_on_off.setOnCheckedChangeListener(null);
                    // The switch is checked for any mode other than OFF, and removing the listener
                    // around setChecked keeps the sync from sending a command back. Math.round
                    // shows 55.5 as 56.
                    m_sw_on_off.setChecked(m_device.getCurrentModeState() != EPOSDevicesStates.HitachiDHWState.OFF);
                    m_sw_on_off.setOnCheckedChangeListener(m_switch_changed_listener);
                }
            }
        }
    }

    @Override
    public void onDeviceEvent(List<String> list) {
        // Redraws on every event and state change whatever deviceUrl they name; the other
        // callbacks do nothing.
        updateView();
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> list) {
        updateView();
    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> list) {

    }

    @Override
    public void onDeviceCreated(String deviceUrl) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    @Override
    public void onDeviceUpdated(String deviceUrl) {

    }
}
