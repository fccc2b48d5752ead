/*
 * Maps a country enum to its localized display name, to an application id read from a bundled JSON
 * asset, and to one of three environment regions. The region lists below drive
 * getEnvironmentFromCountry, which PrivacyCGUHelper uses to choose documents. The application id
 * lookup re-reads and re-parses the asset on every call, and any failure there falls back to a
 * fixed default id.
 */
package com.elbelio.HiKumo.helper;

import android.content.Context;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.model.EnvironmentLocation;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.models.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryInformationHelper {

    /**
     * Asia region membership; China is included here even though ReducedModeHelper leaves it out
     * of its own country list.
     */
    static final private List<CountryInformationManager.EPCountry> ASIA_COUNTRIES = Arrays.asList(
            CountryInformationManager.EPCountry.EPCountryChina,
            CountryInformationManager.EPCountry.EPCountryHongKong,
            CountryInformationManager.EPCountry.EPCountryMalaysia,
            CountryInformationManager.EPCountry.EPCountrySingapore,
            CountryInformationManager.EPCountry.EPCountryThailand,
            CountryInformationManager.EPCountry.EPCountryVietnam
    );

    /**
     * Oceania region membership. It shares no entry with ASIA_COUNTRIES, so the check order in
     * getEnvironmentFromCountry does not change the result.
     */
    static final private List<CountryInformationManager.EPCountry> OCEANIA_COUNTRIES = Arrays.asList(
            CountryInformationManager.EPCountry.EPCountryNewZealand,
            CountryInformationManager.EPCountry.EPCountryNewZealandChatham,
            CountryInformationManager.EPCountry.EPCountryAustraliaACDT,
            CountryInformationManager.EPCountry.EPCountryAustraliaACST,
            CountryInformationManager.EPCountry.EPCountryAustraliaACWST,
            CountryInformationManager.EPCountry.EPCountryAustraliaAEDT,
            CountryInformationManager.EPCountry.EPCountryAustraliaAEST,
            CountryInformationManager.EPCountry.EPCountryAustraliaAWST
    );

    static public String countryToString(Context context, CountryInformationManager.EPCountry country) {

        // The country's key name is used as a string resource name, so the enum maps to a display
        // name only if a resource with exactly that name exists in the current package.
        Country tmpCountry = CountryInformationManager.getInstance().getCountry(country);
        String key = tmpCountry.getKeyName();

        int id = context.getResources().getIdentifier(key, "string", ApplicationClass.Companion.getCurrentPackageName());
        // getIdentifier returns 0 when no resource matches, so a missing translation yields an
        // empty string rather than an exception.
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }

    /**
     * Returns the first entry of the "countries" array whose "api_name" equals key. It returns an
     * empty object when nothing matches or when reading or parsing fails, so callers can always
     * use opt lookups.
     */
    private static JSONObject getCountryNodeFromApiCountry(Context context, String key) {
        try {
            StringBuilder b = new StringBuilder();
            InputStream a = context.getAssets().open("country_codes.json");
            BufferedReader r = new BufferedReader(new InputStreamReader(a));
            String l;
            // readLine strips line breaks; the JSON still parses because the breaks only separate
            // tokens.
            while ((l = r.readLine()) != null)
                b.append(l);
            r.close();
            JSONObject jfile = new JSONObject(b.toString());

            JSONArray jsonArray = jfile.getJSONArray("countries");

            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getString("api_name").equals(key)) {
                    return jsonArray.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static String countryNameToApplicationId(Context context, String key) {
        // An empty node from the lookup has no "application_id", so optString returns the default.
        return getCountryNodeFromApiCountry(context, key).optString("application_id", "hitachi-fr");
    }

    /**
     * A null country is not in either list, so it falls through to europe, as does any country not
     * listed.
     */
    public static EnvironmentLocation getEnvironmentFromCountry(CountryInformationManager.EPCountry country) {
        if (OCEANIA_COUNTRIES.contains(country)) {
            return EnvironmentLocation.oceania;
        }

        if (ASIA_COUNTRIES.contains(country)) {
            return EnvironmentLocation.asia;
        }

        return EnvironmentLocation.europe;
    }
}
