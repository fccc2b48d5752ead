/*
 * Runs the fourth registration step, which collects an email and password, requires both agreement
 * boxes and asks LoginActivity to create the account. The fragment listens to AccountManager only
 * between onResume and onPause. Account results come back through onAccountSuccess, which pushes
 * step 5, or onAccountError, which shows the failure text. While a request is pending, a progress
 * bar replaces the next button, and both callbacks swap them back. The two legend texts are
 * underlined and open PDF documents. An HTML asset can also be shown in a sliding container with a
 * close button.
 */
package com.elbelio.HiKumo.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.helper.PdfHelper;
import com.elbelio.HiKumo.helper.PrivacyCGUHelper;
import com.elbelio.HiKumo.net.HitachiRequestSettingsHandler;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.manager.AccountManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Receives account-creation results from AccountManager through the AccountListener callbacks
 * below.
 */
public class RegisterFragmentStep4 extends Fragment implements AccountListener {

    private Button  m_btn_next_step     = null;
    private ImageView m_img_button_back = null;
    private EditText m_et_email         = null;
    private EditText m_et_password      = null;
    private EditText m_et_password_repeat = null;

    private CheckBox m_cb_terms_of_use = null;
    private TextView m_tv_legend_terms_of_use = null;
    private TextView m_tv_legend_gdpr = null;

    /**
     * Container holding the HTML web view; openWebView slides it in and the close button slides it
     * out.
     */
    private LinearLayout m_ll_cgu_container = null;
    private ImageView m_img_button_back_cgu = null;
    private WebView m_wv_cgu                = null;

    private ProgressBar m_pb_create_account = null;
    /**
     * Second agreement box; it must be checked together with the terms box before an account is
     * requested.
     */
    private CheckBox mGDPRChk;

    @Override
    public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle savedInstanceState) {
        View l_view = p_inflater.inflate(R.layout.fragment_register_step_4, p_container, false );
        m_btn_next_step = l_view.findViewById(R.id.btn_next_step);
        m_btn_next_step.setOnClickListener(m_next_click_listener);
        m_img_button_back = l_view.findViewById(R.id.img_button_back);
        m_img_button_back.setOnClickListener(m_btn_click_back);

        m_et_email = l_view.findViewById(R.id.et_email);
        m_et_password = l_view.findViewById(R.id.et_password);
        m_et_password_repeat = l_view.findViewById(R.id.et_password_repeat);

        m_cb_terms_of_use = l_view.findViewById(R.id.cb_terms_of_use);
        m_tv_legend_terms_of_use = l_view.findViewById(R.id.tv_legend_terms_of_use);
        m_tv_legend_gdpr = l_view.findViewById(R.id.tv_legend_gdpr);
        m_ll_cgu_container = l_view.findViewById(R.id.ll_cgu_container);
        m_img_button_back_cgu = l_view.findViewById(R.id.img_button_back_cgu);
        m_wv_cgu = l_view.findViewById(R.id.wv_cgu);

        // The underline flag is added to the existing paint flags of the view.
        m_tv_legend_terms_of_use.setPaintFlags(m_tv_legend_terms_of_use.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        m_tv_legend_gdpr.setPaintFlags(m_tv_legend_gdpr.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mGDPRChk = l_view.findViewById(R.id.cb_gdpr);

        // Casts the host to LoginActivity for the PDF helper, so this fragment must be hosted by
        // LoginActivity.
        m_tv_legend_gdpr.setOnClickListener(v -> PdfHelper.INSTANCE.openGDPRPdf((LoginActivity)getActivity()));

        m_tv_legend_terms_of_use.setOnClickListener(v -> {
            // The terms file name is chosen by PrivacyCGUHelper from the context and opened under
            // the title "CGU".
            String l_st_asset = PrivacyCGUHelper.getCGUFileName(getContext());
            PdfHelper.INSTANCE.openPdf(getContext(), l_st_asset, "CGU");
        });

        m_img_button_back_cgu.setOnClickListener(v -> {
            Animation l_slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_alpha);
            // The container is set to GONE only in onAnimationEnd, so the slide-down plays in
            // full; hiding it first would cut the animation off at once.
            l_slide_down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    m_ll_cgu_container.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            m_ll_cgu_container.startAnimation(l_slide_down);
        });

        m_pb_create_account = l_view.findViewById(R.id.pb_create_account);
        return l_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It sets the request settings handler and the server URL on the
        // request manager, then calls initializeManagers.
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .setSettingHandler(new HitachiRequestSettingsHandler(getActivity().getApplicationContext(), 0, null, "application/hitachi"));
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .setWebServiceUrl(ApplicationClass.Companion.getServerUrl(getContext()));
        EPOSAgent.initializeManagers();

        // Registering here and unregistering in onPause means account results that arrive while
        // the fragment is paused are not delivered to it.
        AccountManager.getInstance().registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountManager.getInstance().unregisterListener(this);
    }

    private View.OnClickListener m_next_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View p_view) {
            String st_email                 = m_et_email.getText().toString().trim();
            // Passwords are trimmed before comparison and storage, so " abc " and "abc" count as
            // the same password.
            String st_password              = m_et_password.getText().toString().trim();
            String st_repeat_password       = m_et_password_repeat.getText().toString().trim();

            // Checks run in order: empty fields, password mismatch, terms box, agreement box. Only
            // the first failure is reported; if both boxes are unchecked, only the terms message
            // shows.
            if (st_email.length() > 0 && st_password.length() > 0) {
                if (st_password.equals(st_repeat_password)) {
                    if (m_cb_terms_of_use.isChecked() && mGDPRChk.isChecked()) {
                        ((LoginActivity)getActivity()).setUserLogin(st_email, st_password);
                        // Hiding the button while the progress bar shows stops a second
                        // submission; both account callbacks restore them.
                        m_pb_create_account.setVisibility(View.VISIBLE);
                        m_btn_next_step.setVisibility(View.GONE);
                        ((LoginActivity)getActivity()).createUser();
                    } else if (!m_cb_terms_of_use.isChecked()) {
                        Toast.makeText(getActivity(), R.string.register_error_terms_of_use, Toast.LENGTH_LONG).show();
                    } else if (!mGDPRChk.isChecked()) {
                        // Reached only when the terms box is checked and the agreement box is not.
                        Toast.makeText(getActivity(), R.string.register_error_gdpr, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.register_error_password_different, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.register_error_fill_fields, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Hides the keyboard if a view holds focus, then returns to step 3 by popping the back stack.
     */
    private View.OnClickListener m_btn_click_back = (p_view) -> {
        InputMethodManager l_imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null) {
            l_imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        getFragmentManager().popBackStack();
    };

    /**
     * Slides the container in, reads the named asset as UTF-8 with line breaks dropped, and loads
     * the text as HTML. On an IOException the container stays visible with no new content.
     */
    private void openWebView(String p_asset_name) {
        Animation l_slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_alpha);
        m_ll_cgu_container.setVisibility(View.VISIBLE);
        m_ll_cgu_container.startAnimation(l_slide_up);

        try {
            Resources l_resource    = getContext().getResources();
            Configuration l_conf    = l_resource.getConfiguration();
            l_conf.locale.getLanguage().substring(0, 2).toLowerCase(Locale.getDefault());
            l_resource              = getResources();
            InputStream l_is        = l_resource.getAssets().open(p_asset_name);
            StringBuilder l_sb      = new StringBuilder();
            BufferedReader reader   = new BufferedReader(new InputStreamReader(l_is, StandardCharsets.UTF_8));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                l_sb.append(mLine);
            }

            // loadData is given the charset both in the MIME type and as the encoding argument, so
            // non-ASCII text in the asset renders correctly.
            m_wv_cgu.loadData(l_sb.toString(), "text/html; charset=utf-8", "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccountSuccess(String p_user_name, String p_password) {
        Toast.makeText(getActivity(), getResources().getString(R.string.register_create_account_succeed), Toast.LENGTH_LONG).show();
        AccountManager.getInstance().unregisterListener(this);

        ((LoginActivity)getActivity()).addFragmentToBackStack(new RegisterFragmentStep5());
        m_pb_create_account.setVisibility(View.GONE);
        m_btn_next_step.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccountError(String p_user_name, String p_password, AccountManager.AccountError p_error_code, String p_error_description, String p_place_detail) {
        Toast.makeText(getActivity(), getResources().getString(R.string.register_create_account_failed) + " " + p_error_description, Toast.LENGTH_LONG).show();
        m_pb_create_account.setVisibility(View.GONE);
        m_btn_next_step.setVisibility(View.VISIBLE);
    }
}
