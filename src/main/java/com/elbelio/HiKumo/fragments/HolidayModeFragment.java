/*
 * Lets the user pick a start date and a temperature, tick eligible heating devices, and send
 * holiday-mode calendar rules and actions for them. onCreateView fills the list with air-to-water
 * zones whose main component has a sensor, and with air-to-air heat pumps not held back by reduced
 * mode. It also defaults the date to tomorrow and the temperature to 14. The save button in
 * MainActivity's custom bar, wired in onStart, may first warn about weekly timers. Then
 * startCreateSpecificCalendarRule builds one rule and one action per checked device from the
 * shared m_current_date and m_current_temperture fields. A loading overlay covers the screen until
 * a delayed handler message hides it and shows a toast.
 */
package com.elbelio.HiKumo.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.adapter.HolidayModeAdapter;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToAirHeatPump;
import com.elbelio.HiKumo.devices.HitachiHitachiAirToWaterHeatingZone;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper;
import com.elbelio.HiKumo.dialog.TemperaturePickerDialog;
import com.elbelio.HiKumo.helper.ReducedModeHelper;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.model.CheckableDevice;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.CalendarRuleSpecificDay;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidayModeFragment extends Fragment {

    /**
     * Used as msg.what for m_handler; startCreateSpecificCalendarRule posts it with a delay to end
     * the loading overlay.
     */
    private static final int            HIDE_LOADER             = 42;
    private TextView                    m_tv_choosen_date               = null;
    private TextView                    m_tv_warning_installation_support           = null;
    private ListView                    m_list_devices          = null;
    private HolidayModeAdapter m_adapter  = null;
    private TextView                    m_tv_choosen_temperature    = null;
    private LinearLayout                m_ll_loading_view               = null;
    /**
     * Start date of holiday mode, read by both the date label and rule creation; it must be set
     * before the date listener runs, because cal.setTime reads it.
     */
    private Date m_current_date     = null;
    /**
     * Holiday temperature in degrees Celsius, passed into each device's holiday action;
     * onCreateView starts it at 14.
     */
    private float m_current_temperture         = 0;

    //region HANDLER
    private Handler m_handler                    = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so views can be touched here; the toast is skipped when no
            // context is attached, since the message can arrive five seconds after the fragment
            // has been left.
            switch (msg.what) {
                case HIDE_LOADER:
                    m_ll_loading_view.setVisibility(View.GONE);
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.holiday_mode_applied_message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    // endregion HANDLER

    // region LISTENERS
    private View.OnClickListener        m_show_date_picker_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the date already chosen rather than on today.
            Calendar cal = Calendar.getInstance();
            cal.setTime(m_current_date);
            DatePickerDialog mDatePicker = new  DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                    // A fresh Calendar keeps the time of day at which the date is picked and
                    // replaces only year, month and day; the DatePicker month is zero-based, as
                    // Calendar.MONTH is, so no adjustment is needed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, selectedyear);
                    calendar.set(Calendar.MONTH, selectedmonth);
                    calendar.set(Calendar.DAY_OF_MONTH, selectedday);
                    m_current_date = calendar.getTime();
                    updateDateLabel();
                }
            }, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            // Allowed range is from now plus 1 day to now plus 100 days: min_date_c is moved by 1
            // day for the minimum, then by 99 more for the maximum.
            Calendar min_date_c = Calendar.getInstance();
            min_date_c.add(Calendar.DAY_OF_YEAR, 1);
            mDatePicker.getDatePicker().setMinDate(min_date_c.getTimeInMillis());

            min_date_c.add(Calendar.DAY_OF_YEAR, 99);
            mDatePicker.getDatePicker().setMaxDate(min_date_c.getTimeInMillis());
            mDatePicker.setTitle("");
            mDatePicker.show();
        }
    };

    private View.OnClickListener        m_choose_temp_listener      = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog starts at the current value; on confirmation the shared field and its
            // label are both updated.
            TemperaturePickerDialog picker = new TemperaturePickerDialog(getContext());
            picker.setCurrentTemperature(m_current_temperture);
            picker.registerListener(new TemperaturePickerDialog.OnTemperatureSetListener() {
                @Override
                public void onTemperatureSet(float fTemperature) {
                    m_current_temperture = fTemperature;
                    updateTemperatureLabel();
                }
            });
            picker.show();
        }
    };

    private View.OnClickListener        m_btn_save_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // has_alert is set if any checked device has a weekly timer trigger. saved_devices holds
            // every such device, and each of their gateways is changed below.
            List<Device> saved_devices = new ArrayList<>();
            boolean has_alert = false;
            for (int i = 0; i < m_adapter.getCount(); i++) {
                Device device = (Device) m_adapter.getItem(i).getDevice();
                if (m_adapter.getItem(i).isChecked()) {
                    if (CommandScheduleHelper.getDeviceScheduleTriggerState(device.getDeviceUrl())) {
                        has_alert = true;
                        saved_devices.add(device);
                    }
                }
            }
            // Without any weekly-timer device, the rules are sent at once, with no confirmation.
            if (has_alert) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.holiday_weekly_timer_warning);
                builder.setNegativeButton(R.string.cancel, null);
                final List<Device> selectedDevices = saved_devices;
                // On OK the rules are created first, then calendar activation is switched off for
                // the gateway named by the host of each such device's URL. A URISyntaxException leaves
                // activation as it was, but the rules are already sent. Cancel sends nothing.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCreateSpecificCalendarRule();
                        for (Device selectedDevice : selectedDevices) {
                            URI uri = null;
                            try {
                                uri = new URI(selectedDevice.getDeviceUrl());
                                GatewayManager.getInstance().updateCalendarActivationForGateway(uri.getHost(), false);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                builder.create().show();
            } else {
                startCreateSpecificCalendarRule();
            }
        }
    };
//endregion LISTENERS

    //region OVERRIDE
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view                              = inflater.inflate(R.layout.fragment_holiday_mode, container, false);

        m_tv_choosen_date               = (TextView) view.findViewById(R.id.tv_choosen_date);
        m_tv_warning_installation_support                  = (TextView) view.findViewById(R.id.tv_warning_installation_support);
        m_list_devices                  = (ListView) view.findViewById(R.id.list_devices);
        m_tv_choosen_temperature        = (TextView) view.findViewById(R.id.tv_choosen_temperature);
        m_ll_loading_view               = (LinearLayout) view.findViewById(R.id.ll_loading_view);

        // An empty click listener makes the overlay consume taps, so controls beneath it cannot be
        // used while it is visible.
        m_ll_loading_view.setOnClickListener(view1 -> {

        });
        m_tv_choosen_date.setOnClickListener(m_show_date_picker_listener);
        m_tv_choosen_temperature.setOnClickListener(m_choose_temp_listener);
        // Tomorrow is the default, matching the earliest day the date picker allows.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        m_current_date = c.getTime();
        updateDateLabel();
        m_current_temperture   = 14;
        List<CheckableDevice> devices    = new ArrayList<>();
        for (Device device : HDeviceManager.getInstance().getDevices()) {
            // Air-to-water zones are listed only if their main component has a sensor; a heat pump
            // is left out only when it can be in reduced mode and reduced mode is currently on.
            // Every entry starts unchecked.
            if ((device instanceof HitachiHitachiAirToWaterHeatingZone && ((HitachiHitachiAirToWaterHeatingZone) device).getMainComponent().hasSensor()) ||
                    (device instanceof HitachiHitachiAirToAirHeatPump && (!ReducedModeHelper.deviceCanBeInReducedMode((IHitachiDevice) device) || !ReducedModeHelper.isInReducedMode()))) {
                devices.add(new CheckableDevice((IHitachiDevice) device, false));
            }
        }
        m_adapter                      = new HolidayModeAdapter(getContext(), devices);
        m_list_devices.setAdapter(m_adapter);

        // With no eligible device, the support warning replaces the list.
        if (m_adapter.getCount() == 0) {
            m_tv_warning_installation_support.setVisibility(View.VISIBLE);
            m_list_devices.setVisibility(View.GONE);
        }
        ((MainActivity) getActivity()).getCustomView().setTitle(getContext().getResources().getString(R.string.main_menu_holiday_mode));
        updateTemperatureLabel();
        return view;
    }

    @Override
    public void onStart() {
        // The save button is shown and wired each time the fragment starts, and onStop hides it
        // again.
        super.onStart();
        ((MainActivity) getActivity()).showActionBar();
        ((MainActivity) getActivity()).getCustomView().setButtonSaveVisibility(true);
        ((MainActivity) getActivity()).getCustomView().setButtonClickListener(m_btn_save_click_listener);
    }
    //endregion OVERRIDE
    @Override
    public void onStop() {
        super.onStop();
        ((MainActivity) getActivity()).getCustomView().setButtonSaveVisibility(false);
    }
    //region HELPERS
    private void updateTemperatureLabel() {
        // The float is concatenated as text, so the default 14 shows as "14.0".
        m_tv_choosen_temperature.setText(getContext().getResources().getString(R.string.x_degree_celcius, m_current_temperture + ""));
    }
    private void updateDateLabel() {
        // Shows the weekday name in the default locale, followed by the date in the context's long
        // date format.
        m_tv_choosen_date.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(m_current_date) + " " + DateFormat.getLongDateFormat(getContext()).format(m_current_date));
    }

    /**
     * Collects a calendar rule and an action for each checked device, then sends them; with
     * nothing checked, nothing is sent and no overlay appears.
     */
    private void startCreateSpecificCalendarRule()
    {
        List<CalendarRuleSpecificDay> calendar_rules = new ArrayList<>();
        List<Action> device_action = new ArrayList<>();
        for (CheckableDevice device_model : m_adapter.getAllItems()) {
            if (device_model.isChecked()) {
                // This dialog does not stop the loop: the device's rule and action are still added
                // below.
                if (device_model.getDevice() instanceof HitachiHitachiAirToWaterHeatingZone && !((HitachiHitachiAirToWaterHeatingZone) device_model.getDevice()).getMainComponent().hasSensor() && ((HitachiHitachiAirToWaterHeatingZone) device_model.getDevice()).isZone1()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.holiday_mode_error);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                calendar_rules.add(((IHitachiDevice) device_model.getDevice()).getCalendarRulesForHolidayMode(m_current_date));
                device_action.add(((IHitachiDevice) device_model.getDevice()).getActionForHolidayMode(m_current_date, m_current_temperture));
            }
        }

        // All actions go out in one apply call made on the first listed device, whether or not it
        // is checked. The rules are then created, and the overlay is hidden after 5 * 1000 = 5000
        // ms.
        if (m_adapter.getAllItems().size() > 0 && !calendar_rules.isEmpty()) {
            ((Device)m_adapter.getAllItems().get(0).getDevice()).apply(device_action, getContext().getString(R.string.action_holiday_mode_set_state), false);
            CalendarRuleManager.getInstance().createCalendarRulesSpecific(calendar_rules);
            m_ll_loading_view.setVisibility(View.VISIBLE);
            m_handler.sendEmptyMessageDelayed(HIDE_LOADER, 5 * 1000);
        }
    }
    //endregion HELPERS
}
