/*
 * Home screen that shows every device as a tile, an eco (go green) switch, the current weather and
 * the user's first name. Device events from HDeviceManager either rebuild the tile list or
 * recompute whether the switch is enabled. GoGreenManager updates move the switch, and the
 * can_switch_go_green flag tells the switch listener whether a change came from code or from the
 * user. onStart may start weekly timer setup, either directly from three stored quiz answers or
 * through the first quiz fragment. Weather is requested once the view is created; if none is
 * found, one more request is made by the user's city.
 */
package com.elbelio.HiKumo.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.DeviceActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.adapter.DeviceTileAdapter;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.helper.WeeklyTimerHelper;
import com.elbelio.HiKumo.managers.GoGreenManager;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.managers.LocalDataManager;
import com.elbelio.HiKumo.views.CustomSwitch;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.EPOSDevicesStates;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.manager.WeatherManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.UserLocation;

import java.util.List;

public class HomeFragment extends Fragment implements DeviceManagerListener, AdapterView.OnItemClickListener, GoGreenManager.GoGreenManagerListener, WeatherManager.IWeather {
    private CustomSwitch m_sw_eco_normal               = null;
    private ListView m_list_devices_views               = null;
    private ImageView m_img_weather                     = null;
    private TextView m_tv_temp_weather                  = null;
    private TextView m_tv_msg_no_devices                = null;
    /**
     * When false, the next switch change is not sent to GoGreenManager; the listener then sets it
     * back to true, so exactly one change is swallowed.
     */
    private boolean can_switch_go_green                 = false;
    private LinearLayout m_ll_loading_view              = null;
    /**
     * Bundle key read in setArguments; when it is absent the wizard stays allowed.
     */
    private static final String PARAM_ALLOW_QUIZZ       = "allow_quizz";
    /**
     * Read from the arguments in onCreateView; the weekly timer wizard in onStart runs only when
     * it is true.
     */
    public static final String EXTRA_CREATE_RULE        = "extra_create_rule";
    private static final int HIDE_LOADER                = 42;
    /**
     * Passed with every WeatherManager.getInstance call in this class.
     */
    private static final String WEATHER_API_KEY         = "YOUR_WEATHER_API_KEY";
    /**
     * Cleared after the wizard check succeeds once in onStart, so later starts do not relaunch it
     * unless setArguments sets it again.
     */
    private boolean should_start_wizard                 = true;
    /**
     * Limits the fallback request by city to a single attempt.
     */
    private boolean m_city_requested                    = false;
    private boolean createBaseRule                      = false;


    public static HomeFragment newInstance(boolean allow_quizz) {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_ALLOW_QUIZZ, allow_quizz);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Handler m_handler                    = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_LOADER:
                    m_ll_loading_view.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener m_sw_change_listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // A user toggle both stores the go green flag and applies it to devices, then covers
            // the screen for 5000 ms.
            if (can_switch_go_green) {
                GoGreenManager.getInstance().setGoGreen(b);
                GoGreenManager.getInstance().setDevicesInGoGreen(b);
                m_ll_loading_view.setVisibility(View.VISIBLE);
                m_handler.sendEmptyMessageDelayed(HIDE_LOADER, 5 * 1000);
            }
            can_switch_go_green = true;
        }
    };

    //region OVERRIDE
    @Override
    public void setArguments(@Nullable Bundle args) {
        // Reads the quiz flag as soon as arguments are attached; null arguments leave the field at
        // its default of true.
        super.setArguments(args);
        if (args != null) {
            should_start_wizard = args.getBoolean(PARAM_ALLOW_QUIZZ, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view                       = inflater.inflate(R.layout.fragment_home, container, false);
        m_sw_eco_normal                 = (CustomSwitch) view.findViewById(R.id.sw_eco_normal);
        m_list_devices_views            = (ListView) view.findViewById(R.id.list_devices_views);
        m_img_weather                   = (ImageView) view.findViewById(R.id.img_weather);
        m_tv_temp_weather               = (TextView) view.findViewById(R.id.tv_temp_weather);
        m_tv_msg_no_devices             = (TextView) view.findViewById(R.id.tv_msg_no_devices);
        m_ll_loading_view               = (LinearLayout) view.findViewById(R.id.ll_loading_view);

        // An empty click listener lets the overlay absorb taps while it is shown.
        m_ll_loading_view.setOnClickListener(view1 -> {

        });

        m_sw_eco_normal.setTextDisplay(false);
        m_list_devices_views.setOnItemClickListener(this);

        if (AccountManager.getInstance().getEndUser() != null) {
            ((TextView) view.findViewById(R.id.tv_firstname)).setText(AccountManager.getInstance().getEndUser().getFirstName());
        }
        ((MainActivity) getActivity()).getCustomView().setTitle(getContext().getResources().getString(R.string.home_title_home));
        m_sw_eco_normal.setOnCheckedChangeListener(m_sw_change_listener);
        // Set to the inverse of the stored state, so that if setEcoMode's setChecked(true)
        // triggers the listener, that call is swallowed instead of being sent back to
        // GoGreenManager.
        can_switch_go_green = !GoGreenManager.getInstance().isGoGreen();
        setEcoMode();

        // The icon stays hidden until didGetTemperature picks an image.
        m_img_weather.setVisibility(View.GONE);
        WeatherManager.getInstance(getContext(), WEATHER_API_KEY).registerListener(HomeFragment.this);
        WeatherManager.getInstance(getContext(), WEATHER_API_KEY).getCurrentWeather();
        if (getArguments() != null) {
            createBaseRule = getArguments().getBoolean(EXTRA_CREATE_RULE, false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity) getActivity()).showActionBar();
        GoGreenManager.getInstance().registerListener(this);
        HDeviceManager.getInstance().registerListener(this);

        // The wizard runs only when not every device already has a generic command-scheduling
        // trigger, the quiz is allowed, and the arguments asked for a base rule.
        if (!CommandScheduleHelper.allDevicesHasGenericCommandSchedulingTrigger() && should_start_wizard && createBaseRule) {
            // Stored answers are parsed with Boolean.valueOf, so only the text "true", in any
            // case, counts as true. The rules are built directly only when all three answers
            // exist; otherwise the first quiz screen is pushed.
            String question1 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion1");
            String question2 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion2");
            String question3 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion3");
            if (question1 != null && question2 != null && question3 != null) {
                WeeklyTimerHelper.startRulesCreation(new boolean[] { Boolean.valueOf(question1), Boolean.valueOf(question2), Boolean.valueOf(question3) });
            } else {
                ((MainActivity)getActivity()).addFragmentToBackStack(new WeeklyTimerQuizz1Fragment());
            }
            should_start_wizard = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoGreenManager.getInstance().unregisterListener(this);
        HDeviceManager.getInstance().unregisterListener(this);
        WeatherManager.getInstance(getContext(), WEATHER_API_KEY).unregisterListener(this);
    }
    //endregion OVERRIDE
    private void setEcoMode() {
        m_sw_eco_normal.setChecked(GoGreenManager.getInstance().isGoGreen());
    }

    /**
     * Enables the eco switch only while some available device is running. A heat pump counts as
     * running unless its state is OFF or FAN. A zone whose main component has a sensor counts as
     * running unless it is OFF; otherwise it counts when its status circuit is ON. Unavailable
     * devices and other types are ignored. An empty or missing adapter leaves the switch disabled,
     * or unchanged when the adapter is null.
     */
    private void checkIfAllDeviceOff() {
        DeviceTileAdapter adapter = (DeviceTileAdapter) m_list_devices_views.getAdapter();
        if (adapter == null) return;
        int nb_devices = adapter.getCount();
        boolean all_off = true;
        for (int i = 0; i < nb_devices; i ++) {
            Device d  = (Device) adapter.getItem(i);
            if(d.isAvailable() && d  instanceof HitachiAirToAirHeatPump) {
                HitachiAirToAirHeatPump ac = (HitachiAirToAirHeatPump) d;
                if(ac.getCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.OFF && ac.getCurrentState() != EPOSDevicesStates.HitachiAirHeatPump.FAN) {
                    all_off = false;
                }
            }
            else if (d.isAvailable() && d instanceof HitachiAirToWaterHeatingZone) {
                HitachiAirToWaterHeatingZone ac = (HitachiAirToWaterHeatingZone) d;
                // && binds tighter than ?:, so the sensor branch is taken only when a main
                // component exists and has a sensor.
                if(ac.getMainComponent() != null && ac.getMainComponent().hasSensor() ? ac.getCurrentState() != EPOSDevicesStates.HitachiAirToWaterState.OFF : ac.getStatusCircuitState() == EPOSDevicesStates.OnOffState.ON) {
                    all_off = false;
                }
            }
        }
        m_sw_eco_normal.setEnabled(!all_off);
    }

    private void updateListDevices() {
        // A new adapter is built from the manager's full device list each time, then the empty
        // message and the switch state are brought in line with it.
        m_list_devices_views.setAdapter(new DeviceTileAdapter(getActivity(), HDeviceManager.getInstance().getDevices()));
        if (m_tv_msg_no_devices != null) {
            if (m_list_devices_views.getAdapter().getCount() == 0) {
                m_tv_msg_no_devices.setVisibility(View.VISIBLE);
            }
            else {
                m_tv_msg_no_devices.setVisibility(View.GONE);
            }
        }
        checkIfAllDeviceOff();
    }
    /**
     * The list is rebuilt on every resume, so devices added or changed while another screen was
     * open are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateListDevices();
    }
    //region DEVICE_MANAGER_LISTENER
    @Override
    public void onDeviceEvent(List<String> list) {
        //Refresh view with new info from gateway
        if (getActivity() != null) {
            // Only the switch enablement is recomputed here; the tiles are not rebuilt.
            getActivity().runOnUiThread(this::checkIfAllDeviceOff);
        }
    }

    @Override
    public void onDeviceUpdated(String deviceUrl) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {
        if (getActivity() != null) {
            // A removed device needs the whole list rebuilt, and this is posted to the UI thread
            // because it replaces the adapter.
            getActivity().runOnUiThread(this::updateListDevices);
        }
    }

    @Override
    public void onDeviceCreated(String deviceUrl) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::updateListDevices);
        }
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> list) {

    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> list) {

    }
    // endregion DEVICE_MANAGER_LISTENER

    //region IListView
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Unavailable devices and devices in error only get an alert; other devices open
        // DeviceActivity with their URL. Any exception, such as a device that is not an
        // IHitachiDevice, is caught and printed.
        Device device = (Device) m_list_devices_views.getAdapter().getItem(i);
        try {
            if (!device.isAvailable()) {
                new AlertDialog.Builder(requireActivity())
                        .setMessage(R.string.error_device_unavailable)
                        .setPositiveButton(android.R.string.ok, ((dialog, which) -> dialog.dismiss()))
                        .show();
            }
            else if (((IHitachiDevice)device).isInError()) {
                new AlertDialog.Builder(requireActivity())
                        .setMessage(R.string.dialogbox_device_defect_alert)
                        .setPositiveButton(android.R.string.ok, ((dialog, which) -> dialog.dismiss()))
                        .show();
            }
            else if (device.isAvailable()) {
                Intent intent = new Intent(getActivity(), DeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("device_url", device.getDeviceUrl());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion IListView

    //region GoGreenManager.GoGreenManagerListener
    @Override
    public void onGoGreenUpdated(final boolean go_green) {
        // Acts only when the stored state differs from the switch; clearing the flag first keeps
        // the resulting listener call from being sent back to GoGreenManager, and setChecked is
        // posted to the UI thread.
        final boolean go_green_final = go_green;
        if (go_green != m_sw_eco_normal.isChecked()) {
            can_switch_go_green = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_sw_eco_normal.setChecked(go_green_final);
                }
            });
        }
    }
    //endregion GoGreenManager.GoGreenManagerListener

    //region IWeather Callbacks
    @Override
    public void didGetTemperature(double temperature, WeatherManager.WeatherType weather) {
        // Cloud and mist share one icon, and all rain, storm and extreme types share another; any
        // other type falls back to the cloud-and-sun image.
        switch (weather) {
            case sun:
                m_img_weather.setImageResource(R.drawable.home_weather_sun);
                break;
            case cloud:
            case mist:
                m_img_weather.setImageResource(R.drawable.home_weather_cloud);
                break;
            case rain:
            case drizzle:
            case thunderStorm:
            case extreme:
                m_img_weather.setImageResource(R.drawable.home_weather_rain);
                break;
            case snow:
                m_img_weather.setImageResource(R.drawable.home_weather_snow);
                break;
            default:
                m_img_weather.setImageResource(R.drawable.home_weather_cloud_sun);
                break;
        }
            m_img_weather.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            // The temperature is rounded with Math.round before display, so 21.6 shows as "22".
            m_tv_temp_weather.setText(getContext().getString(R.string.x_degree_celcius, "" + (Math.round(temperature))));
        }
    }

    @Override
    public void didGetIcon(Bitmap icon, String icon_name) {

    }

    @Override
    public void didGetAlertMessage(String title, String msg) {

    }

    @Override
    public void didNotFindWeather() {
        // On the first miss, asks again by the city of the current user location; the flag is set
        // even when no location exists, so there is never a second retry.
        if (!m_city_requested) {
            UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
            if (location != null) {
                WeatherManager.getInstance(getContext(), WEATHER_API_KEY).getCurrentWeatherForCity(location.getCity());
            }
            m_city_requested = true;
        }
    }
    //endregion IWeather Callbacks
}
