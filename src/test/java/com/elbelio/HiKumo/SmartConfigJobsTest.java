/*
 * Tests finding a gateway on the home network. Each test puts the phone on a Wi-Fi network through
 * Robolectric's WifiManager shadow, opens a discovery screen and answers its dialog. Only then
 * does it have the gateway announce itself by mDNS, and it waits in long rounds until the screen
 * lists or attaches the gateway. The before and after methods share three fields: the box server
 * started before each test, the default HTTPS socket factory saved before and restored after, and
 * the JmDNS instance that announce opens and the after method closes. Both registration tests end
 * in pickFoundGateway.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.SmartConfigDiscoverActivity;
import com.elbelio.HiKumo.fragments.RegisterFragmentAdHoc;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep0_5;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep2;
import com.elbelio.HiKumo.net.HTTPSRequestManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import standin.cloud.Box;
import standin.cloud.Seed;

/**
 * Finding a Wi-Fi gateway on the home network (SmartConfig, then mDNS), and during
 * registration the ad-hoc fallback. Nothing in the app opens these screens (SmartConfigDiscoverActivity,
 * RegisterFragmentStep0_5 and the RegisterFragmentAdHoc it leads to), so the tests open them. The
 * gateway announces itself by mDNS on the loopback address, which is the phone's Wi-Fi address here.
 */
public class SmartConfigJobsTest extends AppTestBase {

    /**
     * Set only by announce, and null when a test never announces, hence the check before closing.
     */
    private JmDNS gatewayMdns;
    /**
     * Started on Box.PORT before each test; the ad-hoc test reads the profile body that the box
     * received.
     */
    private Box box;
    /**
     * The process-wide default as it was before the test, saved because the ad-hoc test replaces
     * it.
     */
    private SSLSocketFactory defaultSsl;

    @Before
    public void onHomeWifi() throws Exception {
        // Every test starts on the home network; the ad-hoc test moves to another network itself.
        onWifi("Home");
        box = Box.start(Box.PORT);
        defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @After
    public void gatewayOff() throws Exception {
        if (gatewayMdns != null) gatewayMdns.close();
        // Restores the static default after every test, so a later test does not keep the box's
        // socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        box.stop();
    }

    @Test
    public void smartConfigAttachesTheGatewayFoundAndShowsItsUnit() throws Exception {
        logIn();
        SmartConfigDiscoverActivity discover = Robolectric.buildActivity(SmartConfigDiscoverActivity.class).setup().get();
        // The screen asks for the Wi-Fi password in a dialog as soon as it starts.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.et_password_picker)).setText("home-secret");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));
        // The gateway appears only after the password has been given.
        announce(Seed.FREE_GATEWAY);
        waitLong(() -> discover.findViewById(R.id.tv_pairing_congrats).getVisibility() == View.VISIBLE);
        // The discovered gateway ends up attached to the logged-in user's account on the server.
        assertTrue(server.account(Seed.USER).gateway(Seed.FREE_GATEWAY) != null);
        // The list of discovered devices shows the unit label, not the gateway id.
        assertEquals("RAK-25RPE", ((ListView) discover.findViewById(R.id.list_discovered_devices)).getAdapter().getItem(0));
    }

    @Test
    public void registrationListsTheGatewayFoundBySmartConfig() throws Exception {
        LoginActivity login = (LoginActivity) launch().get();
        // The step is added directly, and idling the looper runs the transaction so that its
        // password dialog shows.
        login.addFragmentToBackStack(new RegisterFragmentStep0_5());
        ShadowLooper.idleMainLooper();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.et_password_picker)).setText("home-secret");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));
        announce(Seed.FREE_GATEWAY);
        pickFoundGateway(login);
    }

    @Test
    public void registrationAdHocGivesTheGatewayTheHomeWifiThenListsIt() throws Exception {
        // The phone starts on a network named by the gateway id, not on the home network.
        onWifi(Seed.FREE_GATEWAY);
        LoginActivity login = (LoginActivity) launch().get();
        // The app's TLS settings (HTTPSRequestManager.loadCertificate, platform trust anchors) are
        // in place, as after any login; the stand-in box's certificate is trusted in their place.
        HTTPSRequestManager.getInstance().loadCertificate(login);
        // Set after loadCertificate, so that the box's socket factory is the one left in force.
        HttpsURLConnection.setDefaultSSLSocketFactory(box.sslContext().getSocketFactory());
        login.addFragmentToBackStack(new RegisterFragmentAdHoc());
        ShadowLooper.idleMainLooper();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) picker.findViewById(R.id.et_ssid_picker)).setText("Home");
        ((EditText) picker.findViewById(R.id.et_password_picker)).setText("home-secret");
        ((Spinner) picker.findViewById(R.id.sp_encryption_type)).setSelection(0);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The box keeps the body of the profile request that the app sent it.
        waitLong(() -> box.lastProfilesBody() != null);
        JSONObject profile = new JSONObject(box.lastProfilesBody());
        assertEquals("Home", profile.getString("ssid"));
        assertEquals("home-secret", profile.getString("password"));
        assertEquals("wpa2", profile.getString("securityType"));
        // Back on the home network, the gateway is announced and picked just as in the SmartConfig
        // registration test.
        onWifi("Home");
        announce(Seed.FREE_GATEWAY);
        pickFoundGateway(login);
    }

    /** Taps the gateway listed by the registration step, which then goes on with that gateway. */
    private void pickFoundGateway(LoginActivity login) throws InterruptedException {
        ListView found = login.findViewById(R.id.list_discovered_devices);
        // Discovery runs in the background, so the list is polled with waitLong until it fills.
        waitLong(() -> found.getAdapter().getCount() > 0);
        assertEquals(Seed.FREE_GATEWAY, found.getAdapter().getItem(0));
        // performItemClick on the ListView calls its item listener for the first row.
        found.performItemClick(found.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof RegisterFragmentStep2);
        // The chosen id is held in the activity's private box_addr field, which is read by
        // reflection.
        assertEquals(Seed.FREE_GATEWAY, ReflectionHelpers.getField(login, "box_addr"));
    }

    /** The phone is on this Wi-Fi network, with the loopback address. */
    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Both DHCP fields get one value, so the router address reported matches the phone's own.
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The gateway, on the home network, announces its web service by mDNS (on loopback). */
    private void announce(String gatewayId) throws Exception {
        // Each call opens a new responder bound to loopback, which the phone's Wi-Fi address
        // points at in these tests.
        gatewayMdns = JmDNS.create(InetAddress.getLoopbackAddress(), "gateway");
        // Registers an HTTP service on port 443 whose instance name is the gateway id, with weight
        // and priority 0 and one text record; the found list shows that name.
        gatewayMdns.registerService(ServiceInfo.create("_http._tcp.local.", gatewayId, 443, 0, 0,
                Collections.singletonMap("srcvers", "1D90645")));
    }

    /** Like waitFor, for discoveries that take seconds (mDNS rounds of 5 s). */
    private void waitLong(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds, each advancing the main looper's clock by 100 ms and sleeping 100
        // ms of real time for the discovery threads, so about 20 s of each.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The final wait, whatever the loop ended with, is left to waitFor.
        waitFor(condition);
    }
}
