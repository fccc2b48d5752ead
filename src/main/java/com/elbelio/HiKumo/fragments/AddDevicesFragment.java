/*
 * Lists the Hitachi devices known to HDeviceManager and lets the user rename or delete them, or
 * open the pairing flow to add one. updateGatewayList rebuilds the list adapter on the UI thread.
 * Lifecycle hooks and the device and gateway callbacks call it, so the list follows every create,
 * remove or attach event. A long press opens an action menu that leads to the rename or delete
 * dialogs. Deleting uses a short-lived extra device listener, which detaches a Wi-Fi gateway once
 * the removal is reported and then unregisters itself.
 */
package com.elbelio.HiKumo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.activities.PairingTypeChooseActivity;
import com.elbelio.HiKumo.adapter.ListAddDeviceAdapter;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.device.overkiz.HitachiDHW;
import com.drarefen.epos.device.overkiz.HitachiSwimmingPool;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class AddDevicesFragment extends Fragment implements GatewayManager.GatewayAttachmentListener, DeviceManagerListener
{
    /**
     * Bound in onCreateView; updateGatewayList sets a fresh adapter on it each time it runs.
     */
    private ListView m_list_devices = null;
    /**
     * Replaced on every refresh, so a row position is only valid against the adapter in place when
     * the dialog opened.
     */
    private ListAddDeviceAdapter m_list_dev_adapter = null;
    private ImageButton m_btn_add_device = null;
    /**
     * Opens PairingTypeChooseActivity; the button is hidden during a local session, so this only
     * fires in a remote session.
     */
    private View.OnClickListener m_btn_add_click_listener = v -> startActivity(new Intent(AddDevicesFragment.this.getContext(), PairingTypeChooseActivity.class));

    /**
     * The menu always has Rename at index 0, and has Delete at index 1 only for a non-local
     * session with more than one listed device. Returning false reports the long click as not
     * consumed.
     */
    private AdapterView.OnItemLongClickListener m_device_long_click = (parent, view, position, id) ->
    {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(getContext());
        List<String> list_actions = new ArrayList<>();
        list_actions.add(getContext().getString(R.string.pairing_list_rename_device));
        if (!LocalModeManager.getInstance().isSessionLocal() && m_list_dev_adapter.getCount() > 1)
            list_actions.add(getContext().getString(R.string.pairing_list_delete_device));
        String[] actions = list_actions.toArray(new String[list_actions.size()]);

        alert_builder.setNegativeButton(R.string.cancel, null);
        alert_builder.setItems(actions, (dialog, which) ->
        {
            switch (which) {
                case 0:
                    showDialogRename(position);
                    break;
                default:
                    // Re-checks the count because the list may have been refreshed while the menu
                    // was open, leaving a single device.
                    if (m_list_dev_adapter.getCount() > 1)
                        showDialogDelete(position);
                    break;
            }
        });
        alert_builder.create().show();

        return false;
    };

    public AddDevicesFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root_view = inflater.inflate(R.layout.fragment_add_devices, container, false);

        m_list_devices = root_view.findViewById(R.id.list_devices);
        m_btn_add_device = root_view.findViewById(R.id.btn_add_device);
        // Fills the list right away so it is not empty before the later refreshes in onViewCreated
        // and onResume.
        updateGatewayList();
        if (LocalModeManager.getInstance().isSessionLocal())
            m_btn_add_device.setVisibility(View.GONE);

        m_btn_add_device.setOnClickListener(m_btn_add_click_listener);
        m_list_devices.setOnItemLongClickListener(m_device_long_click);
        ((MainActivity) getActivity()).getCustomView().setTitle(getContext().getResources().getString(R.string.main_menu_add_devices));
        // Paired with the unregister in onDestroyView; the callbacks below refresh the list while
        // the view exists.
        HDeviceManager.getInstance().registerListener(this);

        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        updateGatewayList();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateGatewayList();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ((MainActivity) getActivity()).showActionBar();
        // Makes this fragment receive gateway attach results, which also trigger a list refresh.
        GatewayManager.getInstance().setGatewayAttachmentListener(this);
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters before the view goes away so device callbacks stop touching the released
        // list view.
        HDeviceManager.getInstance().unregisterListener(this);
        super.onDestroyView();
    }

    /**
     * Filters to devices that implement IHitachiDevice and report displayInList, then swaps in a
     * new adapter. The work runs on the UI thread because device and gateway callbacks can come
     * from other threads. A null activity means the fragment is detached, so the refresh is
     * skipped.
     */
    private void updateGatewayList()
    {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                List<Device> list_devices = new ArrayList<>();
                for (Device dev : HDeviceManager.getInstance().getDevices()) {
                    if ((dev instanceof IHitachiDevice) && ((IHitachiDevice) dev).displayInList())
                        list_devices.add(dev);
                }
                m_list_dev_adapter = new ListAddDeviceAdapter(getContext(), list_devices);
                m_list_devices.setAdapter(m_list_dev_adapter);
            });
        }
    }

    private void showDialogDelete(final int position)
    {
        // Guards against a position that no longer exists after the adapter was replaced with a
        // shorter list.
        if (position >= m_list_dev_adapter.getCount())
            return;
        // The device is resolved when the dialog opens, so a later refresh cannot change the target.
        final Device dev_target = m_list_dev_adapter.getItem(position);
        AlertDialog alert = new AlertDialog.Builder(getContext()).setMessage(R.string.pairing_delete_device).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Temporary listener that detaches the gateway once the device has been removed
                final Device dev_removed = dev_target;
                // Registered just before the delete request so it is in place when the removal is
                // reported. On that report it detaches the gateway if needed, refreshes,
                // unregisters itself and hides the loader.
                final DeviceManagerListener remove_listener = new DeviceManagerListener() {
                    @Override
                    public void onDeviceCreated(String dev)
                    {

                    }

                    @Override
                    public void onDeviceUpdated(String dev)
                    {

                    }

                    @Override
                    public void onDeviceRemoved(String dev)
                    {
                        // Detach the gateway
                        try {
                            // The gateway id is the host part of the device URL, so a malformed
                            // URL skips the detach but still refreshes and unregisters.
                            URI uri = new URI(dev_removed.getDeviceUrl());
                            if (dev_removed instanceof HitachiAirToAirHeatPump) {
                                if (((HitachiAirToAirHeatPump) dev_removed).isWifiGateway())
                                    GatewayManager.getInstance().detachGatewayWithId(uri.getHost(), true);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        updateGatewayList();
                        HDeviceManager.getInstance().unregisterListener(this);
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).showLoader(false);
                    }

                    @Override
                    public void onDeviceAttributeChanged(String deviceURL, List<DeviceAttribute> attributes)
                    {

                    }

                    @Override
                    public void onDeviceStateChanged(String deviceURL, List<DeviceState> states)
                    {

                    }

                    @Override
                    public void onDeviceEvent(List<String> events)
                    {

                    }
                };
                HDeviceManager.getInstance().registerListener(remove_listener);

                // Air-to-air units are deleted at once. Every other type first gets a second
                // warning dialog and is deleted through its main component.
                if (dev_target instanceof HitachiAirToAirHeatPump) {

                    if (position < m_list_dev_adapter.getCount()) {
                        String deviceURL = dev_target.getDeviceUrl();

                        if (((HitachiAirToAirHeatPump) dev_target).isWifiGateway()) {
                            // For a Wi-Fi gateway unit, the last two characters of the URL are
                            // replaced with "/1", so "abc/2" becomes "abc/1" and that device is
                            // deleted instead.
                            HDeviceManager.getInstance().deleteDevice(deviceURL.substring(0, deviceURL.length() - 2) + "/1");
                        } else
                            HDeviceManager.getInstance().deleteDevice(deviceURL);
                    }
                } else {
                    AlertDialog.Builder alert_builder = new AlertDialog.Builder(getContext());
                    alert_builder.setMessage(R.string.yukati_deletion_warning);
                    // Cancelling the warning, by its button or by backing out, unregisters the
                    // temporary listener because no removal will follow.
                    alert_builder.setNegativeButton(R.string.cancel, (dialog1, which1) -> HDeviceManager.getInstance().unregisterListener(remove_listener));
                    alert_builder.setOnCancelListener(dialog1 -> HDeviceManager.getInstance().unregisterListener(remove_listener));
                    alert_builder.setPositiveButton(R.string.ok, (dialog1, which1) -> {

                        // DHW and swimming-pool devices are resolved to their main component. Any
                        // other type is cast to an air-to-water heating zone, so only these three
                        // types are expected on this branch.
                        Device dev = dev_target;
                        if (dev instanceof HitachiDHW)
                            dev = ((HitachiDHW) dev).getMainComponent();
                        else if (dev instanceof HitachiSwimmingPool)
                            dev = ((HitachiSwimmingPool) dev).getMainComponent();
                        else
                            dev = ((HitachiAirToWaterHeatingZone) dev).getMainComponent();

                        // The loader shown here is hidden by onDeviceRemoved, both in this
                        // fragment and in the temporary listener.
                        HDeviceManager.getInstance().deleteDevice(dev.getDeviceUrl());
                        ((MainActivity) getActivity()).showLoader(true);

                    });
                    alert_builder.create().show();
                }
            }
        }).create();
        alert.show();
        // The message view is looked up after show(), once the dialog content is in place, and
        // switched to the default typeface.
        TextView message = alert.findViewById(android.R.id.message);
        message.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Pre-fills the field with the current label. An empty entry is ignored, and any other text is
     * sent to HDeviceManager as the new label for the device URL captured when the dialog opened.
     */
    private void showDialogRename(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.pairing_list_rename_device);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rename_device, m_list_devices, false);
        final EditText et_new_name = view.findViewById(R.id.et_name_device);
        // The device is resolved when the dialog opens, so a later refresh cannot change the target.
        final Device dev_target = m_list_dev_adapter.getItem(position);
        et_new_name.setText(((IHitachiDevice) dev_target).getLabel(getContext()));
        builder.setView(view);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            if (et_new_name.getText().toString().length() > 0) {
                HDeviceManager.getInstance().updateDeviceLabel(dev_target.getDeviceUrl(), et_new_name.getText().toString(), false);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        TextView message = alert.findViewById(android.R.id.message);
        message.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onGatewayAttachSuccess(String deviceURL)
    {
        // Both the attach success and the attach failure refresh the list, since either can change
        // which devices are shown.
        updateGatewayList();
    }

    @Override
    public void onGatewayDetachSuccess(String deviceURL)
    {

    }

    @Override
    public void onGatewayAttachFailed(String step, String cause, String deviceURL)
    {
        updateGatewayList();
    }

    @Override
    public void onDeviceCreated(String dev)
    {
        updateGatewayList();
    }

    @Override
    public void onDeviceUpdated(String dev)
    {

    }

    @Override
    public void onDeviceRemoved(String dev)
    {
        // Also hides the loader shown by the delete flow, when the activity is still attached.
        updateGatewayList();
        if (getActivity() != null)
            ((MainActivity) getActivity()).showLoader(false);
    }

    @Override
    public void onDeviceAttributeChanged(String deviceURL, List<DeviceAttribute> attributes)
    {

    }

    @Override
    public void onDeviceStateChanged(String deviceURL, List<DeviceState> states)
    {

    }

    @Override
    public void onDeviceEvent(List<String> events)
    {
        // Any device event may change the set of listed devices, so the whole list is rebuilt.
        updateGatewayList();
    }
}
