/*
 * Lists the heat pumps found after pairing, taking first the URLs passed in and then the device
 * creations that HDeviceManager reports while the screen is started. The list of URLs already
 * shown keeps each unit to one row. The first unit listed cancels a main-thread timeout that would
 * otherwise end the screen with a dialog. That timeout is scheduled in onCreate only when no
 * passed URL gave a heat pump. It is removed on destroy, so it cannot run on a finished screen.
 */
package com.elbelio.HiKumo.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.adapter.DiscoveredDevicesAdapter;
import com.elbelio.HiKumo.databinding.ActivityAdhocDiscoverBinding;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of the Wi-Fi adapter pairing (QRCodeActivity): shows the heat pump of the gateway
 * just attached. Units already known are passed in "extra_urls"; otherwise the screen waits for
 * the SDK to report the unit created on the new gateway, and says no device was found after
 * DISCOVER_TIMEOUT_MS.
 */
public class AdHocPairingActivity extends HitachiActivity implements DeviceManagerListener {

    public static final String EXTRA_URLS = "extra_urls";
    /**
     * 90 seconds, in milliseconds.
     */
    private static final long DISCOVER_TIMEOUT_MS = 90000;

    private ActivityAdhocDiscoverBinding m_binding = null;
    private DiscoveredDevicesAdapter m_list_dev_adapter = null;
    /**
     * URLs already in the adapter, so a unit that is both passed in the extra and reported by
     * onDeviceCreated, or reported twice, gets only one row.
     */
    private final List<String> m_urls_listed = new ArrayList<>();
    /**
     * Bound to the main looper, so the timeout runs on the UI thread where it may touch views and
     * show a dialog.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    /**
     * Rechecks the row count and the finishing state before showing the dialog; the dialog cannot
     * be cancelled, so its OK button is the only way out, and it closes the screen.
     */
    private final Runnable m_discover_timeout = () -> {
        if (m_list_dev_adapter.getCount() == 0 && !isFinishing()) {
            m_binding.llDiscovering.setVisibility(View.GONE);
            new AlertDialog.Builder(AdHocPairingActivity.this)
                    .setMessage(R.string.no_device_found)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .setCancelable(false)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_binding = ActivityAdhocDiscoverBinding.inflate(getLayoutInflater());
        setContentView(m_binding.getRoot());

        setSupportActionBar(m_binding.mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        HitachiActionBarCustomView customActionBarView = (HitachiActionBarCustomView) LayoutInflater.from(this)
                .inflate(R.layout.action_bar_custom, m_binding.getRoot(), false);
        customActionBarView.setTitle(getString(R.string.main_menu_add_devices));
        getSupportActionBar().setCustomView(customActionBarView, layoutParams);

        m_list_dev_adapter = new DiscoveredDevicesAdapter(this);
        m_list_dev_adapter.setLightMode(true);
        m_binding.listDiscoveredDevices.setAdapter(m_list_dev_adapter);
        m_binding.tvPairingCongrats.setVisibility(View.GONE);
        m_binding.llDiscovering.setVisibility(View.VISIBLE);

        // Passed units are listed before the timeout is considered, so a screen opened with a
        // known heat pump never waits.
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls != null) {
            for (String url : urls) {
                addDevice(url);
            }
        }
        // Scheduled only when nothing was listed; addDevice cancels it as soon as a unit appears.
        if (m_list_dev_adapter.getCount() == 0) {
            m_handler.postDelayed(m_discover_timeout, DISCOVER_TIMEOUT_MS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so creations are received only while the
        // screen is visible.
        HDeviceManager.getInstance().registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HDeviceManager.getInstance().unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout keeps it from running after the activity is destroyed.
        m_handler.removeCallbacks(m_discover_timeout);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up closes the screen like back; the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the heat pump at this URL once, and shows the congratulations text.
     */
    private void addDevice(String deviceUrl) {
        Device device = HDeviceManager.getInstance().getDeviceByUrl(deviceUrl);
        // Only air-to-air heat pumps that also implement IHitachiDevice are listed, as the row
        // label comes from that interface; any other device on the new gateway is ignored.
        if (device instanceof HitachiAirToAirHeatPump && device instanceof IHitachiDevice && !m_urls_listed.contains(deviceUrl)) {
            m_urls_listed.add(deviceUrl);
            m_list_dev_adapter.add(((IHitachiDevice) device).getLabel(this));
            m_list_dev_adapter.notifyDataSetChanged();
            // A listed unit ends the wait: the timeout is cancelled and the waiting view gives way
            // to the list and the congratulations text.
            m_handler.removeCallbacks(m_discover_timeout);
            m_binding.llDiscovering.setVisibility(View.GONE);
            m_binding.listDiscoveredDevices.setVisibility(View.VISIBLE);
            m_binding.tvPairingCongrats.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceCreated(final String deviceUrl) {
        // addDevice changes the adapter and views, so the report is handed to the UI thread
        // whatever thread it arrives on.
        runOnUiThread(() -> addDevice(deviceUrl));
    }

    /**
     * Only creations matter here; updates, removals, states, attributes and events are ignored.
     */
    @Override
    public void onDeviceUpdated(String deviceUrl) {
    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {
    }

    @Override
    public void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {
    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> attributes) {
    }

    @Override
    public void onDeviceEvent(List<String> list) {
    }
}
