/*
 * Chooses and opens the installation guide PDF for the current user. The region comes from the
 * user location's country, with the same Asia and Oceania groupings as CountryInformationHelper.
 * For any other region, the device's default locale language picks a European guide. The chosen
 * name gets ".pdf" appended and is handed to PdfHelper with the given title.
 */
package com.elbelio.HiKumo.helper;

import android.content.Context;
import android.util.Log;

import com.elbelio.HiKumo.R;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.UserLocation;

import java.util.Locale;

public class HelpHelper {

    public static void startPdfReader(final Context context, String title) {

        // Stays empty when there is no user location, when the country string matches no enum
        // value, or when the country is in neither listed group, which leads to the language-based
        // choice.
        String environmentLane = "";

        UserLocation userLocation = EPSetupManager.getInstance().getCurrentUserLocation();
        if (userLocation != null) {
            CountryInformationManager.EPCountry epCountry = CountryInformationManager.getInstance().getEpCountryFromApiString(userLocation.getCountry());
            if (epCountry != null) {
                switch (epCountry) {
                    case EPCountryChina:
                    case EPCountryHongKong:
                    case EPCountrySingapore:
                    case EPCountryMalaysia:
                    case EPCountryThailand:
                    case EPCountryVietnam:
                        environmentLane = context.getString(R.string.environment_asia);
                        break;
                    case EPCountryNewZealand:
                    case EPCountryNewZealandChatham:
                    case EPCountryAustraliaACDT:
                    case EPCountryAustraliaACST:
                    case EPCountryAustraliaACWST:
                    case EPCountryAustraliaAEDT:
                    case EPCountryAustraliaAEST:
                    case EPCountryAustraliaAWST:
                        environmentLane = context.getString(R.string.environment_oceania);
                        break;
                }
            }
        }

        String filename = "";
        // The region is compared by its resource text, so the two region resources must have
        // different values for Asia and Oceania to be told apart.
        if (environmentLane.equals(context.getString(R.string.environment_asia))) {
            filename = "WHLRR_installation_guide_SEA";
        } else if (environmentLane.equals(context.getString(R.string.environment_oceania))) {
            filename = "WHLRR_installation_guide_ANZ";
        } else {
            Log.d("ISO", Locale.getDefault().getISO3Language());
            // getISO3Language gives a three-letter code, for example "fra" for French, which
            // upper-cases to "FRA" and selects the EU_FR guide. Both "ESP" and "SPA" map to
            // Spanish. Czech ("CZE", "CES") and Slovak ("SVK") share the CZ guide.
            switch (Locale.getDefault().getISO3Language().toUpperCase()) {
                case "ENG":
                    filename = "WHLRR_installation_guide_EU_EN";
                    break;
                case "FRA":
                    filename = "WHLRR_installation_guide_EU_FR";
                    break;
                case "DEU":
                    filename = "WHLRR_installation_guide_EU_DE";
                    break;
                case "ESP":
                case "SPA":
                    filename = "WHLRR_installation_guide_EU_ES";
                    break;
                case "ITA":
                    filename = "WHLRR_installation_guide_EU_IT";
                    break;
                case "CZE":
                case "CES":
                case "SVK":
                    filename = "WHLRR_installation_guide_EU_CZ";
                    break;
                default:
                    // Covers English-less and unlisted languages with the generic European guide.
                    filename = "WHLRR_installation_guide_EU";
                    break;
            }
        }
        filename += ".pdf";

        PdfHelper.INSTANCE.openPdf(context, filename, title);

    }
}
