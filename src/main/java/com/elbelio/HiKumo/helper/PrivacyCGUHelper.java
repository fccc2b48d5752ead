/*
 * Picks the bundled privacy (GDPR) and terms-of-use PDF file names. The privacy choice first asks
 * CountryInformationHelper for the country's region: Asia and Oceania share one file, and other
 * regions choose by the two-letter language of the context's configuration locale. The
 * terms-of-use name depends on that language alone. Both choices treat Catalan as Spanish and fall
 * back to English.
 */
package com.elbelio.HiKumo.helper;

import android.content.Context;
import android.util.Log;

import com.elbelio.HiKumo.model.EnvironmentLocation;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.EPSetupManager;

import java.util.Locale;

public class PrivacyCGUHelper {

    /**
     * A null or unknown country resolves to the europe region, so it gets a language-based file.
     */
    public static String getGDPRFileName(Context mContext, CountryInformationManager.EPCountry country) {

        String filename;

        EnvironmentLocation environment = CountryInformationHelper.getEnvironmentFromCountry(country);

        if (environment == EnvironmentLocation.asia || environment == EnvironmentLocation.oceania) {
            filename = "gdpr_sea_oc";
        } else {
            String lang = mContext.getResources().getConfiguration().locale.getLanguage();
            // The language code must have at least two characters, or substring throws. Only the
            // first two are compared, for example "fr" leads to "gdpr_fr.pdf".
            String repCode = lang.substring(0,2).toLowerCase(Locale.getDefault());
            Log.d("Langue ISO", repCode);
            switch (repCode){
                case "de":
                    filename = "gdpr_de";
                    break;
                case "es":
                    filename = "gdpr_es";
                    break;
                case "fr":
                    filename = "gdpr_fr";
                    break;
                case "it":
                    filename = "gdpr_it";
                    break;
                case "ca":
                    filename = "gdpr_es";
                    break;
                case "cs":
                // Both the standard Czech code "cs" and "cz" are accepted.
                case "cz":
                    filename = "gdpr_cz";
                    break;
                case "sk":
                    filename = "gdpr_sk";
                    break;
                    case "pl":
                    filename = "gdpr_pl";
                    break;
                default:
                    filename = "gdpr_en";
                    break;
            }
        }
        filename += ".pdf";
        return filename;
    }

    /**
     * Resolves the country from the current user location's API country string, then delegates to
     * the overload above.
     */
    public static String getGDPRFileName(Context mContext) {
        CountryInformationManager.EPCountry country = CountryInformationManager.getInstance()
                .getEpCountryFromApiString(EPSetupManager.getInstance().getCurrentUserLocation().getCountry());
        return getGDPRFileName(mContext, country);
    }

    public static String getCGUFileName(Context mContext) {
        String filename;
        // Unlike the privacy choice, this list includes Dutch ("nl"). For example, "nl" gets NL
        // terms but falls back to "gdpr_en.pdf" for privacy.
        String lang = mContext.getResources().getConfiguration().locale.getLanguage();
        String repCode = lang.substring(0,2).toLowerCase(Locale.getDefault());
        Log.d("Langue ISO", repCode);
        switch (repCode){
            case "de":
                filename = "DE_TERMS_OF_USE.pdf";
                break;
            case "es":
                filename = "ES_TERMS_OF_USE.pdf";
                break;
            case "fr":
                filename = "FR_TERMS_OF_USE.pdf";
                break;
            case "it":
                filename = "IT_TERMS_OF_USE.pdf";
                break;
            case "ca":
                filename = "ES_TERMS_OF_USE.pdf";
                break;
            case "cs":
            case "cz":
                filename = "CZ_TERMS_OF_USE.pdf";
                break;
            case "sk":
                filename = "SK_TERMS_OF_USE.pdf";
                break;
            case "pl":
                filename = "PL_TERMS_OF_USE.pdf";
                break;
            case "nl":
                filename = "NL_TERMS_OF_USE.pdf";
                break;
            default:
                filename = "EN_TERMS_OF_USE.pdf";
                break;
        }
        return filename;
    }
}
