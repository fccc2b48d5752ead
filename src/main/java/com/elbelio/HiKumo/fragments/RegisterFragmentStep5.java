/*
 * Runs the final registration step, where the user types the confirmation token and the app logs
 * in with the new account. Pressing next configures the request manager and asks AccountManager to
 * unlock the LoginActivity end user's account with the token. A successful unlock stores the user
 * id, password and an autoconnect flag, sets the init mask and starts login through InitManager.
 * The fragment listens to InitManager between onStart and onStop. onInitSuccess opens MainActivity
 * and turns off calendar activation on each Wi-Fi gateway heat pump. Every failure path shows a
 * toast and restores the next button in place of the progress bar.
 */
package com.elbelio.HiKumo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.managers.HInitManager;
import com.elbelio.HiKumo.managers.LocalDataManager;
import com.elbelio.HiKumo.net.HitachiRequestSettingsHandler;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.listeners.AccountValidationListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.local.EPLoginCredential;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Account unlock results arrive through AccountValidationListener and login results through
 * InitListener; the email-validation and progress callbacks are left empty.
 */
public class RegisterFragmentStep5 extends Fragment implements AccountValidationListener, InitListener {

    private ImageView m_img_button_back = null;
    private Button    m_btn_next_step   = null;
    private EditText  m_et_token        = null;
    private ProgressBar m_pb_loading    = null;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle savedInstanceState) {
        View l_view = p_inflater.inflate(R.layout.fragment_register_step_5, p_container, false );

        m_img_button_back = l_view.findViewById(R.id.img_button_back);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        m_btn_next_step = l_view.findViewById(R.id.btn_next_step);
        m_btn_next_step.setOnClickListener(m_btn_next_button_click);

        m_et_token = l_view.findViewById(R.id.et_token);
        m_pb_loading = l_view.findViewById(R.id.pb_loading);

        return l_view;
    }

    @Override
    public void onStart() {
        super.onStart();
        InitManager.getInstance().registerListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        InitManager.getInstance().unregisterListener(this);
    }



    /**
     * Repeats the request-manager setup from step 4 on every click, before the unlock request is
     * sent.
     */
    private final View.OnClickListener m_btn_next_button_click = (p_view) -> {
        String l_st_username = ((LoginActivity)getActivity()).getEndUser().getUserId();

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .setSettingHandler(new HitachiRequestSettingsHandler(getActivity().getApplicationContext(), 0, null, "application/hitachi"));
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .setWebServiceUrl(ApplicationClass.Companion.getServerUrl(getContext()));
        EPOSAgent.initializeManagers();

        // The token is not trimmed, so a token made only of spaces counts as filled and is sent
        // unchanged.
        if (m_et_token.getText().length() > 0) {
            // This fragment is passed as the listener for this request only; the result arrives in
            // onRequestAccountUnlockSuccess or onRequestAccountUnlockFailed.
            AccountManager.getInstance().requestAccountUnlock(l_st_username, m_et_token.getText().toString(), this);
            m_pb_loading.setVisibility(View.VISIBLE);
            m_btn_next_step.setVisibility(View.GONE);
        } else {
            Toast.makeText(getContext(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
        }
    };

    private final View.OnClickListener m_btn_click_back = (p_view) -> {
        InputMethodManager l_imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null) {
            l_imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        getFragmentManager().popBackStack();
    };

    @Override
    public void onRequestAccountUnlockSuccess(final boolean accountUnlocked) {
        // Wrapped in runOnUiThread so the view and toast work runs on the main thread, whichever
        // thread delivers the callback.
        getActivity().runOnUiThread(() -> {
            if(accountUnlocked) {
                String stServerUrl   = ApplicationClass.Companion.getServerUrl(getContext());
                getResources().getString(R.string.app_login_url);
                String user = ((LoginActivity) getActivity()).getEndUser().getUserId(), password = ((LoginActivity) getActivity()).getPassword();
                // The user id, password and autoconnect flag "1" are stored through saveCrypte
                // under fixed keys before login starts.
                LocalDataManager.getInstance().saveCrypte("lqdoqgggin", user);
                LocalDataManager.getInstance().saveCrypte("paaasswxswokqrd", password);
                LocalDataManager.getInstance().saveCrypte("autoconnect", "1");
                // The mask is set before startLogin so that this login run uses it.
                InitManager.getInstance().setInitMask(HInitManager.getHikumoMask());
                EPLoginCredential l_credentials = new EPLoginCredential.UserIdPassword(user, password).serverUrl(stServerUrl);
                // The outcome comes back through onInitSuccess or onInitError, which reach this
                // fragment only while it is registered between onStart and onStop.
                InitManager.getInstance().startLogin(l_credentials);
            } else {
                // A false unlock result is treated like a wrong code: show the message and bring
                // the next button back.
                Toast.makeText(getActivity(), R.string.register_wrong_confirmation_code, Toast.LENGTH_LONG).show();
                m_pb_loading.setVisibility(View.GONE);
                m_btn_next_step.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRequestAccountUnlockFailed() {
        // Same message and view reset as the false result above.
        Toast.makeText(getActivity(), R.string.register_wrong_confirmation_code, Toast.LENGTH_LONG).show();
        m_pb_loading.setVisibility(View.GONE);
        m_btn_next_step.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(InitManager.AppInitMask p_init_mask) {

    }

    @Override
    public void onReadyToLaunch() {

    }

    @Override
    public void onRequestValidationEmailSuccess() {

    }

    @Override
    public void onRequestValidationEmailFailed() {

    }

    @Override
    public void onInitSuccess() {
        ((LoginActivity)getActivity()).setForcePopBackstack(true);
        // LoginActivity is told to force its back-stack pop before MainActivity is started.
        Intent l_main_activity_intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(l_main_activity_intent);

        // Only devices that are air-to-air heat pumps and report a Wi-Fi gateway are updated.
        if (DeviceManager.getInstance().getDevices() != null) {
            for (Device l_device : DeviceManager.getInstance().getDevices()) {
                if (l_device instanceof HitachiAirToAirHeatPump) {
                    if (((HitachiAirToAirHeatPump) l_device).isWifiGateway()) {
                        try {
                            URI l_uri = new URI(l_device.getDeviceUrl());
                            GatewayManager.getInstance().updateCalendarActivationForGateway(l_uri.getHost(), false);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Swaps the button back in place of the progress bar so the screen is usable if the user
        // returns to it.
        m_pb_loading.setVisibility(View.GONE);
        m_btn_next_step.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitError(InitManager.InitError p_init_error, EPError p_error) {
        // Every init error shows the same bad-login message; the error kind and detail are not
        // displayed.
        Toast.makeText(getActivity(), getResources().getString(R.string.bad_login_or_password), Toast.LENGTH_LONG).show();
        m_pb_loading.setVisibility(View.GONE);
        m_btn_next_step.setVisibility(View.VISIBLE);
    }
}
