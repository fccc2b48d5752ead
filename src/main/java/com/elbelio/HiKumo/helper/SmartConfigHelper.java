/*
 * Starts a SmartConfig transmission that sends the phone's current Wi-Fi network name and the
 * given password, together with the gateway address, through the library's SmartConfig object. It
 * returns that object so the caller can manage it, or null after a toast when no Wi-Fi connection
 * is detected.
 */
package com.elbelio.HiKumo.helper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.elbelio.HiKumo.R;
import com.integrity_project.smartconfiglib.SmartConfig;
import com.integrity_project.smartconfiglib.SmartConfigListener;

import java.util.Locale;

public class SmartConfigHelper {

    public static SmartConfig startSmartConfig(Context context, SmartConfigListener listener, String apPW) throws Exception {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddressLong = wifiManager.getDhcpInfo().gateway;
        // The SSID is reported wrapped in double quotes, so they are stripped before use.
        String currentSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

        String apIPasString = String.format(Locale.getDefault(),"%d.%d.%d.%d",
                (ipAddressLong & 0xff),
                (ipAddressLong >> 8 & 0xff),
                (ipAddressLong >> 16 & 0xff),
                (ipAddressLong >> 24 & 0xff));

        // A gateway of 0 together with the "<unknown ssid>" marker is treated as no connection.
        // Either one alone still lets the transmission start.
        if (ipAddressLong == 0 && currentSSID.equals("<unknown ssid>")) {
            Toast.makeText(context, R.string.register_error_no_wifi, Toast.LENGTH_LONG).show();
            return null;
        }

        // Evaluates to 3 and is passed as the single byte of the mode array.
        byte mode = (1 << 1) + 1;

        byte[] encryptionKey = "YOUR_16_BYTE_KEY".getBytes();

        SmartConfig sC = new SmartConfig(listener, new byte[]{mode}, apPW, encryptionKey, apIPasString, currentSSID, (byte) 0, "", "CC3000", 5353, 15000, 70000);
        // Transmission starts before returning, so the caller receives an object that is already
        // sending.
        sC.transmitSettings();

        return sC;
    }

}
