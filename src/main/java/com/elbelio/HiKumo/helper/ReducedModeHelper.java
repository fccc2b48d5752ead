/*
 * Decides whether the app runs in a limited mode, checks which devices are subject to it, and
 * shows the warning dialog. isInReducedMode resolves the current user location's API country
 * string to a country enum by scanning every known country. It then tests that enum against a
 * fixed set of Asian countries. deviceCanBeInReducedMode limits the mode to air-to-air heat pumps
 * connected through a Wi-Fi gateway.
 */
package com.elbelio.HiKumo.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.IHitachiDevice;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.Country;
import com.drarefen.epos.models.UserLocation;

import java.util.HashMap;

public class ReducedModeHelper {

    public static boolean isInReducedMode() {
        UserLocation location = EPSetupManager.getInstance().getCurrentUserLocation();
        HashMap<CountryInformationManager.EPCountry, Country> countries = CountryInformationManager.getInstance().getCountries();
        CountryInformationManager.EPCountry currentCountry = null;
        // The scan keeps the last key whose API name matches. Without a user location no key
        // matches and the method returns false.
        for (CountryInformationManager.EPCountry key : countries.keySet()) {
            if (location != null && countries.get(key).getApiName().equals(location.getCountry())) {
                currentCountry = key;
            }
        }

        // True for Thailand, Vietnam, Singapore, Malaysia and Hong Kong. China is not included,
        // although it is in the Asia region list.
        return currentCountry != null && ((currentCountry == CountryInformationManager.EPCountry.EPCountryThailand)
                || (currentCountry == CountryInformationManager.EPCountry.EPCountryVietnam)
                || (currentCountry == CountryInformationManager.EPCountry.EPCountrySingapore
                || (currentCountry == CountryInformationManager.EPCountry.EPCountryMalaysia)
                || (currentCountry == CountryInformationManager.EPCountry.EPCountryHongKong)));
    }

    public static boolean deviceCanBeInReducedMode(IHitachiDevice device) {
        // The instanceof test is already false for null.
        return device != null && device instanceof HitachiAirToAirHeatPump && ((HitachiAirToAirHeatPump) device).isWifiGateway();
    }

    public static void displayReducedModeWarning(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.limited_mode_function_not_available);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed by back or an outside tap; only the OK button closes it.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

}
