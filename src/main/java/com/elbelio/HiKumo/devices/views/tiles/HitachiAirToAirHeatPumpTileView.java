/*
 * Shows one air-to-air heat pump as a tile: its name, a tinted temperature backdrop, the current
 * and target temperatures, a mode or schedule icon, an error icon and an on/off switch. The child
 * views are looked up once after inflation, and updateView then rebuilds every visible part from
 * the device held in m_device. While attached to a window, the tile is registered with the device,
 * gateway and setup-trigger managers, and it calls updateView on device events, state changes,
 * gateway events and trigger updates. Flipping the switch sends an on or off command, and
 * updateView detaches the switch listener while it sets the switch so that a refresh sends
 * nothing.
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
import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.devices.helper.HitachiTempColorHelper;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.listeners.SetupTriggerListener;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

public class HitachiAirToAirHeatPumpTileView extends HitachiDeviceView<HitachiHitachiAirToAirHeatPump>
        implements DeviceManagerListener, GatewayManagerListener, SetupTriggerListener {

    /**
     * The child views stay null until onFinishInflate binds them, so updateView must not run
     * before that; its first call comes from onAttachedToWindow.
     */
    private ImageView m_img_back_temperature = null;
    private ImageView m_img_error = null;

    private TextView m_tv_temperature = null;
    private TextView m_tv_device_name = null;
    private ProgressBar m_pb_device_is_executing = null;
    private TextView m_tv_current_temperature = null;
    private ImageView m_img_cooling_heating = null;
    private SwitchCompat m_sw_on_off = null;

    /**
     * The constructors only forward to the superclass; the child views are bound later, in
     * onFinishInflate.
     */
    public HitachiAirToAirHeatPumpTileView(Context context) {
        super(context);
    }

    public HitachiAirToAirHeatPumpTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HitachiAirToAirHeatPumpTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist in the inflated layout; a missing id leaves its field null, and
        // updateView would then fail when it dereferences that field.
        m_img_back_temperature = findViewById(R.id.img_back_temperature);
        m_img_error = findViewById(R.id.img_error);

        m_tv_temperature = findViewById(R.id.tv_temperature);
        m_tv_device_name = findViewById(R.id.tv_device_name);
        m_pb_device_is_executing = findViewById(R.id.pb_device_is_executing);
        m_tv_current_temperature = findViewById(R.id.tv_current_temperature);
        m_img_cooling_heating = findViewById(R.id.img_cooling_heating);
        m_sw_on_off = findViewById(R.id.sw_on_off_switch);

        // m_sw_on_off_listener is a field initializer, so it already exists when inflation calls
        // this method after the constructor.
        m_sw_on_off.setOnCheckedChangeListener(m_sw_on_off_listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The tile refreshes before it registers so it shows the device's values as soon as it is
        // on screen, not only after the next event.
        updateView();
        HDeviceManager.getInstance().registerListener(this);
        GatewayManager.getInstance().registerListener(this);
        SetupTriggerManager.getInstance().registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // These calls pair with the registrations in onAttachedToWindow, so a detached tile gets
        // no further callbacks.
        HDeviceManager.getInstance().unregisterListener(this);
        GatewayManager.getInstance().unregisterListener(this);
        SetupTriggerManager.getInstance().unregisterListener(this);
    }

    @Override
    public void setDevice(HitachiHitachiAirToAirHeatPump device) {
        // This only stores the device and redraws nothing, so a device set after the tile is
        // attached appears only at the next event that calls updateView.
        m_device = device;
    }

    public void updateView()
    {
        // With no device set, the method returns without touching any view and leaves the inflated
        // defaults in place.
        if ( m_device != null )
        {
            int tmp_color;
            if ( m_device.getInternalCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.FAN )
            {
                // Each of the three branches passes the target temperature, the fixed range 16 to
                // 32 and a pair of colors: fan mode uses the ventilation cyan and gray, heating
                // uses the orange shades, and every other case uses the cyan shades, including
                // dehumidify even while the device reports heating.
                tmp_color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentTargetTemperature(), 16.0f, 32.0f,
                                                                    ContextCompat.getColor(getContext(), R.color.cyan_ventil),
                                                                    ContextCompat.getColor(getContext(), R.color.gray_ventil)
                );
            }
            else if ( m_device.isHeating() && m_device.getInternalCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.DEHUMIDIFY )
            {
                tmp_color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentTargetTemperature(), 16.0f, 32.0f,
                                                                    ContextCompat.getColor(getContext(), R.color.orange),
                                                                    ContextCompat.getColor(getContext(), R.color.dark_orange)
                );
            }
            else
            {
                tmp_color = HitachiTempColorHelper.getColorFromTemp(m_device.getCurrentTargetTemperature(), 16.0f, 32.0f,
                                                                    ContextCompat.getColor(getContext(), R.color.dark_cyan),
                                                                    ContextCompat.getColor(getContext(), R.color.cyan));
            }

            // mutate() gives this image its own drawable state, so the color filter does not tint
            // other views that share the same drawable resource.
            m_img_back_temperature.getDrawable().mutate().setColorFilter( tmp_color, PorterDuff.Mode.MULTIPLY );

            m_tv_device_name.setText( m_device.getLabel(getContext()) );

            // An unavailable device keeps its tile visible but dims it to half opacity and
            // disables the switch, so no command can be sent.
            if ( !m_device.isAvailable() )
            {
                m_sw_on_off.setEnabled( false );
                setAlpha(0.5f);
            }
            else
            {
                m_sw_on_off.setEnabled( true );
                setAlpha(1.0f);
            }

            // In error, every value view and the switch are hidden and only the error icon shows;
            // the switch position and the mode icon are left unchanged.
            if ( m_device != null && m_device.isInError() )
            {
                m_tv_temperature.setVisibility( View.GONE );
                m_pb_device_is_executing.setVisibility( View.GONE );
                m_tv_current_temperature.setVisibility( View.GONE );
                m_sw_on_off.setVisibility( View.GONE );
                m_img_cooling_heating.setVisibility( View.GONE );

                m_img_error.setVisibility( View.VISIBLE );
            }
            else
            {
                m_img_error.setVisibility( View.GONE );
                m_tv_current_temperature.setVisibility( View.VISIBLE );
                m_sw_on_off.setVisibility( View.VISIBLE );
                m_img_cooling_heating.setVisibility( View.VISIBLE );

                m_tv_current_temperature.setText( getResources().getString(R.string.x_degree_celcius,""+Math.round(m_device.getCurrentTemperature())) );

                // While a command runs, a spinner replaces the target temperature. The icon image
                // and switch position are left as they were.
                if ( m_device.isExecuting() )
                {
                    m_pb_device_is_executing.setVisibility( View.VISIBLE );
                    m_tv_temperature.setVisibility( View.GONE );
                }
                else
                {
                    // Fan mode shows no target temperature, so the target text is hidden in that
                    // mode.
                    if ( m_device.getInternalCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.FAN )
                    {
                        m_tv_temperature.setVisibility(View.GONE);
                    }
                    else
                    {
                        m_tv_temperature.setVisibility(View.VISIBLE);
                    }

                    m_pb_device_is_executing.setVisibility(View.GONE);

                    // Math.round is applied before any clamping or display, so a target of 21.5
                    // becomes 22 and a target of 21.4 becomes 21.
                    int targetTemperature = Math.round(m_device.getCurrentTargetTemperature());
                    // In leave-home mode the rounded value is shown without clamping, and any
                    // value below 10 shows as blank text: a target of 8 shows nothing, and a
                    // target of 12 shows 12 degrees.
                    if(m_device.getLeaveHome() == EPOSDevicesStates.OnOffState.ON) {
                        if(targetTemperature < 10) {
                            m_tv_temperature.setText("");
                        }
                        else {
                            m_tv_temperature.setText(getResources().getString(R.string.x_degree_celcius, "" + targetTemperature));
                        }
                    }
                    else if(m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.AUTO) {
                        // The rounded value is clamped to the class's auto-mode bounds; a value
                        // already within them is shown unchanged.
                        if ( targetTemperature > HitachiHitachiAirToAirHeatPump.MAX_AUTO_TEMPERATURE )
                        {
                            targetTemperature = Math.round(HitachiHitachiAirToAirHeatPump.MAX_AUTO_TEMPERATURE);
                        }
                        else if ( targetTemperature < HitachiHitachiAirToAirHeatPump.MIN_AUTO_TEMPERATURE )
                        {
                            targetTemperature = Math.round(HitachiHitachiAirToAirHeatPump.MIN_AUTO_TEMPERATURE);
                        }

                        m_tv_temperature.setText(getResources().getString(R.string.x_degree_celcius, "" + targetTemperature));
                    }
                    else {
                        // Every mode other than leave-home and auto is clamped to the general
                        // bounds MIN_TEMPERATURE and MAX_TEMPERATURE.
                        if ( targetTemperature > HitachiHitachiAirToAirHeatPump.MAX_TEMPERATURE )
                        {
                            targetTemperature = Math.round(HitachiHitachiAirToAirHeatPump.MAX_TEMPERATURE);
                        }
                        else if ( targetTemperature < HitachiHitachiAirToAirHeatPump.MIN_TEMPERATURE )
                        {
                            targetTemperature = Math.round(HitachiHitachiAirToAirHeatPump.MIN_TEMPERATURE);
                        }

                        m_tv_temperature.setText(getResources().getString(R.string.x_degree_celcius, "" + targetTemperature));
                    }

                    m_tv_current_temperature.setText( getResources().getString(R.string.x_degree_celcius,""+Math.round(m_device.getCurrentTemperature())) );

                    // An active schedule trigger for this device URL replaces the mode icon with
                    // the weekly timer icon.
                    if ( CommandScheduleHelper.getDeviceScheduleTriggerState(m_device.getDeviceUrl()) )
                    {
                        m_img_cooling_heating.setImageResource(R.drawable.detail_weekly_timer );
                    }
                    else
                    {
                        if ( m_device.getInternalCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.FAN )
                        {
                            m_tv_temperature.setVisibility(View.VISIBLE);
                        }

                        // The checks run in order and the first match picks the icon: leave-home
                        // (only on a Wi-Fi gateway), holidays, fan, off, auto, dehumidify, then
                        // heating, with cooling as the fallback. These checks read
                        // getCurrentState, while the color and the text visibility above read
                        // getInternalCurrentState.
                        if(m_device.isWifiGateway() && m_device.getLeaveHome() == EPOSDevicesStates.OnOffState.ON)
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_leavehome);
                        else if( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.HOLIDAYS)
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_leavehome);
                        else if ( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.FAN )
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_fan);
                        else if ( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.OFF )
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_off);
                        else if( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.AUTO)
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_auto);
                        else if( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.DEHUMIDIFY)
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_dehumidifying);
                        else if( m_device.isHeating() )
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_heating);
                        else
                            m_img_cooling_heating.setImageResource(R.drawable.pac_selectmode_cooling);
                    }

                    // Detach the listener so reflecting the device state does not send a command
                    m_sw_on_off.setOnCheckedChangeListener( null );

                    // Every state other than OFF, including fan, auto and holidays, shows the
                    // switch as on.
                    if ( m_device.getCurrentState() == EPOSDevicesStates.HitachiAirHeatPump.OFF )
                    {
                        m_sw_on_off.setChecked( false );
                    }
                    else
                    {
                        m_sw_on_off.setChecked( true );
                    }

                    // The listener is put back only after setChecked, so only a change the user
                    // makes sends a command.
                    m_sw_on_off.setOnCheckedChangeListener( m_sw_on_off_listener );
                }
            }
        }
    }

    /**
     * The listener expects m_device to be set; it passes the localized action-name string from
     * resources to setOn or setOff.
     */
    private CompoundButton.OnCheckedChangeListener m_sw_on_off_listener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if ( isChecked )
            {
                m_device.setOn(getResources().getString(R.string.action_name_ata_set_on));
            }
            else
            {
                m_device.setOff(getResources().getString(R.string.action_name_ata_set_off));
            }
        }
    };


    @Override
    public void onDeviceEvent(List<String> deviceUrls) {
        // The URL list is not checked, so an event for any device redraws this tile from its own
        // device.
        updateView();
    }

    /**
     * Creation, update, removal and attribute events leave the tile as it is; only device events
     * and state changes redraw it.
     */
    @Override
    public void onDeviceCreated(String deviceUrl) {

    }

    @Override
    public void onDeviceUpdated(String deviceUrl) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {
        // The deviceUrl argument is not compared with this tile's device, so a state change on any
        // device triggers a redraw.
        updateView();
    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> attributes) {

    }

    @Override
    public void onGatewayEvent() {
        // post() queues the refresh on this view's message queue, so updateView runs on the UI
        // thread rather than inside the gateway callback.
        post(new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        });
    }

    @Override
    public void onGatewaySyncFailedEvent() {

    }

    /**
     * Only trigger updates redraw the tile; the other trigger events are ignored.
     */
    @Override
    public void onSetupTriggerEvent() {

    }

    @Override
    public void onSetupTriggerUpdatedEvent() {
        // The tile refreshes so that updateView checks the schedule trigger again and can switch
        // between the weekly timer icon and the mode icon.
        updateView();
    }

    @Override
    public void onSetupTriggerCreatedEvent() {

    }

    @Override
    public void onSetupTriggerDeletedEvent() {

    }
}
