/*
 * Pushes a Wi-Fi network profile to a device with an HTTPS PUT, run on a new thread so the caller
 * does not block. The method returns at once, and the request's outcome is not passed back to the
 * caller.
 */
package com.elbelio.HiKumo.devices.helper;

import android.content.Context;

import com.elbelio.HiKumo.net.HTTPSRequestManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class AdHocDiscoverHelper {

    /**
     * System property holding the URL the Wi-Fi profile goes to; without it, the gateway's own
     * address on its soft-AP.
     */
    public static final String PROFILES_URL_PROPERTY = "hikumo.adhoc.profiles.url";

    public static void startHttpRequest(Context context, int authenticateMode,
                                        final String ssid, final String password) {
        Thread thread = new Thread(() -> {
            String authenticate;
            // Mode 1 selects WEP; every other value, including 0, selects WPA2.
            if (authenticateMode == 1) {
                authenticate = "wep";
            } else {
                authenticate = "wpa2";
            }

            // JSONObject.quote escapes and quotes the ssid and password, so quotes or backslashes
            // in them cannot break the JSON body. bssid is sent as null and priority is fixed at
            // 16.
            String data1 = "{" + "  \"id\" : 0,"
                    + " \"ssid\" : "
                    + JSONObject.quote(ssid) + ","
                    + " \"password\" : "
                    + JSONObject.quote(password) + ","
                    + " \"securityType\" : \"" + authenticate + "\","
                    + " \"bssid\" : null," + " \"priority\" : 16}";

            HTTPSRequestManager manager = HTTPSRequestManager.getInstance();
            // Sent with an empty header map. The system property is read when the thread runs, and
            // the default profiles endpoint is used if the property is unset.
            manager.sendHttpRequest("PUT",
                    System.getProperty(PROFILES_URL_PROPERTY, "https://192.168.1.1/profiles"), new TreeMap<String, String>(),
                    data1);
        });
        thread.start();
    }
}
