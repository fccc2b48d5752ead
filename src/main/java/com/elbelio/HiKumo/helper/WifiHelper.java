/*
 * Stores and reads the gateway Wi-Fi SSID, password and security type through LocalDataManager's
 * getCrypte/saveCrypte under fixed keys. It also recognises a gateway network by the shape of its
 * SSID and shows an alert when the app is not connected to the gateway.
 */
package com.elbelio.HiKumo.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.managers.LocalDataManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiHelper {

	public static boolean isConnectedToHlrrWifi(String connectedWifiSSID) {
		boolean connectedToHLRR = false;
		// find() accepts the pattern anywhere in the SSID: four digits followed by two groups of a
		// hyphen and four digits. For example, "AB 1234-5678-9012" matches, while "1234-5678" does
		// not.
		Pattern pattern = Pattern.compile("\\d{4}(-\\d{4}){2}");
		Matcher m = pattern.matcher(connectedWifiSSID);
		if (m.find()) {
			connectedToHLRR = true;
		}
		return connectedToHLRR;
	}
	
	public static String getWifiPassword(){
		// A missing value is returned as an empty string, so callers never receive null here.
		String wifiPassword = LocalDataManager.getInstance().getCrypte("WifiPass");
		if (wifiPassword != null) {
			return wifiPassword;
		}
		return "";
	}
	
	public static void setWifiPassword(String wifiPassword) {
		LocalDataManager.getInstance().saveCrypte("WifiPass", wifiPassword);
	}

	public static String getWifiSSID(){
		String wifiSSID = LocalDataManager.getInstance().getCrypte("WifiSSID");
		if (wifiSSID != null) {
			return wifiSSID;
		}
		return "";
	}
	
	public static void setWifiSSID(String wifiSSID) {
		LocalDataManager.getInstance().saveCrypte("WifiSSID", wifiSSID);
	}
	
	public static int getWifiSecurityType(){
		String wifiSecTypeWPA_WEP = LocalDataManager.getInstance().getCrypte("WifiSecTypeWPA_WEP");
		if (wifiSecTypeWPA_WEP != null) {
			// The value is stored as decimal text by setWifiSecurityType; if the stored text is
			// not an integer, parseInt throws NumberFormatException. An unset value gives 0.
			return Integer.parseInt(wifiSecTypeWPA_WEP);
		}
		return 0;
	}
	
	public static void setWifiSecurityType(int wifiSecurityType) {
		LocalDataManager.getInstance().saveCrypte("WifiSecTypeWPA_WEP", wifiSecurityType + "");
	}
	
	public static void showNotConnectedDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
        	.setMessage(R.string.not_connected_to_gateway)
        	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.dismiss();
	            }
        	})
        	.setCancelable(false);
		
		// The message TextView is looked up only after show(), and its typeface is then reset.
		// Since the dialog cannot be cancelled, OK is the only way to close it.
		AlertDialog alert = builder.show();
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setTypeface(Typeface.DEFAULT);
	}
}
