/*
 * Guides the user through finding devices behind a gateway: an instruction dialog comes first, and
 * only its continue button starts discovery on the first gateway whose type is 44. Devices reach
 * the list adapter by two paths: the DeviceManager listener (registered only between onStart and
 * onStop) for each newly created device, and the discoverer's callback with a batch of device
 * URLs. Both paths keep only the heat pump, heating zone, pool and DHW classes and skip devices
 * already listed. When the Modbus phase starts, a background thread animates the progress bar. An
 * empty result or a failure shows a blocking dialog that closes the activity; otherwise a toast
 * confirms the pairing.
 */
package com.elbelio.HiKumo.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.adapter.OVPDiscoveredDevicesAdapter;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.elbelio.HiKumo.managers.HitachiDeviceDiscoverer;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone;
import com.drarefen.epos.device.overkiz.HitachiDHW;
import com.drarefen.epos.device.overkiz.HitachiSwimmingPool;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.Gateway;

import java.util.List;

public class OVPPairingActivity extends HitachiActivity {
	private ListView m_list_discovered_devices = null;
	private LinearLayout m_ll_progress_loading = null;
	private ProgressBar m_pb_modbus_discover = null;

	/**
	 * Shared by the listener and the discovery callback; its contains check keeps a device
	 * reported by both paths from being listed twice.
	 */
	private OVPDiscoveredDevicesAdapter m_list_dev_adapter = null;

	private HitachiActionBarCustomView m_custom_action_bar_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ovp_discover);

		setSupportActionBar(findViewById(R.id.main_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		RelativeLayout parent = findViewById(R.id.parent_container);
		m_custom_action_bar_view = (HitachiActionBarCustomView) LayoutInflater
				.from(this)
				.inflate(R.layout.action_bar_custom, parent, false);
		m_custom_action_bar_view.setTitle(getString(R.string.pairing_ovp_discover));
		getSupportActionBar().setCustomView(m_custom_action_bar_view, layoutParams);

		m_list_discovered_devices = findViewById(R.id.list_discovered_devices);
		m_ll_progress_loading = findViewById(R.id.ll_progress_loading);
		m_pb_modbus_discover = findViewById(R.id.pb_modbus_discover);

		// The loading panel shows from the start, but the progress bar stays invisible until the
		// progress thread makes it visible when the Modbus phase begins.
		m_ll_progress_loading.setVisibility(View.VISIBLE);
		m_pb_modbus_discover.setVisibility(View.INVISIBLE);

		m_list_dev_adapter = new OVPDiscoveredDevicesAdapter(OVPPairingActivity.this);
		m_list_dev_adapter.setLightMode(true);
		m_list_discovered_devices.setAdapter(m_list_dev_adapter);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OVPPairingActivity.this);
		alertBuilder.setMessage(R.string.ovp_pairing_instruction);
		// Not cancelable, so the dialog can only be left through cancel, which closes the
		// activity, or continue, which starts discovery.
		alertBuilder.setCancelable(false);
		alertBuilder.setNegativeButton(R.string.cancel, (dialog, _w) -> {
			finish();
		});
		alertBuilder.setPositiveButton(R.string.dialog_continue, (dialog, _w) -> {
			startDiscover();
		});
		Dialog _d = alertBuilder.show();
		// The message view exists only once the dialog is shown, so this lookup must follow
		// show().
		TextView messageText = _d.findViewById(android.R.id.message);
		messageText.setTypeface(Typeface.DEFAULT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DeviceManager.getInstance().registerListener(dev_manager_listener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DeviceManager.getInstance().unregisterListener(dev_manager_listener);
	}

	@Override
	protected void onDestroy() {
		// Interrupting wakes the progress thread from its sleep so that it returns; if the thread
		// was never started, the interrupt has no effect.
		m_th_modbus_progress.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	DeviceManagerListener dev_manager_listener = new DeviceManagerListener() {
		@Override
		public void onDeviceCreated(String deviceUrl) {
			Device _dev = HDeviceManager.getInstance().getDeviceByUrl(deviceUrl);
			// A URL that HDeviceManager does not know gives null and is ignored, as are devices of
			// any other class and devices already in the adapter.
			if(HDeviceManager.getInstance().getDeviceByUrl(deviceUrl) != null &&
					(_dev instanceof HitachiAirToAirHeatPump || _dev instanceof HitachiAirToWaterHeatingZone ||
							_dev instanceof HitachiSwimmingPool ||
						 _dev instanceof HitachiDHW) &&
					(!m_list_dev_adapter.contains((IHitachiDevice) _dev))) {
				m_list_dev_adapter.add((IHitachiDevice) HDeviceManager.getInstance().getDeviceByUrl(deviceUrl));
			}
		}

		@Override
		public void onDeviceUpdated(String deviceUrl) {
		}

		@Override
		public void onDeviceRemoved(String deviceUrl) {

		}

		@Override
		public void onDeviceStateChanged(String deviceUrl, List<DeviceState> list) {

		}

		@Override
		public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> list) {

		}

		@Override
		public void onDeviceEvent(List<String> list) {

		}
	};

	// Advances the progress bar once per second while the Modbus discovery runs
	Thread m_th_modbus_progress = new Thread(new Runnable() {
		@Override
		public void run() {
			OVPPairingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_pb_modbus_discover.setVisibility(View.VISIBLE);
				}
			});
			// Ninety steps of one second each post progress values 0 through 89, so the bar moves
			// for about 90 seconds unless interrupted. progress is copied into a final local
			// because the posted Runnable can only capture effectively final values.
			for(int i = 0; i < 90; i++) {
				final int progress = i;
				OVPPairingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_pb_modbus_discover.setProgress(progress);
					}
				});
				// An interruption ends the loop, so no further updates are posted.
				try { Thread.sleep(1000); } catch (Exception ex) { return; }
			}
		}
	});

	private void startDiscover() {
		HitachiDeviceDiscoverer.getInstance().reinitDiscover();

		// Picks the first gateway of type 44. With a null or empty list the method returns without
		// feedback and the loading panel stays up. With gateways present but none of type 44, gw
		// stays null and the error branch below closes the activity.
		List<Gateway> gateways = GatewayManager.getInstance().getGateways();
		Gateway gw = null;
		if(gateways != null && !gateways.isEmpty()) {
			for(Gateway g : gateways) {
				if(g.getType() == 44) {
					gw = g;
					break;
				}
			}
		} else {
			return;
		}
		if(gw != null) {
			HitachiDeviceDiscoverer.getInstance().startDiscover(gw.getGateWayId(), new HitachiDeviceDiscoverer.HitachiDeviceDiscovererListener() {
				@Override
				public void onDeviceDiscovered(final List<String> list) {
					OVPPairingActivity.this.runOnUiThread(() -> {
						m_ll_progress_loading.setVisibility(View.GONE);
						m_list_discovered_devices.setVisibility(View.VISIBLE);
						Log.i("PAIRING", "size : " + list.size());
						for(String deviceUrl : list) {
							Device _dev = HDeviceManager.getInstance().getDeviceByUrl(deviceUrl);
							if(HDeviceManager.getInstance().getDeviceByUrl(deviceUrl) != null &&
									(_dev instanceof HitachiAirToAirHeatPump || _dev instanceof HitachiAirToWaterHeatingZone ||
											_dev instanceof HitachiSwimmingPool ||
											_dev instanceof HitachiDHW) &&
									(!m_list_dev_adapter.contains((IHitachiDevice) _dev))) {
								m_list_dev_adapter.add((IHitachiDevice) HDeviceManager.getInstance().getDeviceByUrl(deviceUrl));
							}
						}
						// The count includes devices the listener added earlier. A batch of zero
						// URLs therefore still ends in the success toast if, say, one device was
						// created during the scan; only an adapter with 0 entries leads to the
						// dialog.
						if(m_list_dev_adapter.getCount() == 0) {
							// No dialog is shown once the activity is finishing, for example after
							// the user pressed up during the scan.
							if(!OVPPairingActivity.this.isFinishing()) {
								AlertDialog.Builder noDeviceFoundBuilder = new AlertDialog.Builder(OVPPairingActivity.this);
								noDeviceFoundBuilder.setMessage(R.string.no_device_found);
								noDeviceFoundBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
									dialog.dismiss();
									finish();
								});
								noDeviceFoundBuilder.setCancelable(false);
								noDeviceFoundBuilder.show();
							}
						} else {
							Toast.makeText(OVPPairingActivity.this, R.string.pairing_congrats, Toast.LENGTH_LONG).show();
						}
						// Refreshes the list once after the whole batch of adds.
						m_list_dev_adapter.notifyDataSetChanged();
					});
				}

				@Override
				public void onDiscoverFailed(String error) {
					OVPPairingActivity.this.runOnUiThread(() -> {
						m_ll_progress_loading.setVisibility(View.GONE);
						m_list_discovered_devices.setVisibility(View.VISIBLE);
						// A failure ends like an empty result: the same no-device dialog, whose OK
						// button closes the activity.
						if(!OVPPairingActivity.this.isFinishing()) {
							AlertDialog.Builder noDeviceFoundBuilder = new AlertDialog.Builder(OVPPairingActivity.this);
							noDeviceFoundBuilder.setMessage(R.string.no_device_found);
							noDeviceFoundBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
								dialog.dismiss();
								finish();
							});
							noDeviceFoundBuilder.setCancelable(false);
							noDeviceFoundBuilder.show();
						}
					});
				}

				@Override
				public void onModbusDiscoverStarted() {
					// A Thread object can be started only once, so this relies on one Modbus start
					// per activity instance.
					m_th_modbus_progress.start();
				}
			});
		} else {
			// No gateway of type 44: report a generic error and close at once.
			m_ll_progress_loading.setVisibility(View.GONE);
			m_list_discovered_devices.setVisibility(View.VISIBLE);
			Toast.makeText(OVPPairingActivity.this, R.string.error, Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
