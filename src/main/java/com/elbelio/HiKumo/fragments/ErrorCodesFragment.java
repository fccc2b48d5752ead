/*
 * Shows the diagnostic and alarm codes reported by devices over the last three days, newest first.
 * onCreateView requests history for each air-to-air unit and air-to-water main component, and
 * records the URL of each request. onHistoryValueReceived merges each answer into a
 * timestamp-keyed map, marks that URL done and calls updateList, which rebuilds the adapter. The
 * empty-state views are switched only once every requested URL has answered.
 */
package com.elbelio.HiKumo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.adapter.ErrorCodeAdapter;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.model.ErrorCode;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterMainComponent;
import com.drarefen.epos.listeners.SensorHistoryValuesManagerListener;
import com.drarefen.epos.manager.SensorHistoryValuesManager;
import com.drarefen.epos.models.DeviceStateHistoryValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ErrorCodesFragment extends Fragment implements SensorHistoryValuesManagerListener
{
    private ListView m_list_error_codes = null;
    private ViewGroup m_vg_list_alarms = null;
    private ImageView m_img_no_content = null;
    private TextView m_tv_no_content_message = null;
    private ErrorCodeAdapter m_adapter = null;

    /**
     * Keys are history timestamps in reverse order, so iteration goes from newest to oldest. Each
     * value maps a device URL to the code it reported at that time.
     */
    private TreeMap<Long, HashMap<String, String>> m_values_history = null;
    /**
     * URLs still waiting for history; updateList only decides between the list and the empty
     * message once this is empty.
     */
    private List<String> m_requested_urls = new ArrayList<>();

    public ErrorCodesFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root_view = inflater.inflate(R.layout.fragment_error_codes, container, false);

        ((MainActivity) getActivity()).getCustomView().setTitle(getContext().getResources().getString(R.string.main_menu_error_codes));

        m_list_error_codes = root_view.findViewById(R.id.list_error_codes);
        m_vg_list_alarms = root_view.findViewById(R.id.vg_list_alarms);
        m_img_no_content = root_view.findViewById(R.id.img_no_content);
        m_tv_no_content_message = root_view.findViewById(R.id.tv_no_content_message);

        // The window runs from now back three days, for example from now back to the same time of
        // day three calendar days earlier.
        Calendar cal = Calendar.getInstance();
        long end_time = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_YEAR, -3);
        long start_time = cal.getTimeInMillis();

        m_adapter = new ErrorCodeAdapter(getContext());
        if (EPOSAgent.isOffLine())
            m_adapter.add(new ErrorCode(((IHitachiDevice) HDeviceManager.getInstance().getDevices().get(0)).getLabel(getContext()), "0009", new Date()));
        m_list_error_codes.setAdapter(m_adapter);

        // Registered before the requests start so that no answer arrives before the listener is in
        // place.
        SensorHistoryValuesManager.getInstance().registerListener(this);
        m_values_history = new TreeMap<>(Collections.reverseOrder());
        m_requested_urls.clear();
        if (HDeviceManager.getInstance().getDevices() != null) {
            for (Device dev : HDeviceManager.getInstance().getDevices()) {

                if (dev instanceof HitachiAirToAirHeatPump) {
                    if (((HitachiAirToAirHeatPump) dev).isWifiGateway())
                        SensorHistoryValuesManager.getInstance().startGetHistoryValues(dev.getDeviceUrl(), start_time, end_time, "hlrrwifi:DiagnosticCodeState");
                    else
                        SensorHistoryValuesManager.getInstance().startGetHistoryValues(dev.getDeviceUrl(), start_time, end_time, "ovp:DiagnosticCodeState");
                    m_requested_urls.add(dev.getDeviceUrl());

                } else if (dev instanceof HitachiAirToWaterMainComponent) {
                    SensorHistoryValuesManager.getInstance().startGetHistoryValues(dev.getDeviceUrl(), start_time, end_time, "modbus:AlarmNumberState");
                    m_requested_urls.add(dev.getDeviceUrl());
                }
            }
        }

        return root_view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ((MainActivity) getActivity()).showActionBar();
        // Paired with the register in onCreateView so history answers stop reaching this released
        // view.
        SensorHistoryValuesManager.getInstance().unregisterListener(this);
    }

    /**
     * Walks the map newest first and builds one ErrorCode per device per timestamp. Main
     * components get a fixed name and other devices their own label. The code is parsed as an
     * integer and zero-padded to four digits, so "9" becomes "0009", and any "0000" entry is
     * dropped.
     */
    private void updateList()
    {
        List<ErrorCode> values = new ArrayList<>();

        for (Map.Entry<Long, HashMap<String, String>> entry : m_values_history.entrySet()) {
            Long key = entry.getKey();
            HashMap<String, String> value = entry.getValue();
            for (String url : value.keySet()) {
                Device dev = HDeviceManager.getInstance().getDeviceByUrl(url);
                String dev_name = "";
                if (dev instanceof HitachiAirToWaterMainComponent)
                    dev_name = getContext().getResources().getString(R.string.error_code_main_component_fake_name);
                else
                    dev_name = ((IHitachiDevice) dev).getLabel(getContext());
                ErrorCode error_code = new ErrorCode(dev_name, String.format(Locale.getDefault(), "%04d", Integer.parseInt(value.get(url))), new Date(key));
                if (!error_code.getErrorName().equals("0000"))
                    values.add(error_code);
            }
        }
        m_adapter.clear();
        m_adapter.addAll(values);
        if (m_requested_urls.size() == 0) {
            m_vg_list_alarms.setVisibility(values.size() > 0 ? View.VISIBLE : View.GONE);
            m_img_no_content.setVisibility(values.size() > 0 ? View.GONE : View.VISIBLE);
            m_tv_no_content_message.setVisibility(values.size() > 0 ? View.GONE : View.VISIBLE);
        }

        m_adapter.notifyDataSetChanged();
    }

    @Override
    public void onHistoryValueReceived(final String deviceURL, final String deviceStateName)
    {
        // Answers may come from a background thread, so the map, the pending list and the adapter
        // are all changed only on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                List<DeviceStateHistoryValue> values = SensorHistoryValuesManager.getInstance().getHourlyListForDevice(deviceURL, deviceStateName);
                if (values != null) {
                    for (DeviceStateHistoryValue history_value : values) {
                        HashMap<String, String> value = m_values_history.get(history_value.getWhen());
                        if (value == null) {
                            value = new HashMap<>();
                            m_values_history.put(history_value.getWhen(), value);
                        }
                        // A second value from the same device at the same timestamp overwrites the
                        // first one.
                        value.put(deviceURL, history_value.getStringValue());
                    }
                    // Only a non-null answer marks the URL as done.
                    m_requested_urls.remove(deviceURL);
                    updateList();
                }
            }
        });
    }

    @Override
    public void onDailyHistoryValueReceived(String deviceURL, String deviceStateName)
    {

    }

    @Override
    public void onMonthlyHistoryValueReceived(String deviceURL, String deviceStateName)
    {

    }

    @Override
    public void onRequestError(String errorMessage)
    {

    }
}
