/*
 * Walks the add-device flows that start from the Devices screen, against the test server and a Box
 * server. These run from the pairing-type choice and the location and Wi-Fi checks to reading a
 * gateway id and password by scan or by hand. They go on to sending the home Wi-Fi to the gateway,
 * attaching it and listing its unit, and discovering units behind the box gateway. phoneReady
 * starts the Box, swaps Rx's computation scheduler for a TestScheduler, grants permissions and
 * sets two scan results, and phoneDone undoes the process-wide parts. Timers move only through
 * tick, which advances the Rx clock and the main looper together. join and backHome play the
 * system's side of joining networks and finding a DNS-SD service, reaching into Robolectric's
 * shadows.
 */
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
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.budiyev.android.codescanner.CodeScanner;
import com.drarefen.epos.device.Device;
import com.elbelio.HiKumo.activities.AdHocPairingActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.activities.OVPPairingActivity;
import com.elbelio.HiKumo.activities.PairingTypeChooseActivity;
import com.elbelio.HiKumo.activities.QRCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import fr.drarefen.boxconnection.manager.LocalManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.cloud.Box;
import standin.cloud.Model;
import standin.cloud.Seed;

/** Adding a device, from the pairing-type choice through the Wi-Fi adapter's QR code to its unit. */
public class PairingJobsTest extends AppTestBase {

    /**
     * The Box server, started fresh for each test and stopped after it.
     */
    private Box box;
    /**
     * Takes the place of Rx's computation scheduler, so delays and intervals on it only move when
     * tick advances this clock.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The process-wide HTTPS socket factory from before the test, put back in phoneDone.
     */
    private SSLSocketFactory defaultSsl;

    @Before
    public void phoneReady() throws Exception {
        box = Box.start(Box.PORT);
        // Saved before openPairingTypeChoice replaces it, because the setting is process-wide and
        // would otherwise reach later tests.
        defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The handler applies to each later lookup of the computation scheduler, so it is set
        // before any screen starts.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifi().setWifiEnabled(true);
        // Two networks are visible: "Home", and one named after the free gateway at the stronger
        // -30 dBm, both on 2412 MHz.
        shadowOf(wifi()).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance(Seed.FREE_GATEWAY, "00:11:22:33:44:56", "[WPA2]", -30, 2412)));
    }

    @After
    public void phoneDone() {
        // Removes the scheduler hook so later tests get Rx's own schedulers.
        RxJavaPlugins.reset();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        box.stop();
    }

    @Test
    public void pairingTypeChoiceOpensTheQrScreenOrTheHiboxPairing() throws Exception {
        Activity choose = openPairingTypeChoice();
        click(choose.findViewById(R.id.btn_adhoc));
        Intent qr = shadowOf(choose).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The default passed is true, so reading false means the intent really carries false.
        assertFalse(qr.getBooleanExtra(QRCodeActivity.EXTRA_IS_REGISTER, true));
        click(choose.findViewById(R.id.hibox));
        assertEquals(OVPPairingActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiAdapterEntryChecksLocationPermissionLocationAndWifiFirst() throws Exception {
        // Once every gateway of type 44 is removed from the account, the hibox entry is hidden.
        server.account(Seed.USER).gateways.removeIf(g -> g.type == 44);
        Activity choose = openPairingTypeChoice();
        assertEquals(View.GONE, choose.findViewById(R.id.hibox).getVisibility());

        // The entry checks in order: permission, then whether location is on, then Wi-Fi. Each
        // click stops at the first thing missing, so each step fixes one thing and clicks again.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(choose.findViewById(R.id.btn_adhoc));
        // With coarse location denied, the click asks for that permission.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(choose).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        click(choose.findViewById(R.id.btn_adhoc));
        // With location off, a dialog asks the user to turn it on.
        assertEquals(choose.getString(R.string.description_activate_location), message(ShadowDialog.getLatestDialog()));

        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        wifi().setWifiEnabled(false);
        click(choose.findViewById(R.id.btn_adhoc));
        // With Wi-Fi off, the system's Wi-Fi panel is opened.
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(choose).getNextStartedActivity().getAction());
    }

    @Test
    public void scannedQrCodeGivesTheGatewayIdAndItsWifiPassword() throws Exception {
        QRCodeActivity qr = openQrScreen();
        // codeScanner is a private field. Its decode callback is called directly with a given text
        // instead of a camera frame.
        CodeScanner scanner = ReflectionHelpers.getField(qr, "codeScanner");
        // The QR text is the gateway id, HLRR and the password, separated by commas. The first
        // field becomes the SSID and the last the key.
        scanner.getDecodeCallback().onDecoded(new Result(Seed.FREE_GATEWAY + ",HLRR,abcdefghijkl", null, null, BarcodeFormat.QR_CODE));
        WifiConfiguration softAp = requestedWifi();
        // WifiConfiguration keeps the SSID and key inside double quotes.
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
        // An 11-character password keeps the button off, 12 characters turn it on, and a
        // 3-character id part turns it off again.
        assertFalse(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.password)).setText("abcdefghijkl");
        assertTrue(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.et_pin_part_2)).setText("111");
        assertFalse(qr.findViewById(R.id.btn_adhoc).isEnabled());
        ((EditText) qr.findViewById(R.id.et_pin_part_2)).setText("1111");
        click(qr.findViewById(R.id.btn_adhoc));
        WifiConfiguration softAp = requestedWifi();
        // The three parts are joined with hyphens: "0512", "1111" and "2222" give
        // "0512-1111-2222".
        assertEquals("\"0512-1111-2222\"", softAp.SSID);
        assertEquals("\"abcdefghijkl\"", softAp.preSharedKey);
    }

    @Test
    public void gatewayGetsTheHomeWifiSsidPasswordAndSecurityType() throws Exception {
        QRCodeActivity qr = openQrScreen();
        giveHomeWifi(qr, Seed.FREE_GATEWAY);
        // Each check moves both clocks by a second, until the Box has received a profiles request
        // body.
        waitFor(() -> tick() && box.lastProfilesBody() != null);
        JSONObject profile = new JSONObject(box.lastProfilesBody());
        assertEquals("Home", profile.getString("ssid"));
        assertEquals("home-secret", profile.getString("password"));
        // Encryption spinner position 1, picked in giveHomeWifi, is sent as "wep".
        assertEquals("wep", profile.getString("securityType"));
    }

    @Test
    public void newGatewayIsAttachedAndItsUnitShown() throws Exception {
        QRCodeActivity qr = openQrScreen();
        giveHomeWifi(qr, Seed.FREE_GATEWAY);
        backHome(qr, Seed.FREE_GATEWAY);
        // Short steps: the unit's creation event then comes within the screen's 5 s wait, and its
        // URL goes to the next screen, which a later event would miss.
        waitFor(() -> tick(200) && shadowOf(qr).peekNextStartedActivity() != null);
        // The gateway is on the account by the time the next screen starts.
        assertTrue(server.account(Seed.USER).gateway(Seed.FREE_GATEWAY) != null);
        Intent started = shadowOf(qr).getNextStartedActivity();
        assertEquals(AdHocPairingActivity.class.getName(), started.getComponent().getClassName());
        // Replays the started intent, which carries the unit's URL, into the pairing screen.
        Activity pairing = Robolectric.buildActivity(AdHocPairingActivity.class, started).setup().get();
        waitFor(() -> tick() && pairing.findViewById(R.id.tv_pairing_congrats).getVisibility() == View.VISIBLE);
        ListView units = pairing.findViewById(R.id.list_discovered_devices);
        // The first discovered unit is listed by its model name.
        assertEquals("RAK-25RPE", units.getAdapter().getItem(0));
    }

    @Test
    public void gatewayAttachedAlreadyShowsBoxAlreadyAttached() throws Exception {
        QRCodeActivity qr = openQrScreen();
        // WIFI_GATEWAY is already on the account, so attaching it again is refused.
        giveHomeWifi(qr, Seed.WIFI_GATEWAY);
        backHome(qr, Seed.WIFI_GATEWAY);
        String expected = qr.getString(R.string.error_box_already_attached);
        waitFor(() -> tick() && expected.equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the QR screen closes.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void hiboxDiscoveryListsTheNewUnits() throws Exception {
        // Behind the box: a new air-to-water system, which the OVP discovery finds as a Modbus
        // controller and the Modbus discovery on that controller as its units.
        Model.Gateway hibox = server.account(Seed.USER).gateway(Seed.BOX_GATEWAY);
        hibox.behind.clear();
        hibox.behind.add(Seed.modbusController("ovp://" + Seed.BOX_GATEWAY + "/5"));
        hibox.behind.addAll(Seed.airToWater("modbus://" + Seed.BOX_GATEWAY + "/5", true, false, true, false));
        Activity choose = openPairingTypeChoice();
        click(choose.findViewById(R.id.hibox));
        Activity ovp = Robolectric.buildActivity(OVPPairingActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        // Confirms the dialog that the OVP pairing screen shows when it starts.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        String congrats = ovp.getString(R.string.pairing_congrats);
        // Moves the clocks in 100 ms steps until the congrats toast appears.
        waitFor(() -> tick(100) && congrats.equals(ShadowToast.getTextOfLatestToast()));
        ListView units = ovp.findViewById(R.id.list_discovered_devices);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < units.getAdapter().getCount(); i++) urls.add(((Device) units.getAdapter().getItem(i)).getDeviceUrl());
        // Exactly units #2 and #3 are listed, in this order, and #2 now exists on the server.
        assertEquals(Arrays.asList("modbus://" + Seed.BOX_GATEWAY + "/5#2", "modbus://" + Seed.BOX_GATEWAY + "/5#3"), urls);
        assertTrue(server.device(Seed.USER, "modbus://" + Seed.BOX_GATEWAY + "/5#2") != null);
    }

    // region helpers

    private WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Logs in, opens the Devices screen and taps "+". The login installs the app's TLS settings
     * (HTTPSRequestManager.loadCertificate, which trusts the platform's anchors); the stand-in box's
     * certificate is trusted in their place.
     */
    private Activity openPairingTypeChoice() throws Exception {
        MainActivity main = logIn().get();
        HttpsURLConnection.setDefaultSSLSocketFactory(box.sslContext().getSocketFactory());
        // Reuses the Devices-screen opener from DeviceManagementJobsTest, whose list screen holds
        // the "+" button.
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
        // A one-slot array lets the lambda hand back what it found.
        WifiConfiguration[] found = new WifiConfiguration[1];
        waitFor(() -> {
            Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                    ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
            for (Object registration : callbacks.values()) {
                NetworkRequest request = ReflectionHelpers.getField(registration, "request");
                // No break, so if several requests carry a Wi-Fi specifier, the last one met wins.
                if (request.getNetworkSpecifier() instanceof WifiNetworkSpecifier) {
                    found[0] = ((WifiNetworkSpecifier) request.getNetworkSpecifier()).wifiConfiguration;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets a second, or the given time, go by for the app's timers (Rx's computation clock and the main looper's). */
    private boolean tick() {
        return tick(1000);
    }

    private boolean tick(long millis) {
        // Both clocks move by the same amount. Returning true lets tick lead an && in a waitFor
        // condition, so each check moves time on.
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        return true;
    }

    /** The system's side of joining a Wi-Fi network the app asked for: the phone is then on it. */
    private void join(String ssid) throws InterruptedException {
        ConnectivityManager.NetworkCallback[] callback = new ConnectivityManager.NetworkCallback[1];
        // Waits until the app has registered a callback for this SSID. The assignment inside the
        // condition keeps the callback that was found.
        waitFor(() -> tick() && (callback[0] = wifiCallback("\"" + ssid + "\"")) != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The phone's address on that network is the loopback address, with the connection
        // complete.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The active network is marked as Wi-Fi before the callback fires, so the app's capability
        // checks see Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // Only the callback registered for this SSID is told that the network is up.
        callback[0].onAvailable(cm.getActiveNetwork());
    }

    private static ConnectivityManager.NetworkCallback wifiCallback(String quotedSsid) {
        Map<ConnectivityManager.NetworkCallback, Object> callbacks =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        for (Map.Entry<ConnectivityManager.NetworkCallback, Object> e : callbacks.entrySet()) {
            NetworkRequest request = ReflectionHelpers.getField(e.getValue(), "request");
            // Matches on the quoted SSID, the form WifiConfiguration stores.
            if (request.getNetworkSpecifier() instanceof WifiNetworkSpecifier
                    && quotedSsid.equals(((WifiNetworkSpecifier) request.getNetworkSpecifier()).wifiConfiguration.SSID)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Scans the gateway's QR code, joins its soft-AP, and in the Wi-Fi picker chooses "Home" with
     * its password and WEP, then taps Discover.
     */
    private void giveHomeWifi(QRCodeActivity qr, String gatewayId) throws InterruptedException {
        CodeScanner scanner = ReflectionHelpers.getField(qr, "codeScanner");
        // The same QR format as in the scan test, with the gateway id as the soft-AP's name.
        scanner.getDecodeCallback().onDecoded(new Result(gatewayId + ",HLRR,abcdefghijkl", null, null, BarcodeFormat.QR_CODE));
        join(gatewayId);
        String info = qr.getString(R.string.ad_hoc_connect_info);
        // After joining, the app shows the connect-info dialog, whose OK button opens the Wi-Fi
        // picker.
        waitFor(() -> tick() && info.equals(message(ShadowDialog.getLatestDialog())));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner networks = picker.findViewById(R.id.list_wifi);
        // The spinner is filled from the scan results after the picker opens, so it is awaited,
        // and "Home" is expected first.
        waitFor(() -> networks.getAdapter() != null && networks.getAdapter().getCount() > 0);
        assertEquals("Home", networks.getAdapter().getItem(0));
        networks.setSelection(0);
        ((EditText) picker.findViewById(R.id.et_password_picker)).setText("home-secret");
        ((Spinner) picker.findViewById(R.id.sp_encryption_type)).setSelection(1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The phone moves back to the home Wi-Fi, where the gateway now shows up (DNS-SD). */
    private void backHome(QRCodeActivity qr, String gatewayId) throws InterruptedException {
        // Back on Home, the app looks for the gateway by DNS-SD.
        join("Home");
        NsdManager nsd = (NsdManager) app().getSystemService(Context.NSD_SERVICE);
        // Waits until the app has registered a discovery listener for the HTTP service type.
        waitFor(() -> tick() && shadowOf(nsd).getDiscoveryListeners(LocalManager.ServiceType.HTTP.getValue()) != null);
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(gatewayId);
        service.setServiceType(LocalManager.ServiceType.HTTP.getValue());
        // Only the name (the gateway id) and the type are set. The first listener is told the
        // service was found.
        shadowOf(nsd).getDiscoveryListeners(LocalManager.ServiceType.HTTP.getValue()).get(0).onServiceFound(service);
    }

    private static String message(Dialog dialog) {
        // Null when there is no dialog or it has no message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    // endregion
}
