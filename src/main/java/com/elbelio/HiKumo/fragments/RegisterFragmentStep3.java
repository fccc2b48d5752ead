/*
 * Builds the country picker for the third registration step and checks the postal address before
 * moving on to step 4. Countries come from the country manager's key set. Each is kept only if an
 * entry in the country_codes.json asset has the same api_name, and four time-zone variants are
 * always dropped. Kept countries are split into a top-of-list group and a rest group, each sorted
 * by localized name. The resulting array backs the spinner. On next, the selected index is mapped
 * back through that same array to pick the country whose zip regex and API names are sent to
 * LoginActivity.
 */
package com.elbelio.HiKumo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.helper.CountryInformationHelper;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.CountryInformationManager.EPCountry;
import com.drarefen.epos.models.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterFragmentStep3 extends Fragment {

    private Button  m_btn_next_step     = null;
    private ImageView m_img_button_back = null;
    private EditText m_et_address       = null;
    private EditText m_et_zip_code      = null;
    private EditText m_et_city          = null;
    private Spinner  m_sp_country       = null;

    /**
     * Holds the spinner's countries in display order, so spinner position i always refers to
     * countries[i]; this holds because both are filled from this array in onCreateView.
     */
    private EPCountry[] countries;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle savedInstanceState) {
        View v_view = p_inflater.inflate(R.layout.fragment_register_step_3, p_container, false );
        m_btn_next_step = v_view.findViewById(R.id.btn_next_step);
        m_btn_next_step.setOnClickListener(m_next_click_listener);
        m_img_button_back = v_view.findViewById(R.id.img_button_back);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        m_et_address    = v_view.findViewById(R.id.et_address);
        m_et_zip_code   = v_view.findViewById(R.id.et_zip_code);
        m_et_city       = v_view.findViewById(R.id.et_city);

        m_sp_country    = v_view.findViewById(R.id.sp_country);
        m_sp_country.setOnItemSelectedListener(m_spinner_selected_listener);

        // Inflate countries (alphabetic order) from JSON resource file
        try {
            StringBuilder l_builder     = new StringBuilder();
            // The asset must be a JSON object with a "countries" array whose entries carry a
            // string "api_name" and an optional boolean "top_of_list".
            InputStream l_is            = getContext().getAssets().open("country_codes.json");
            BufferedReader reader       = new BufferedReader(new InputStreamReader(l_is));

            String line;
            // readLine strips line breaks, which is harmless here because JSON treats newlines
            // between tokens as whitespace.
            while ((line = reader.readLine()) != null) {
                l_builder.append(line);
            }

            // Maps for top-of-list and other countries, sorted by locale
            TreeMap<String, EPCountry> t_top_of_list    = new TreeMap<>(java.text.Collator.getInstance(Locale.getDefault()));
            // Keys are localized display names ordered by a Collator for the default locale. Names
            // that the collator judges equal share one key, and the later country replaces the
            // earlier one.
            TreeMap<String, EPCountry> other_countries  = new TreeMap<>(java.text.Collator.getInstance(Locale.getDefault()));

            JSONObject object       = new JSONObject(l_builder.toString());
            JSONArray json_array    = object.getJSONArray("countries");
            List<EPCountry> no_country_def = new ArrayList<>();
            // These four countries are left out even when the JSON has a matching entry.
            no_country_def.add(EPCountry.EPCountryNewZealandChatham);
            no_country_def.add(EPCountry.EPCountryAustraliaACDT);
            no_country_def.add(EPCountry.EPCountryAustraliaACWST);
            no_country_def.add(EPCountry.EPCountryAustraliaAEDT);
            // Loops over every country in the manager and scans the JSON array linearly for it, so
            // the cost is countries times entries.
            Set<EPCountry> all_country = CountryInformationManager.getInstance().getCountries().keySet();
            for (EPCountry country : all_country) {
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject country_json = json_array.getJSONObject(i);
                    Country country_info    = CountryInformationManager.getInstance().getCountry(country);
                    // getString throws if an entry has no "api_name", which jumps to the catch and
                    // abandons the whole list; optBoolean below returns false when "top_of_list"
                    // is absent.
                    if (country_json.getString("api_name").equals(country_info.getApiName()) && !no_country_def.contains(country)) {
                        if (country_json.optBoolean("top_of_list")) {
                            t_top_of_list.put(CountryInformationHelper.countryToString(getContext(), country), country);
                        } else {
                            other_countries.put(CountryInformationHelper.countryToString(getContext(), country), country);
                        }

                        // Only the first matching JSON entry is used. A country with no matching
                        // entry never reaches either map and so is not offered.
                        break;
                    }
                }
            }

            // Merge maps & put as simple EPCountry array
            List<EPCountry> country_final = new ArrayList<>();
            // Top-of-list countries come first, then the rest, each group in its own alphabetical
            // order. For example, top {France} and others {Spain, Belgium} give [France, Belgium,
            // Spain].
            country_final.addAll(t_top_of_list.values());
            country_final.addAll(other_countries.values());
            countries = new EPCountry[country_final.size()];
            for (int i = 0; i < country_final.size(); i++) {
                countries[i] = country_final.get(i);
            }

            // Close reader
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fill the spinner from country array
        String[] list_countries = new String[countries.length];
        CountryInformationManager.getInstance().initialize();
        for (int i = 0; i < countries.length; i++){
            // Labels come from the same countryToString call used for the map keys, so the text
            // shown matches the sort order.
            list_countries[i] = CountryInformationHelper.countryToString(getContext(), countries[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_register, list_countries);
        // The closed spinner uses the app's item layout and the open list uses the platform's
        // dropdown item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_sp_country.setAdapter(adapter);
        return v_view;
    }

    /**
     * Selection events are ignored; the chosen country is read from the spinner only when next is
     * pressed.
     */
    private AdapterView.OnItemSelectedListener m_spinner_selected_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView p_adapter_view, View p_view, int p_position, long l_id) {}

        public void onNothingSelected(AdapterView<?> p_adapter_view) {}
    };

    private View.OnClickListener m_next_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View p_view) {
            String l_st_address     = m_et_address.getText().toString().trim();
            String l_st_zip_code    = m_et_zip_code.getText().toString().trim();
            String l_st_city        = m_et_city.getText().toString().trim();
            // Relies on the adapter having been built from countries in the same order, so the
            // position indexes straight into the array.
            EPCountry l_st_country  = countries[m_sp_country.getSelectedItemPosition()];

            // To manage API environment
            ApplicationClass.Companion.setCurrentEnvironment(CountryInformationHelper.getEnvironmentFromCountry(l_st_country));

            String l_api_name   = CountryInformationManager.getInstance().getCountry(l_st_country).getApiName();
            String zip_code_reg = CountryInformationManager.getInstance().getCountry(l_st_country).getZipCodeRegex();
            // A null regex becomes ".*", which accepts any zip code. find() succeeds on a match
            // anywhere in the text: with regex \d{5}, "123456" passes because "12345" is found.
            Pattern zip_code_pattern = Pattern.compile(zip_code_reg == null ? ".*" : zip_code_reg);
            Matcher zip_code_matcher = zip_code_pattern.matcher(l_st_zip_code);
            boolean zip_code_matches = zip_code_matcher.find();

            // Address and city are checked first, so the zip error only appears once both are
            // filled in.
            if (l_st_address.length() > 0 && l_st_city.length() > 0) {
                // On success the trimmed fields, the country's API name and its time-zone API name
                // go to LoginActivity, then step 4 is pushed onto the back stack.
                if (zip_code_matches) {
                    ((LoginActivity) getActivity()).setUserLocation(l_st_address, l_st_zip_code, l_st_city, l_api_name,
                            CountryInformationManager.getInstance().getCountry(l_st_country).getTimeZoneApiName());
                    ((LoginActivity) getActivity()).addFragmentToBackStack(new RegisterFragmentStep4());
                } else {
                    Toast.makeText(getActivity(), R.string.register_error_zip_code, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Hides the keyboard only when some view has focus, then pops this step off the back stack.
     */
    private View.OnClickListener m_btn_click_back = new View.OnClickListener() {
        @Override
        public void onClick(View p_view) {
            InputMethodManager l_imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (getActivity().getCurrentFocus() != null) {
                l_imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            getFragmentManager().popBackStack();
        }
    };
}
