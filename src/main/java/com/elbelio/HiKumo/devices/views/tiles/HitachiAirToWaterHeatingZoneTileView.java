/*
 * Draws a tile for one heating zone of an air-to-water heat pump and turns the tile's switch into
 * commands for that zone. The tile registers with HDeviceManager while attached to a window and
 * redraws through updateView on each device event or state change. Every refresh rebuilds the
 * tint, visibility, icons and switch position from the device's current values. The device must be
 * set through setDevice, and the child views found in onFinishInflate, before updateView can draw
 * anything. Zones whose main component has a sensor are driven through setState with a target
 * temperature, and other zones through the main component's per-zone control calls.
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
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterMainComponent;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState;
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;
import java.util.Objects;

public class HitachiAirToWaterHeatingZoneTileView extends HitachiDeviceView<HitachiAirToWaterHeatingZone> implements DeviceManagerListener {

    // Attributes / Vars
    private ImageView m_img_back_temperature = null;
    private ImageView m_img_error = null;
    private TextView m_tv_temperature = null;
    private TextView m_tv_device_name = null;
    private ProgressBar m_pb_device_is_executing = null;
    private TextView m_tv_current_temperature = null;
    private ImageView m_img_icon_pac = null;
    private ImageView m_img_icon_mode = null;
    private SwitchCompat m_sw_on_off = null;

    /**
     * Sends each checked change of the switch to the device, and the branch depends on whether the
     * zone's main component reports a sensor. It fires on every change, so updateView must remove
     * it before moving the switch itself.
     */
    private CompoundButton.OnCheckedChangeListener m_switch_on_off_listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean is_on) {
            // Sensor zones: switching on restores the zone's auto/manual mode with a fixed target
            // of 20, and switching off sends OFF with the current temperature as target. The (int)
            // cast drops the fraction, so 21.7 degrees is sent as 21.
            if (((HitachiAirToWaterHeatingZone) m_device).getMainComponent().hasSensor()) {
                if (is_on) {
                    HitachiAirToWaterState spaceMode = ((HitachiAirToWaterHeatingZone) m_device).getAutoManuModeState();
                    // A zone with no known auto/manual mode is switched on in manual mode, so
                    // setState is never given UNKNOWN as the mode here.
                    if(spaceMode == HitachiAirToWaterState.UNKNOWN) {
                        spaceMode = HitachiAirToWaterState.MANU;
                    }
                    ((HitachiAirToWaterHeatingZone) m_device).setState(spaceMode,
                            HitachiAirToWaterState.UNKNOWN,
                            20,
                            ((HitachiAirToWaterHeatingZone) m_device).isHeating(),
                            getResources().getString(R.string.action_name_atw_set_on));
                } else {
                    ((HitachiAirToWaterHeatingZone) m_device).setState(HitachiAirToWaterState.OFF,
                            HitachiAirToWaterState.UNKNOWN,
                            (int) ((HitachiAirToWaterHeatingZone) m_device).getCurrentTemperature(),
                            ((HitachiAirToWaterHeatingZone) m_device).isHeating(),
                            getResources().getString(R.string.action_name_atw_set_off));
                }
            } else {
                // Zones without a sensor: the on or off action name is chosen from the new switch
                // position and passed along with the command.
                String action_label = getResources().getString(
                        is_on ? R.string.action_name_atw_set_on : R.string.action_name_atw_set_off);
                // The space mode is forwarded only while the main component is in AUTO; in any
                // other state UNKNOWN is sent alongside the main component's current state.
                HitachiAirToWaterState state = HitachiAirToWaterState.UNKNOWN;
                if (((HitachiAirToWaterHeatingZone) m_device).getMainComponent().getCurrentState() ==
                        HitachiAirToWaterState.AUTO) {
                    state = ((HitachiAirToWaterHeatingZone) m_device).getMainComponent().getSpaceMode();
                }

                // Zone 1 and zone 2 go through separate calls on the main component, which must be
                // a HitachiHitachiAirToWaterMainComponent or the cast throws ClassCastException.
                if (((HitachiAirToWaterHeatingZone) m_device).isZone1()) {
                    ((HitachiHitachiAirToWaterMainComponent) ((HitachiAirToWaterHeatingZone) m_device).getMainComponent())
                            .controlZone1(
                                    ((HitachiAirToWaterHeatingZone) m_device).getMainComponent().getCurrentState(),
                                    state,
                                    is_on,
                                    action_label);
                } else {
                    ((HitachiHitachiAirToWaterMainComponent) ((HitachiAirToWaterHeatingZone) m_device).getMainComponent())
                            .controlZone2(
                                    ((HitachiAirToWaterHeatingZone) m_device).getMainComponent().getCurrentState(),
                                    state,
                                    is_on,
                                    action_label);
                }

            }
        }
    };

    // Constructors
    public HitachiAirToWaterHeatingZoneTileView(@NonNull Context context) {
        super(context);
    }

    public HitachiAirToWaterHeatingZoneTileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HitachiAirToWaterHeatingZoneTileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Getters and Setters
    @Override
    public void setDevice(HitachiAirToWaterHeatingZone device) {
        // Only stores the device; the tile is not redrawn until the next attach or device event,
        // so a tile that is already attached keeps its old content until then.
        m_device = device;
    }

    // Overrides
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up once after inflation; updateView dereferences all of them, so
        // it must not run before this.
        m_img_back_temperature = findViewById(R.id.img_back_temperature);
        m_img_error = findViewById(R.id.img_error);
        m_tv_temperature = findViewById(R.id.tv_temperature);
        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_pb_device_is_executing = findViewById(R.id.pb_device_is_executing);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_img_icon_pac = findViewById(R.id.img_icon_pac);
        m_img_icon_mode = findViewById(R.id.img_icon_mode);
        m_sw_on_off = findViewById(R.id.sw_on_off);
    }

    // Override
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Draws the current state before registering, so the tile is filled even if no event ever
        // arrives.
        updateView();
        HDeviceManager.getInstance().registerListener(this);
    }

    // Override
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the manager from calling updateView on a tile that is no longer on screen;
        // registration and removal pair with attach and detach.
        HDeviceManager.getInstance().unregisterListener(this);
    }

    // Others
    public void updateView() {
        // With no device set the method returns without touching any view.
        if (m_device != null) {

            int color = 0;

            // Heating zones use the orange colour pair and other zones the cyan pair, each with
            // the span 5 to 35. With a sensor the zone's current temperature sets the shade;
            // without one a fixed 25 is used, two thirds of the way through that span.
            // requireNonNull throws NullPointerException when the zone has no main component.
            if(Objects.requireNonNull(m_device.getMainComponent()).hasSensor()) {
                if (m_device.isHeating()) {
                    color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentTemperature(),
                            5.0f,
                            35.0f,
                            ContextCompat.getColor(getContext(), R.color.orange),
                            ContextCompat.getColor(getContext(), R.color.dark_orange));
                } else {
                    color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentTemperature(),
                            5.0f,
                            35.0f,
                            ContextCompat.getColor(getContext(), R.color.cyan),
                            ContextCompat.getColor(getContext(), R.color.dark_cyan));
                }
            } else {
                if (m_device.isHeating()) {
                    color = HitachiTempColorHelper.getColorFromTemp(25.0f,
                            5.0f,
                            35.0f,
                            ContextCompat.getColor(getContext(), R.color.orange),
                            ContextCompat.getColor(getContext(), R.color.dark_orange));
                } else {
                    color = HitachiTempColorHelper.getColorFromTemp(25.0f,
                            5.0f,
                            35.0f,
                            ContextCompat.getColor(getContext(), R.color.cyan),
                            ContextCompat.getColor(getContext(), R.color.dark_cyan));
                }
            }

            // mutate() gives this view its own copy of the drawable, so the MULTIPLY tint does not
            // spread to other views sharing the same resource.
            m_img_back_temperature.getDrawable().mutate().setColorFilter(
                    color, PorterDuff.Mode.MULTIPLY);

            // Device name
            m_tv_device_name.setText(((IHitachiDevice) m_device).getLabel(getContext()));

            // Available / not available
            if (!m_device.isAvailable()) {
                // Both branches drop the switch listener. It is put back only further down, on the
                // non-error path, so an errored tile's switch sends nothing. Unavailable tiles are
                // dimmed to half opacity and their switch is disabled.
                m_sw_on_off.setOnCheckedChangeListener(null);
                m_sw_on_off.setEnabled(false);
                setAlpha(0.5f);
            } else {
                m_sw_on_off.setOnCheckedChangeListener(null);
                m_sw_on_off.setEnabled(true);
                setAlpha(1.f);
            }

            // In error
            if (m_device.isInError()) {

                // Set views
                m_tv_temperature.setVisibility(View.GONE);
                // Errored zones keep only the name, the tinted background and the error icon; the
                // readings, spinner, switch and both icons are hidden.
                m_pb_device_is_executing.setVisibility(View.GONE);
                m_tv_current_temperature.setVisibility(View.GONE);
                m_sw_on_off.setVisibility(View.GONE);
                m_img_icon_mode.setVisibility(View.GONE);
                m_img_icon_pac.setVisibility(View.GONE);
                m_img_error.setVisibility(View.VISIBLE);
            } else {

                // Set views
                m_img_error.setVisibility(View.GONE);
                m_img_icon_mode.setVisibility(View.VISIBLE);

                // FILL VIEWS
                if (m_device == null || m_device.getMainComponent() == null) {
                    return;
                }

                if (!m_device.isAvailable()) {
                    // Re-attaches the listener removed above, on the non-error path only.
                    m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
                } else {
                    m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
                }

                // Temperature, unless unset (-Float.MAX_VALUE)
                if (m_device.getCurrentTemperature() != -Float.MAX_VALUE) {
                    // Rounded to the nearest whole degree, so 21.5 shows as 22; when the value is
                    // unset the previous text stays.
                    m_tv_temperature.setText(getResources().getString(
                            R.string.x_degree_celcius,
                            "" + Math.round(m_device.getCurrentTemperature())));
                }
                m_img_back_temperature
                        .getDrawable().mutate()
                        .setColorFilter(
                                color, PorterDuff.Mode.MULTIPLY);

                // State DELAY / TIMER / etc :
                if (m_device.isExecuting() || (!m_device.getMainComponent().hasSensor() && m_device.getMainComponent().isExecuting())) {
                    m_pb_device_is_executing.setVisibility(View.VISIBLE);
                    m_tv_temperature.setVisibility(View.GONE);
                    m_img_icon_pac.setVisibility(View.GONE);
                } else {
                    m_pb_device_is_executing.setVisibility(View.GONE);
                    // Both indicators are hidden first, then exactly one is shown: the target
                    // temperature with a sensor, the heat-pump icon without.
                    m_tv_temperature.setVisibility(View.GONE);
                    m_img_icon_pac.setVisibility(View.GONE);

                    if(m_device.getMainComponent().hasSensor()) {
                        m_tv_temperature.setVisibility(View.VISIBLE);
                    } else {
                        m_img_icon_pac.setVisibility(View.VISIBLE);
                    }

                    // With a sensor the tile shows the room temperature, a mode icon taken from
                    // the zone's own state, and a switch that reads checked for any circuit status
                    // other than OFF.
                    if(m_device.getMainComponent().hasSensor()) {
                        m_tv_current_temperature.setVisibility(View.VISIBLE);
                        m_img_icon_pac.setVisibility(View.GONE);
                        m_sw_on_off.setVisibility(View.VISIBLE);

                        // Current temperature
                        m_tv_current_temperature.setText(
                                getResources().getString(
                                R.string.x_degree_celcius,
                                "" + Math.round(m_device.getCurrentRoomTemperature())));

                        // CURRENT MODE
                        if (m_device.getCurrentState() == HitachiAirToWaterState.HOLIDAYS) {
                            m_img_icon_mode.setImageResource(R.drawable.pac_selectmode_leavehome);
                        } else if (m_device.getCurrentState() == HitachiAirToWaterState.OFF) {
                            m_img_icon_mode.setImageResource(R.drawable.pac_selectmode_off);
                        } else if (m_device.getCurrentState() == HitachiAirToWaterState.MANU) {
                            m_img_icon_mode.setImageResource(R.drawable.pac_selectmode_manu);
                        } else {
                            m_img_icon_mode.setImageResource(R.drawable.detail_weekly_timer);
                        }

                        // CURRENT STATE
                        m_sw_on_off.setOnCheckedChangeListener(null);
                        if (m_device.getStatusCircuitState() == OnOffState.OFF) {
                            m_sw_on_off.setChecked(false);
                        } else {
                            m_sw_on_off.setChecked(true);
                        }
                        m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
                    } else {
                        // Without a sensor the switch is checked only when the circuit status is
                        // exactly ON, the opposite default to the sensor branch.
                        m_tv_current_temperature.setVisibility(View.GONE);
                        m_img_icon_pac.setVisibility(View.VISIBLE);
                        m_sw_on_off.setVisibility(View.VISIBLE);

                        boolean bIsOn = m_device.getStatusCircuitState() == OnOffState.ON;

                        // The icon comes from the main component: AUTO shows the timer whatever
                        // the circuit status, an off circuit shows the off icon, and an on circuit
                        // shows comfort or eco from the space mode, falling back to the off icon
                        // for any other mode.
                        if (m_device.getMainComponent().getAutoManuModeState() == HitachiAirToWaterState.AUTO) {
                            m_img_icon_mode.setImageResource(R.drawable.detail_weekly_timer);
                        } else if(!bIsOn) {
                            m_img_icon_mode.setImageResource(R.drawable.pac_selectmode_off);
                        } else {
                            if(m_device.getMainComponent().getSpaceMode() == HitachiAirToWaterState.COMFORT) {
                                m_img_icon_mode.setImageResource(R.drawable.pac_detail_mode_confort);
                            } else if(m_device.getMainComponent().getSpaceMode() == HitachiAirToWaterState.ECO) {
                                m_img_icon_mode.setImageResource(R.drawable.pac_detail_mode_eco);
                            } else {
                                m_img_icon_mode.setImageResource(R.drawable.pac_selectmode_off);
                            }
                        }

                        // CURRENT STATE
                        m_sw_on_off.setOnCheckedChangeListener(null);
                        m_sw_on_off.setChecked(bIsOn);
                        m_sw_on_off.setOnCheckedChangeListener(m_switch_on_off_listener);
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceEvent(List<String> list) {
        // Redraws on every event and state change whatever deviceUrl they name, so changes to
        // other devices also redraw this tile.
        updateView();
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> list) {
        updateView();
    }

    /**
     * Attribute changes and device creation, removal or updates are ignored; only events and state
     * changes redraw the tile.
     */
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
