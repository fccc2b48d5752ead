package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.activities.OVPPairingActivity;
import com.elbelio.HiKumo.activities.PairingTypeChooseActivity;
import com.elbelio.HiKumo.activities.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.cloud.Seed;

/** J48-J52: adding a device, from the pairing-type choice through the Wi-Fi adapter's QR code to its unit. */
public class PairingJobsTest extends AppTestBase {

    @Before
    public void phoneReady() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifi().setWifiEnabled(true);
    }

    @Test
    public void pairingTypeChoiceOpensTheQrScreenOrTheHiboxPairing() throws Exception {
        Activity choose = openPairingTypeChoice();
        click(choose.findViewById(R.id.btn_adhoc));
        Intent qr = shadowOf(choose).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertFalse(qr.getBooleanExtra(QRCodeActivity.EXTRA_IS_REGISTER, true));
        click(choose.findViewById(R.id.hibox));
        assertEquals(OVPPairingActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiAdapterEntryChecksLocationPermissionLocationAndWifiFirst() throws Exception {
        server.account(Seed.USER).gateways.removeIf(g -> g.type == 44);
        Activity choose = openPairingTypeChoice();
        assertEquals(View.GONE, choose.findViewById(R.id.hibox).getVisibility());

        shadowOf((Application) app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(choose.findViewById(R.id.btn_adhoc));
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(choose).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        click(choose.findViewById(R.id.btn_adhoc));
        assertEquals(choose.getString(R.string.description_activate_location), message(ShadowDialog.getLatestDialog()));

        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifi().setWifiEnabled(false);
        click(choose.findViewById(R.id.btn_adhoc));
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(choose).getNextStartedActivity().getAction());
    }

    @Test
    public void scannedQrCodeGivesTheGatewayIdAndItsWifiPassword() throws Exception {
        QRCodeActivity qr = openQrScreen();
        CodeScanner scanner = ReflectionHelpers.getField(qr, "codeScanner");
        scanner.getDecodeCallback().onDecoded(new Result(Seed.FREE_GATEWAY + ",HLRR,abcdefghijkl", null, null, BarcodeFormat.QR_CODE));
        WifiConfiguration softAp = requestedWifi();
        assertEquals("\"" + Seed.FREE_GATEWAY + "\"", softAp.SSID);
        assertEquals("\"abcdefghijkl\"", softAp.preSharedKey);
    }

    @Test
    public void manualEntryTakesFourCharactersPerIdPartAndATwelveCharacterPassword() throws Exception {
        QRCodeActivity qr = openQrScreen();
        click(qr.findViewById(R.id.manualMode));
        ((EditText) qr.findViewById(R.id.et_pin_part_1)).setText("0512");
        ((EditText) qr.findViewById(R.id.et_pin_part_2)).setText("1111");
        ((EditText) qr.findViewById(R.id.et_pin_part_3)).setText("2222");
        ((EditText) qr.findViewById(R.id.password)).setText("abcdefghijk");
        assertFalse(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.password)).setText("abcdefghijkl");
        assertTrue(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.et_pin_part_2)).setText("111");
        assertFalse(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.et_pin_part_2)).setText("1111");
        click(qr.findViewById(R.id.btn_adhoc));
        WifiConfiguration softAp = requestedWifi();
        assertEquals("\"0512-1111-2222\"", softAp.SSID);
        assertEquals("\"abcdefghijkl\"", softAp.preSharedKey);
    }

    // region helpers

    private WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** Logs in, opens the Devices screen and taps "+". */
    private Activity openPairingTypeChoice() throws Exception {
        MainActivity main = logIn().get();
        DeviceManagementJobsTest.openDevices(main);
        click(main.findViewById(R.id.btn_add_device));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PairingTypeChooseActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PairingTypeChooseActivity.class, started).setup().get();
    }

    /** The pairing-type choice's "Wi-Fi adapter" entry: the QR screen. */
    private QRCodeActivity openQrScreen() throws Exception {
        Activity choose = openPairingTypeChoice();
        click(choose.findViewById(R.id.btn_adhoc));
        return Robolectric.buildActivity(QRCodeActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
    }

    /** The Wi-Fi network the app asked the system to join (a WifiNetworkSpecifier request), once it asked. */
    private WifiConfiguration requestedWifi() throws InterruptedException {
        WifiConfiguration[] found = new WifiConfiguration[1];
        waitFor(() -> {
            Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                    ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
            for (Object registration : callbacks.values()) {
                NetworkRequest request = ReflectionHelpers.getField(registration, "request");
                if (request.getNetworkSpecifier() instanceof WifiNetworkSpecifier) {
                    found[0] = ((WifiNetworkSpecifier) request.getNetworkSpecifier()).wifiConfiguration;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // endregion
}
