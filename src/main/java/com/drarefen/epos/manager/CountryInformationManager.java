/*
 * Loads country descriptions from a bundled JSON asset into a map keyed by EPCountry, then answers
 * lookups from that map. Every public read method calls initialize first, so the asset is parsed
 * on first use. initialize skips the read only when the map is non-empty, so a read that produced
 * no entry is tried again on the next call. Every method that touches the map is synchronized on
 * the instance.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.models.Country;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The countries the app can be used in, read from the asset country_codes.json:
 * {"countries": [{"ep_country": "EPCountryFrance", "api_name": "FR", "key_name": "country_france",
 * "timezone": "Europe/Paris", "zip_code_regex": "^\\d{5}$", "zip_code_progressive_regex": "^\\d{0,5}$",
 * "zip_code_keyboard_type": 2, "iso_code": "FR", "default_zip_code": "75001",
 * "default_city_name": "Paris", "application_id": "...", "top_of_list": true}, ...]}.
 * An entry whose ep_country names no EPCountry is skipped.
 */
public class CountryInformationManager implements EPOSManager {

    private static final String TAG = "CountryInformationManager";
    private static final String FILE = "country_codes.json";
    private static CountryInformationManager sInstance;

    /**
     * Constant names must match the asset's ep_country strings exactly, because fromName compares
     * them with name().
     */
    public enum EPCountry {
        EPCountryAustria,
        EPCountryBelgium,
        EPCountryCzechRepublic,
        EPCountryFrance,
        EPCountryGermany,
        EPCountryIreland,
        EPCountryItaly,
        EPCountryLuxembourg,
        EPCountryNetherlands,
        EPCountryPoland,
        EPCountryPortugal,
        EPCountrySlovakia,
        EPCountrySpain,
        EPCountrySwitzerland,
        EPCountryUnitedKingdom,
        EPCountryChina,
        EPCountryHongKong,
        EPCountryMalaysia,
        EPCountrySingapore,
        EPCountryThailand,
        EPCountryVietnam,
        EPCountryNewZealand,
        EPCountryNewZealandChatham,
        EPCountryAustraliaACDT,
        EPCountryAustraliaACST,
        EPCountryAustraliaACWST,
        EPCountryAustraliaAEDT,
        EPCountryAustraliaAEST,
        EPCountryAustraliaAWST
    }

    private final HashMap<EPCountry, Country> mCountries = new HashMap<>();

    private CountryInformationManager() {
    }

    public static CountryInformationManager getInstance() {
        if (sInstance == null) {
            synchronized (CountryInformationManager.class) {
                if (sInstance == null) {
                    sInstance = new CountryInformationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the countries from the asset, once.
     */
    @Override
    public synchronized void initialize() {
        // A non-empty map means an earlier read succeeded at least in part. clear empties the map,
        // so the next read loads the asset again.
        if (!mCountries.isEmpty()) {
            return;
        }
        try (InputStream input = EPOSAgent.getContext().getAssets().open(FILE)) {
            // Buffers the whole stream so it can be decoded as UTF-8 text in one piece before JSON
            // parsing.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            JSONArray countries = new JSONObject(out.toString("UTF-8")).getJSONArray("countries");
            for (int i = 0; i < countries.length(); i++) {
                JSONObject json = countries.getJSONObject(i);
                EPCountry country = fromName(json.optString("ep_country"));
                // When two entries name the same country, the first one is kept and later ones are
                // ignored.
                if (country != null && !mCountries.containsKey(country)) {
                    // optString gives an empty string for a missing key, except for the two zip
                    // regexes, which default to null. optInt gives 0 when the keyboard type is
                    // missing.
                    mCountries.put(country, new Country(json.optString("api_name"), json.optString("key_name"),
                            json.optString("timezone"), json.optInt("zip_code_keyboard_type"),
                            json.optString("zip_code_progressive_regex", null), json.optString("zip_code_regex", null),
                            json.optString("iso_code"), json.optString("default_zip_code"),
                            json.optString("default_city_name")));
                }
            }
        } catch (Exception e) {
            // A read or parse failure is only logged. Entries stored before the failure stay, so
            // the map is non-empty and the asset is not read again until clear.
            EPOS.log.e(TAG, "Cannot read " + FILE + ": " + e);
        }
    }

    /**
     * The match is case-sensitive: "EPCountryFrance" matches, but "epcountryfrance" returns null.
     */
    private static EPCountry fromName(String name) {
        for (EPCountry country : EPCountry.values()) {
            if (country.name().equals(name)) {
                return country;
            }
        }
        return null;
    }

    @Override
    public synchronized void clear() {
        mCountries.clear();
    }

    public synchronized HashMap<EPCountry, Country> getCountries() {
        initialize();
        // Returns a copy, so callers can change the returned map without touching the cache; the
        // Country objects themselves are shared.
        return new HashMap<>(mCountries);
    }

    public synchronized Country getCountry(EPCountry country) {
        initialize();
        return mCountries.get(country);
    }

    /**
     * The first country whose API name is apiName, or null.
     */
    public synchronized EPCountry getEpCountryFromApiString(String apiName) {
        initialize();
        // Walks the constants in declaration order, so when two countries share an API name the
        // earlier-declared one is returned. A null apiName never matches.
        for (EPCountry country : EPCountry.values()) {
            Country info = mCountries.get(country);
            if (info != null && info.getApiName() != null && info.getApiName().equals(apiName)) {
                return country;
            }
        }
        return null;
    }
}
