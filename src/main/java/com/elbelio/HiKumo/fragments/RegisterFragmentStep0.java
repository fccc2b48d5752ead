/*
 * Offers two ways to register. The Wi-Fi tile checks location permission and that location is on,
 * then opens QRCodeActivity for a result; a returned pin becomes the box address and leads to
 * RegisterFragmentStep2. The other tile goes straight to RegisterFragmentStep1. After a granted
 * permission, or a return from settings with location on, the Wi-Fi tile is clicked in code so the
 * same checks run again without another tap.
 */
package com.elbelio.HiKumo.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.QRCodeActivity;
import com.elbelio.HiKumo.extension.ContextExtKt;

public class RegisterFragmentStep0 extends Fragment {

    /**
     * Request code that ties the QR scan result back to onActivityResult.
     */
    private final static int REQUEST_WIFI = 1;

    private ImageView m_img_button_back = null;
    private ViewGroup m_vg_wifi_box = null;
    private ViewGroup m_vg_hi_box = null;

    /**
     * Registered in a field initializer, so it happens during construction, before the fragment
     * starts, as the Activity Result API requires. A denial shows an explanation; a grant re-runs
     * the Wi-Fi tile's checks.
     */
    private ActivityResultLauncher<String> requestPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            result -> {
                if (!result) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.error_permission_location)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    m_vg_wifi_box.performClick();
                }
            }
    );

    private ActivityResultLauncher<Intent> requestSettings = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Location state is read again on return; if it is still off, nothing happens and
                // the user stays on this screen.
                if (ContextExtKt.isLocationEnabled(getContext())) {
                    m_vg_wifi_box.performClick();
                }
            }
    );

    private View.OnClickListener m_btn_click_next = view -> ((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentStep1());
    /**
     * Checks run in order: coarse location permission, then location services, then the QR scan;
     * each of the first two loops back here through its launcher.
     */
    private View.OnClickListener m_btn_click_discover = view -> {
        if (getContext() == null) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            requestPermission.launch(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else if (!ContextExtKt.isLocationEnabled(getContext())) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.description_activate_location)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        requestSettings.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

                        dialog.dismiss();
                    })
                    .show();
        } else {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String currentSSID = wifiManager.getConnectionInfo().getSSID();

            Intent qrcodeIntent = new Intent(requireActivity(), QRCodeActivity.class);
            qrcodeIntent.putExtra("extra_is_register", true);
            // extra_is_register is set to true, and the request code must match REQUEST_WIFI in
            // onActivityResult.
            startActivityForResult(qrcodeIntent, REQUEST_WIFI);
        }
    };

    private View.OnClickListener m_btn_click_back = view -> getParentFragmentManager().popBackStack();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_step_0, container, false);

        m_img_button_back = (ImageView) view.findViewById(R.id.img_button_back);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        m_vg_wifi_box = (ViewGroup) view.findViewById(R.id.vg_wifi_box);
        m_vg_hi_box = (ViewGroup) view.findViewById(R.id.vg_hi_box);

        m_vg_wifi_box.setOnClickListener(m_btn_click_discover);
        m_vg_hi_box.setOnClickListener(m_btn_click_next);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or missing data leaves the user here; getStringExtra gives null if
        // result_pin is absent.
        if (requestCode == REQUEST_WIFI && resultCode == Activity.RESULT_OK && data != null) {
            String pinResult = data.getStringExtra("result_pin");

            ((LoginActivity) requireActivity()).setBoxAddr(pinResult);
            ((LoginActivity) requireActivity()).addFragmentToBackStack(new RegisterFragmentStep2());
        }
    }
}
