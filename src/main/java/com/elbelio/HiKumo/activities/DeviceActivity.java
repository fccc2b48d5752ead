package com.elbelio.HiKumo.activities;

import android.os.Bundle;

import com.elbelio.HiKumo.databinding.ActivityDeviceBinding;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.elbelio.HiKumo.managers.HDeviceManager;
import com.drarefen.epos.device.Device;

/**
 * Hosts the control view of the device named by the "device_url" extra. The view finishes this
 * activity when it is saved or closed, and gets the back presses first.
 */
public class DeviceActivity extends HitachiActivity {

    private HitachiDeviceView<?> m_device_view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDeviceBinding binding = ActivityDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // An unknown URL, or a device without a control view, leaves nothing to show.
        Device device = HDeviceManager.getInstance().getDeviceByUrl(getIntent().getStringExtra("device_url"));
        if (!(device instanceof IHitachiDevice)) {
            finish();
            return;
        }
        // Inflated against the container for its layout params, then added, since an attached
        // inflation would return the container instead of the view.
        m_device_view = ((IHitachiDevice) device).getView(this, binding.deviceContainer, false);
        m_device_view.setActivity(this);
        binding.deviceContainer.addView(m_device_view);
    }

    @Override
    public void onBackPressed() {
        // The view consumes the press when it only closes one of its panels.
        if (m_device_view == null || !m_device_view.backPressedEvent()) {
            super.onBackPressed();
        }
    }
}
