/*
 * Walks the user through adding a device over a temporary Wi-Fi hop. A dialog collects the target
 * network's SSID, password and encryption. A background thread passes these to AdHocDiscoverHelper
 * and waits for the phone to land on that network. Multicast DNS discovery then fills a list whose
 * rows lead to RegisterFragmentStep2. Two flags, m_is_discovering for a running search and
 * m_has_timeout_displayed for an open failure dialog, decide with the adapter's count whether
 * onStart reopens the picker. Resolved device names and their pins sit in two parallel lists
 * indexed by row.
 */
package com.elbelio.HiKumo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.adapter.DiscoveredDevicesAdapter;
import com.elbelio.HiKumo.devices.helper.AdHocDiscoverHelper;
import com.elbelio.HiKumo.devices.helper.HitachiMulticastDnsHelper;
import com.elbelio.HiKumo.helper.WifiHelper;
import com.elbelio.HiKumo.net.HTTPSRequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragmentAdHoc extends Fragment implements HitachiMulticastDnsHelper.HitachiMulticastDnsHelperListener {

    private ImageView m_img_button_back = null;

    /**
     * Picker dialog, set to null between the discover click and the next showDialogWifiPicker
     * call, which is why onStop checks it before dismissing.
     */
    private AlertDialog m_dialog_wifi_pass = null;
    private EditText m_et_pass_text = null;
    private EditText m_et_ssid_text = null;
    private Spinner m_sp_encryption_type = null;

    private ProgressBar m_pb_discovering = null;
    private ListView m_list_discovered_devices = null;

    private DiscoveredDevicesAdapter m_list_dev_adapter = null;
    /**
     * Pins in the same order as the adapter's names, so a row position selects the matching pin;
     * only onDeviceResolved appends to it.
     */
    private List<String> m_list_boxes_pin = null;
    /**
     * True from the discover click until a device resolves, discovery times out or joining the
     * network fails; while true, onStart keeps the picker closed and onDiscoverTimeout is allowed
     * to act.
     */
    private boolean m_is_discovering = false;
    /**
     * Set while the no-device or wrong-network dialog is open so onStart does not stack the picker
     * on top of it; cleared when that dialog's OK reopens the picker.
     */
    private boolean m_has_timeout_displayed = false;
    /**
     * Callback last passed to requestNetwork, kept so the next useInternetInterface call can
     * unregister it.
     */
    private ConnectivityManager.NetworkCallback m_network_callback = null;

    private View.OnClickListener m_btn_click_back = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener m_btn_discover_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both fields must be non-empty; the dialog stays open on failure because this
            // listener replaces the button's default click handling.
            if (m_et_ssid_text.getText().length() == 0 || m_et_pass_text.getText().length() == 0) {
                Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
            } else {
                final WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // getSSID wraps UTF-8 network names in double quotes, so they are stripped before
                // the name is checked.
                String currentSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

                if (WifiHelper.isConnectedToHlrrWifi(currentSSID)) {

                    // Asks for a Wi-Fi network with internet capability; once the system offers
                    // one, the callback binds the process to it.
                    useInternetInterface(getContext(), true);

                    m_is_discovering = true;
                    m_pb_discovering.setVisibility(View.VISIBLE);

                    // Certificate loading and the wait of up to 30 seconds in makeSsidDiscover
                    // block, so they run off the UI thread.
                    new Thread(() -> {
                        try {
                            HTTPSRequestManager.getInstance().loadCertificate(getActivity());
                            makeSsidDiscover();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();

                    // The EditTexts and spinner stay referenced after dismissal and are still read
                    // by makeSsidDiscover on the worker thread.
                    m_dialog_wifi_pass.dismiss();
                    m_dialog_wifi_pass = null;
                } else {
                    WifiHelper.showNotConnectedDialog(getContext());
                }
            }
        }
    };

    private AdapterView.OnItemClickListener m_list_gateways_item_click_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((LoginActivity) getActivity()).setBoxAddr(m_list_boxes_pin.get(position));
            ((LoginActivity) getActivity()).addFragmentToBackStack(new RegisterFragmentStep2());
        }
    };

    /**
     * Builds the list with an empty adapter and a fresh pin list; discovery starts only from the
     * picker dialog that onStart opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step_adhoc, container, false);

        m_img_button_back = (ImageView) view.findViewById(R.id.img_button_back);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        m_pb_discovering = (ProgressBar) view.findViewById(R.id.pb_discovering);
        m_list_dev_adapter = new DiscoveredDevicesAdapter(getContext());
        m_list_discovered_devices = (ListView) view.findViewById(R.id.list_discovered_devices);
        m_list_discovered_devices.setAdapter(m_list_dev_adapter);
        m_list_discovered_devices.setOnItemClickListener(m_list_gateways_item_click_listener);

        m_list_boxes_pin = new ArrayList<>();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens the picker only when nothing has been found, no search is running and no failure
        // dialog is up, so a populated list or a search in progress is left as it is.
        if (m_list_dev_adapter.getCount() == 0 && m_is_discovering == false && !m_has_timeout_displayed) {
            m_pb_discovering.setVisibility(View.GONE);
            showDialogWifiPicker();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The reference is kept, not cleared; onStart builds a new picker anyway when its
        // conditions hold.
        if (m_dialog_wifi_pass != null) {
            m_dialog_wifi_pass.dismiss();
        }
    }

    /**
     * Reports only the GPS provider's state; network-based location is not considered.
     */
    private boolean checkIfLocationEnabled() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Each call builds a new dialog and rebinds m_et_ssid_text, m_et_pass_text and
     * m_sp_encryption_type to its views, which the discover path then reads.
     */
    private void showDialogWifiPicker() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.smart_config_connect_to_network);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The list is passed only for layout parameters; false keeps the view detached so the
        // dialog can take it.
        View dialogView = inflater.inflate(R.layout.dialog_wifi_picker, m_list_discovered_devices, false);

        m_et_ssid_text = (EditText) dialogView.findViewById(R.id.et_ssid_picker);

        m_et_pass_text = (EditText) dialogView.findViewById(R.id.et_password_picker);
        m_sp_encryption_type = (Spinner) dialogView.findViewById(R.id.sp_encryption_type);

        InputFilter[] filters = new InputFilter[1];
        // Password input is capped at 32 characters.
        filters[0] = new InputFilter.LengthFilter(32);
        m_et_pass_text.setFilters(filters);

        CheckBox cb_show_password = (CheckBox) dialogView.findViewById(R.id.cb_show_password);
        cb_show_password.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                m_et_pass_text.setTransformationMethod(null);
            } else {
                m_et_pass_text.setTransformationMethod(new PasswordTransformationMethod());
            }
        });

        // Position matters: the selected index (0 for WPA2, 1 for WEP) is what gets saved in
        // WifiHelper and passed to AdHocDiscoverHelper, so reordering changes the meaning of saved
        // and sent values.
        String[] encryption = {getContext().getString(R.string.wpa2), getContext().getString(R.string.wep)};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, encryption);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_sp_encryption_type.setAdapter(arrayAdapter);

        // Prefills with the values makeSsidDiscover saved on the previous attempt.
        m_et_ssid_text.setText(WifiHelper.getWifiSSID());
        m_et_pass_text.setText(WifiHelper.getWifiPassword());
        m_sp_encryption_type.setSelection(WifiHelper.getWifiSecurityType());

        dialogBuilder.setView(dialogView);

        dialogBuilder.setCancelable(false);
        // No listener here, because a builder-set listener dismisses the dialog after every click,
        // even when validation fails.
        dialogBuilder.setPositiveButton(R.string.register_discover, null);
        // Cancel leaves the whole ad hoc step by popping the back stack.
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            getFragmentManager().popBackStack();
            dialog.cancel();
        });

        m_dialog_wifi_pass = dialogBuilder.create();

        // getButton returns the button only once the dialog is shown, hence the real listener is
        // attached here.
        m_dialog_wifi_pass.setOnShowListener(dialog -> {
            Button positiveButton = m_dialog_wifi_pass.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(m_btn_discover_click);
        });

        m_dialog_wifi_pass.show();
    }

    /**
     * Called on the UI thread from onDiscoverTimeout; OK reopens the picker so the user can retry
     * with other credentials.
     */
    private void showWifiTimeoutDialog() {
        m_has_timeout_displayed = true;

        new AlertDialog.Builder(getContext())
                .setMessage(R.string.no_device_found)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    m_has_timeout_displayed = false;
                    showDialogWifiPicker();
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Called from the worker thread, so UI changes are posted; nothing happens if the fragment has
     * no activity by then.
     */
    private void showWifiConnectionFailDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                m_pb_discovering.setVisibility(View.GONE);
                m_is_discovering = false;

                m_has_timeout_displayed = true;

                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.adhoc_wrong_wifi)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            m_has_timeout_displayed = false;
                            showDialogWifiPicker();
                        })
                        .setCancelable(false)
                        .show();
            });
        }
    }

    /**
     * Runs on the worker thread: saves the entered credentials, passes them to
     * AdHocDiscoverHelper.startHttpRequest, then polls once a second until the phone reports the
     * entered SSID with a nonzero IP address, meaning it has joined that network.
     */
    private void makeSsidDiscover() throws InterruptedException {
        final Context appContext = getActivity().getApplicationContext();
        final WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        String currentSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

        WifiHelper.setWifiSSID(m_et_ssid_text.getText().toString());
        WifiHelper.setWifiPassword(m_et_pass_text.getText().toString());
        WifiHelper.setWifiSecurityType(m_sp_encryption_type.getSelectedItemPosition());

        AdHocDiscoverHelper.startHttpRequest(getContext(),
                m_sp_encryption_type.getSelectedItemPosition(),
                m_et_ssid_text.getText().toString(),
                m_et_pass_text.getText().toString());

        long timeBegin = Calendar.getInstance().getTimeInMillis();
        String new_SSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // The clock test comes before each read and 1 s sleep, so the last sample is taken at most
        // 30 s in. Example: joining at 12 s with an address at 14 s ends the loop at the first
        // check after 14 s.
        while ((!new_SSID.equals(m_et_ssid_text.getText().toString()) || ipAddress == 0) && (Calendar.getInstance().getTimeInMillis() - timeBegin <= 30000)) {
            new_SSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
            ipAddress = wifiManager.getConnectionInfo().getIpAddress();
            Thread.sleep(1000);
        }

        // Not being on the entered network with an address after the loop counts as failing to
        // join it.
        if (!new_SSID.equals(m_et_ssid_text.getText().toString()) || ipAddress == 0) {
            showWifiConnectionFailDialog();
        } else {
            Context context = getContext();
            if (context != null) {
                // Discovery starts only once the phone is on the entered network; results arrive
                // through onDeviceResolved and onDiscoverTimeout.
                HitachiMulticastDnsHelper helper = new HitachiMulticastDnsHelper(context);
                helper.registerListener(this);
                helper.startDiscovery();
            }
        }

        // Runs on both outcomes, replacing the Wi-Fi-only request from the discover click with one
        // that asks only for internet capability.
        useInternetInterface(appContext, false);
    }

    /**
     * Each call replaces the previous NetworkCallback with a new one. bindProcessToNetwork then redirects the whole
     * process's traffic, not just this fragment's.
     */
    public void useInternetInterface(Context context, boolean enable) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Without enable, a network of any transport with internet capability qualifies.
        if (enable) {
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        if (connectivityManager != null) {
            if (m_network_callback != null) {
                connectivityManager.unregisterNetworkCallback(m_network_callback);
            }
            m_network_callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    connectivityManager.bindProcessToNetwork(network);
                }
            };
            connectivityManager.requestNetwork(request.build(), m_network_callback);
        }
    }

    @Override
    public void onDeviceResolved(JSONObject deviceDescription) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Log.i("DISCOVER", "discover resolved" + deviceDescription);
                boolean existsInList = false;

                try {
                    // Devices are deduplicated by their name field, so a repeat announcement adds
                    // neither a second row nor a second pin.
                    for (int i = 0; i < m_list_dev_adapter.getCount(); i++) {
                        if (deviceDescription.getString("name").equals(m_list_dev_adapter.getItem(i))) {
                            existsInList = true;
                        }
                    }
                    if (!existsInList) {
                        m_list_dev_adapter.add(deviceDescription.getString("name"));
                        m_list_dev_adapter.notifyDataSetInvalidated();
                        // Appended in the same step as the name so adapter row i matches pin i.
                        m_list_boxes_pin.add(deviceDescription.getString("pin"));
                        // The first new device ends the searching state, so a later
                        // onDiscoverTimeout does nothing.
                        m_pb_discovering.setVisibility(View.GONE);
                        m_is_discovering = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onDiscoverTimeout() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Log.i("DISCOVER", "discover timeout");
                // Acts only while still searching; if a device already resolved or the fail dialog
                // reset the flag, the timeout is ignored.
                if (m_is_discovering == true) {
                    m_pb_discovering.setVisibility(View.GONE);
                    m_is_discovering = false;

                    if (m_list_dev_adapter.getCount() == 0) {
                        showWifiTimeoutDialog();
                    }
                }
            });
        }
    }
}
