package com.elbelio.HiKumo.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.helper.PdfHelper;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.manager.EPSetupManager;
import com.drarefen.epos.models.UserLocation;

import java.util.Locale;

public class HelpFragment extends Fragment
{
    private Button m_btn_display_help = null;
    private View.OnClickListener m_btn_display_help_click_listener = v -> startPdfReader();

    public HelpFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root_view = inflater.inflate(R.layout.fragment_help, container, false);
        ((MainActivity) getActivity()).getCustomView().setTitle(getContext().getString(R.string.main_menu_help));
        m_btn_display_help = root_view.findViewById(R.id.btn_display_help);
        m_btn_display_help.setOnClickListener(m_btn_display_help_click_listener);
        // Opens the guide automatically about 100 ms after the view is created. The button reopens
        // it later.
        new Handler().postDelayed(() -> startPdfReader(), 100);

        return root_view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ((MainActivity) getActivity()).showActionBar();
    }

    /**
     * Picks a guide from the user's location country: listed Oceania countries get the ANZ file
     * and listed Asian ones the SEA file. Otherwise the device language chooses a European file.
     * The name gets ".pdf" appended and is opened through PdfHelper with the help title.
     */
    public void startPdfReader()
    {
        // Stays empty when there is no user location, the country is unknown or the country is in
        // no listed group, which leads to the language-based choice.
        String env = "";
        UserLocation user_location = EPSetupManager.getInstance().getCurrentUserLocation();
        if (user_location != null) {
            CountryInformationManager.EPCountry country = CountryInformationManager.getInstance().getEpCountryFromApiString(user_location.getCountry());
            if (country != null) {
                switch (country) {
                    case EPCountryNewZealand:
                    case EPCountryNewZealandChatham:
                    case EPCountryAustraliaACDT:
                    case EPCountryAustraliaACWST:
                    case EPCountryAustraliaACST:
                    case EPCountryAustraliaAEDT:
                    case EPCountryAustraliaAEST:
                    case EPCountryAustraliaAWST:
                        env = getString(R.string.environment_oceania);
                        break;
                    case EPCountryChina:
                    case EPCountryHongKong:
                    case EPCountrySingapore:
                    case EPCountryMalaysia:
                    case EPCountryThailand:
                    case EPCountryVietnam:
                        env = getString(R.string.environment_asia);
                        break;
                    default:
                        break;
                }
            }
        }

        String file_name = "";
        // We're in Asia
        if (env.equals(getString(R.string.environment_asia))) {
            file_name = "WHLRR_installation_guide_SEA";
        } else {
            if (env.equals(getString(R.string.environment_oceania))) {
                file_name = "WHLRR_installation_guide_ANZ";
            } else {
                Log.d("ISO", Locale.getDefault().getISO3Language());
                // If we don't know the country yet, pick the guide from the device language
                switch (Locale.getDefault().getISO3Language().toUpperCase()) {
                    case "ENG":
                        file_name = "WHLRR_installation_guide_EU_EN";
                        break;
                    case "FRA":
                        file_name = "WHLRR_installation_guide_EU_FR";
                        break;
                    case "ITA":
                        file_name = "WHLRR_installation_guide_EU_IT";
                        break;
                    case "DEU":
                        file_name = "WHLRR_installation_guide_EU_DE";
                        break;
                    case "SPA":
                    case "ESP":
                        file_name = "WHLRR_installation_guide_EU_ES";
                        break;
                    case "CZE":
                    case "CES":
                    case "SVK":
                        file_name = "WHLRR_installation_guide_EU_CZ";
                        break;
                    default:
                        file_name = "WHLRR_installation_guide_EU";
                        break;
                }
            }
        }

        file_name += ".pdf";
        String title = getContext().getString(R.string.main_menu_help);
        PdfHelper.INSTANCE.openPdf(getActivity(), file_name, title);
    }
}
