/*
 * Lists the devices held by HDeviceManager that implement IHitachiDevice and report a weekly
 * timer, and opens DeviceWeeklyTimerActivity for the row tapped. onCreateView builds two parallel
 * lists, devices and dev_names, in the same order, so adapter row n shows the label of
 * devices.get(n). The click listener relies on that index match to pick the device URL it sends as
 * the "device_url" extra. The fragment also sets the MainActivity title and shows its action bar
 * on start.
 */
package com.elbelio.HiKumo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.DeviceWeeklyTimerActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.Device;

import java.util.ArrayList;
import java.util.List;

public class WeeklyTimerDevicesListFragment extends Fragment {
    private ListView m_list_devices = null;
    /**
     * Rebuilt on each onCreateView, and its indices match the adapter rows one to one.
     */
    private List<IHitachiDevice> devices = null;

    private AdapterView.OnItemClickListener m_on_item_click_listener = (parent, view, position, id) -> {
        Intent intent = new Intent(getActivity(), DeviceWeeklyTimerActivity.class);
        Bundle bundle = new Bundle();
        // Position is an adapter row index and is valid here because both lists grow together. The
        // cast to Device holds because every entry came from the Device loop below.
        bundle.putString("device_url", ((Device) devices.get(position)).getDeviceUrl());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weekly_timer_devices_list, container, false);
        m_list_devices = (ListView) rootView.findViewById(R.id.list_devices);

        List<String> dev_names = new ArrayList<String>();

        devices = new ArrayList<>();


        // A null device collection leaves both lists empty, so the screen shows no rows instead of
        // iterating.
        if (HDeviceManager.getInstance().getDevices() != null) {
            for(Device device : HDeviceManager.getInstance().getDevices()) {
                // Devices that fail either test are skipped. For example, with three devices where
                // only the second qualifies, one row is shown at position 0 and it maps to that
                // second device.
                if (device instanceof IHitachiDevice &&
                        ((IHitachiDevice) device).hasWeeklyTimer()) {
                    devices.add((IHitachiDevice) device);
                    dev_names.add(((IHitachiDevice) device).getLabel(getContext()));
                }
            }
        }

        ArrayAdapter<String> lAdapter
                = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, dev_names);

        m_list_devices.setAdapter(lAdapter);
        m_list_devices.setOnItemClickListener(m_on_item_click_listener);

        // The host activity must be a MainActivity, or this cast fails.
        MainActivity activity = (MainActivity) getActivity();
        activity.getCustomView().setTitle(getContext().getResources().getString(R.string.main_menu_weekly_timer));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).showActionBar();
    }
}
