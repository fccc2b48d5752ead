/*
 * Pairs devices onto Wi-Fi: a dialog that cannot be cancelled asks for a passphrase of 1 to 32
 * characters, SmartConfig sends it, and mDNS discovery runs for 70 seconds while a progress thread
 * counts for about 76 seconds. Each record the mDNS helper resolves goes to onDeviceResolved,
 * which asks the gateway manager to attach it unless its name is already listed or found in a
 * known device URL. The device manager, listened to only between onStart and onStop, then reports
 * new devices through onDeviceCreated, whose labels fill the list. The volatile flag
 * th_progress_is_running is shared by the click handler, the progress thread and onDestroy, which
 * clears it and stops SmartConfig transmission.
 */
package com.elbelio.HiKumo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.adapter.DiscoveredDevicesAdapter;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.helper.HitachiMulticastDnsHelper;
import com.elbelio.HiKumo.helper.CountryInformationHelper;
import com.elbelio.HiKumo.helper.SmartConfigHelper;
import com.elbelio.HiKumo.helper.WifiHelper;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;
import com.integrity_project.smartconfiglib.SmartConfig;
import com.integrity_project.smartconfiglib.SmartConfigListener;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartConfigDiscoverActivity extends HitachiActivity implements SmartConfigListener, HitachiMulticastDnsHelper.HitachiMulticastDnsHelperListener, DeviceManagerListener
{
    /**
     * Stays null until SmartConfigHelper returns a running session; onSmartConfigEvent and
     * onDestroy call stopTransmitting on it.
     */
    private SmartConfig m_current_sc = null;
    private ProgressBar m_pb_smartconfig = null;
    private LinearLayout m_ll_discovering = null;
    private TextView m_tv_pairing_congrats = null;
    private ListView m_list_discovered_devices = null;

    /**
     * Holds the labels shown in the list; onDeviceResolved also compares its entries with mDNS
     * record names to skip devices already paired.
     */
    private DiscoveredDevicesAdapter m_list_dev_adapter = null;
    private HitachiActionBarCustomView m_custom_action_bar_view = null;
    private EditText m_et_pass_text = null;

    /**
     * The passphrase dialog; it is created and shown in onCreate and closed by the Discover
     * handler once SmartConfig has started.
     */
    private AlertDialog m_dialog_wifi = null;

    /**
     * Attached in onShow in place of the dialog's default handler, so the dialog stays open when
     * validation fails or SmartConfig does not start.
     */
    private View.OnClickListener m_btn_discover_click = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // In demo mode no SmartConfig or discovery runs; the dialog just closes and the
            // spinner is hidden.
            if (ApplicationClass.Companion.isInDemoMode())
            {
                m_dialog_wifi.dismiss();
                m_ll_discovering.setVisibility(View.GONE);
            }
            else
            {
                m_ll_discovering.setVisibility(View.VISIBLE);
                try
                {
                    // An empty passphrase is rejected here; the LengthFilter set in onCreate
                    // already caps typing at 32 characters, and the next branch checks the same
                    // limit again.
                    if (m_et_pass_text.getText().length() == 0)
                    {
                        Toast.makeText(SmartConfigDiscoverActivity.this, R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
                    }
                    else if(m_et_pass_text.getText().length() > 32)
                    {
                        Toast.makeText(SmartConfigDiscoverActivity.this, R.string.register_error_passphrase_too_long, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The passphrase is saved before SmartConfig starts, so onCreate can fill
                        // in the same value the next time.
                        WifiHelper.setWifiPassword(m_et_pass_text.getText().toString());
                        m_current_sc = SmartConfigHelper.startSmartConfig(SmartConfigDiscoverActivity.this, SmartConfigDiscoverActivity.this, m_et_pass_text.getText().toString());

                        // A null result means SmartConfig did not start, so neither mDNS discovery
                        // nor the progress thread is launched. The spinner is hidden and the dialog
                        // stays open so the passphrase can be sent again.
                        if(m_current_sc == null)
                        {
                            m_ll_discovering.setVisibility(View.GONE);
                            return;
                        }
                        else
                        {
                            // Discover devices over mDNS for 70 seconds
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The helper reports each resolved record to onDeviceResolved
                                    // and the end of the 70000 ms window to onDiscoverTimeout; it
                                    // is created and run on its own thread.
                                    HitachiMulticastDnsHelper mdns = new HitachiMulticastDnsHelper(SmartConfigDiscoverActivity.this);
                                    mdns.registerListener(SmartConfigDiscoverActivity.this);
                                    mdns.startDiscovery(70000);
                                }
                            }).start();
                            // The flag is set before start so the loop condition in th_progress is
                            // already true on its first check.
                            th_progress_is_running = true;
                            th_progress.start();
                        }

                        // Only reached after a successful start: the dialog closes and earlier
                        // results are cleared before new devices arrive.
                        m_dialog_wifi.dismiss();
                        m_list_dev_adapter.clear();
                        m_ll_discovering.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown while starting is only printed; the dialog stays open.
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Set true just before the progress thread starts and cleared in onDestroy to stop it.
     */
    private volatile boolean th_progress_is_running = false;
    /**
     * Moves the progress bar once per second through values 0 to 75, that is 76 ticks or about 76
     * seconds, a little longer than the 70-second mDNS window.
     */
    private Thread th_progress = new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            int i = 0;
            // The loop ends early when onDestroy clears th_progress_is_running.
            while (i <= 75 && th_progress_is_running)
            {
                try
                {
                    m_pb_smartconfig.setProgress(i);
                    Thread.sleep(1000);
                    i++;
                }
                catch (InterruptedException e)
                {
                    // An interrupted sleep skips i++, so the same value is set again on the next
                    // pass.
                    e.printStackTrace();
                }
            }

            // The view changes below run on the main thread because this thread is not the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Testing the flag too keeps the dialog from appearing after onDestroy has
                    // ended the loop early; it only shows when the full count ran with an empty
                    // list.
                    if (m_list_dev_adapter.getCount() == 0 && th_progress_is_running)
                    {
                        new AlertDialog.Builder(SmartConfigDiscoverActivity.this)
                            .setMessage(getString(R.string.no_device_found))
                            .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                            .setCancelable(false)
                            .show();
                    }

                    m_ll_discovering.setVisibility(View.GONE);
                    m_list_discovered_devices.setVisibility(View.VISIBLE);
                }
            });
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_config_discover);
        // The layout's toolbar becomes the action bar, with an Up arrow and a custom centred title
        // view in place of the default title.
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        m_custom_action_bar_view = (HitachiActionBarCustomView) LayoutInflater.from(this)
            .inflate(R.layout.action_bar_custom, (RelativeLayout)findViewById(R.id.parent_container), false);
        m_custom_action_bar_view.setTitle(getString(R.string.pairing_smart_config_title));
        getSupportActionBar().setCustomView(m_custom_action_bar_view, layoutParams);

        m_tv_pairing_congrats = (TextView) findViewById(R.id.tv_pairing_congrats);
        m_list_discovered_devices = (ListView) findViewById(R.id.list_discovered_devices);
        m_ll_discovering = (LinearLayout) findViewById(R.id.ll_discovering);
        m_pb_smartconfig = (ProgressBar) findViewById(R.id.pb_smartconfig);

        // Light mode is set before the adapter is attached to the list.
        m_list_dev_adapter = new DiscoveredDevicesAdapter(this);
        m_list_dev_adapter.setLightMode(true);
        m_list_discovered_devices.setAdapter(m_list_dev_adapter);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.smart_config_connect_to_network);
        // The password field, its show-password checkbox and its length filter come from this
        // inflated layout and are wired up before it becomes the dialog's view.
        View passPicker = LayoutInflater.from(this).inflate(R.layout.dialog_password_picker, m_list_discovered_devices, false);
        m_et_pass_text = (EditText) passPicker.findViewById(R.id.et_password_picker);
        ((CheckBox) passPicker.findViewById(R.id.cb_show_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked removes the masking so the passphrase shows as plain text; unchecked
                // masks it again.
                if(isChecked)
                {
                    m_et_pass_text.setTransformationMethod(null);
                }
                else
                {
                    m_et_pass_text.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(32);
        m_et_pass_text.setFilters(filterArray);
        // Prefills the passphrase saved by an earlier Discover press.
        m_et_pass_text.setText(WifiHelper.getWifiPassword());

        dialogBuilder.setView(passPicker);

        // With cancelling off, the dialog closes only through Cancel, which ends the activity, or
        // through a successful Discover.
        dialogBuilder.setCancelable(false);
        // No listener here, because the default one would close the dialog on every press; the
        // real handler is attached in onShow.
        dialogBuilder.setPositiveButton(R.string.register_discover, null);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });

        m_dialog_wifi = dialogBuilder.create();
        m_dialog_wifi.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // getButton only returns the button once the dialog has been shown, which is why
                // the listener is attached in onShow.
                Button b = m_dialog_wifi.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(m_btn_discover_click);
            }
        });
        m_dialog_wifi.show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onDeviceCreated callbacks only arrive while the activity is started; registration ends
        // in onStop.
        HDeviceManager.getInstance().registerListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        HDeviceManager.getInstance().unregisterListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the flag ends the progress loop within about a second and stops the no-device
        // dialog from showing.
        th_progress_is_running = false;
        if (m_current_sc != null)
        {
            try
            {
                // Transmission is stopped only if a SmartConfig session was started; failures are
                // printed.
                m_current_sc.stopTransmitting();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up finishes the activity; the call still falls through to the superclass.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {}

    @Override
    public void onSmartConfigEvent(SmtCfgEvent evt, Exception ex)
    {
        // Both a timeout and a success end the broadcast; other events are ignored.
        if (evt == SmtCfgEvent.FTC_TIMEOUT || evt == SmtCfgEvent.FTC_SUCCESS)
        {
            try
            {
                m_current_sc.stopTransmitting();

                if (m_list_dev_adapter.getCount() == 0)
                {
                    // The posted runnable has an empty body, so an empty list changes nothing on
                    // screen here; the no-device dialog comes from th_progress.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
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

    @Override
    public void onDeviceUpdated(String deviceUrl)
    {
    }

    @Override
    public void onDeviceCreated(final String deviceUrl)
    {
        // The device manager may call back off the main thread, so the list and views are updated
        // through runOnUiThread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_ll_discovering.setVisibility(View.GONE);
                m_list_discovered_devices.setVisibility(View.VISIBLE);
                m_tv_pairing_congrats.setVisibility(View.VISIBLE);
                // The label comes from the device registered under this URL; if none is found,
                // nothing is added.
                IHitachiDevice dev = (IHitachiDevice) HDeviceManager.getInstance().getDeviceByUrl(deviceUrl);
                if(dev != null)
                {
                    m_list_dev_adapter.add(dev.getLabel(SmartConfigDiscoverActivity.this));
                }
                // The list is refreshed even when nothing was added.
                m_list_dev_adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeviceRemoved(String deviceUrl)
    {

    }

    @Override
    public void onDeviceResolved(JSONObject jsrecord)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Two checks decide whether the resolved device is already paired: its record
                    // "name" equals a listed label, or it occurs inside any known device URL. For
                    // example, with name X and a device URL containing X, no attach is requested.
                    boolean isAttached = false;
                    for (int i = 0; i < m_list_dev_adapter.getCount(); i++)
                    {
                        if (jsrecord.getString("name").equals(m_list_dev_adapter.getItem(i)))
                        {
                            isAttached = true;
                        }
                    }

                    if(!isAttached)
                    {
                        List<Device> devices = HDeviceManager.getInstance().getDevices();
                        if(devices != null)
                        {
                            for (Device device : devices)
                            {
                                if (device.getDeviceUrl().contains(jsrecord.getString("name")))
                                {
                                    isAttached = true;
                                }
                            }
                        }
                    }

                    // Attachment needs the current user location, whose country name is turned
                    // into an application id; without a location nothing is attached.
                    if(!isAttached)
                    {
                        if(EPSetupManager.getInstance().getCurrentUserLocation() != null)
                        {
                            String countryId = CountryInformationHelper.countryNameToApplicationId(SmartConfigDiscoverActivity.this, EPSetupManager.getInstance().getCurrentUserLocation().getCountry());
                            GatewayManager.getInstance().attachGatewayWithId(jsrecord.getString("name"), countryId);
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A record without a string "name" ends the check here, and nothing is
                    // attached.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The end of the 70-second discovery window needs no action here; th_progress decides when
     * discovery is shown as finished.
     */
    @Override
    public void onDiscoverTimeout()
    {}
}
