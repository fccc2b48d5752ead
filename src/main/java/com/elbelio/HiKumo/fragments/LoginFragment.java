/*
 * Runs the login screen: it pre-fills stored credentials, starts either a real login through
 * HInitManager or a demo login through InitManager, and opens MainActivity once initialisation
 * succeeds. The fragment registers itself as the InitManager listener between onStart and onStop,
 * so onInitSuccess and onInitError are where the outcome of a login attempt comes back. onClick
 * sets the is_user_log flag, and onInitSuccess uses it to decide whether to save the typed
 * credentials. Listeners built into fields drive several dialogs: a hidden server picker opened by
 * a two-finger touch, the environment picker, password reset and the regional installation PDFs.
 */
package com.elbelio.HiKumo.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.helper.PdfHelper;
import com.elbelio.HiKumo.managers.HInitManager;
import com.elbelio.HiKumo.managers.LocalDataManager;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.elbelio.HiKumo.model.EnvironmentLocation;
import com.elbelio.HiKumo.model.EnvironmentServer;
import com.elbelio.HiKumo.net.HitachiRequestSettingsHandler;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AccountResetListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;

import java.util.Locale;

/**
 * Fragment de gestion de la connexion
 */
public class LoginFragment extends Fragment implements View.OnClickListener, InitListener {

    private ImageView m_img_hitachi_logo = null;
    private EditText m_edit_text_login = null;
    private EditText m_edit_text_password = null;
    private CheckBox m_cb_show_password = null;
    private TextView m_tv_current_environment = null;
    private ImageView m_img_help_env = null;
    private TextView m_tv_forgotten_password = null;
    private Button m_btn_start_demo = null;
    private Button m_connect_button = null;
    private ProgressBar m_pb_wait_login = null;
    private TextView m_tv_login_sign_up = null;

    /**
     * Set to true only by onClick, for a typed login, and cleared after every success, so the demo
     * login never saves credentials.
     */
    private boolean is_user_log = false;
    /**
     * Guards against opening a second server dialog while one is shown; the cancel button,
     * back-cancel and an item choice all reset it.
     */
    private boolean m_selection_popup_is_displayed = false;
    private boolean m_environment_popup_is_displayed = false;

    /**
     * OnTouchListener pour la selection du serveur (gestion du 2 doigt):
     **/
    private View.OnTouchListener m_select_server_listener = (view, motionEvent) -> {
        // Opens the server dialog only when exactly two fingers are down and no dialog is shown.
        // Every exception is caught, and true is always returned, so the logo consumes every
        // touch.
        try {
            if (motionEvent.getPointerCount() == 2 && !m_selection_popup_is_displayed) {
                int pointerCount = motionEvent.getPointerCount();
                int index = 0;
                float x;
                boolean isLeft = false;
                boolean isRight = false;
                for (int i = 0; i < pointerCount; i++) {
                    x = motionEvent.getX(i);
                    // One finger must sit in the leftmost 20% of the view and one in the rightmost
                    // 20%; for a width of 1000 px that means x at or below 200 and x at or above
                    // 800.
                    if (x <= view.getWidth() * 0.20f) {
                        isLeft = true;
                    }
                    if (x >= view.getWidth() * 0.80f) {
                        isRight = true;
                    }
                }

                if (isLeft && isRight) {
                    EnvironmentLocation currentEnvironment = ApplicationClass.Companion.getCurrentEnvironment();
                    // Labels are built in the order prod, pre-prod, dev, and a choice maps
                    // position which straight onto EnvironmentServer.values(). The label order
                    // therefore has to match the enum's order.
                    String[] serversName = new String[3];
                    serversName[0] = getServerLabel(getResources().getString(currentEnvironment.getProd()));
                    serversName[1] = getServerLabel(getResources().getString(currentEnvironment.getPreProd()));
                    serversName[2] = getServerLabel(getResources().getString(currentEnvironment.getDev()));
                    int defaultSelection = 0;
                    // Finds the position of the current server in the enum so that the dialog
                    // opens with it checked; if no server matches, position 0 stays selected.
                    for (EnvironmentServer server : EnvironmentServer.values()) {
                        if (server == ApplicationClass.Companion.getCurrentServer()) {
                            defaultSelection = index;
                        }
                        index++;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> m_selection_popup_is_displayed = false);

                    builder.setOnCancelListener(dialog -> m_selection_popup_is_displayed = false);

                    builder.setSingleChoiceItems(serversName, defaultSelection, (dialog, which) -> {
                        ApplicationClass.Companion.setCurrentServer(EnvironmentServer.values()[which]);
                        m_selection_popup_is_displayed = false;
                        dialog.dismiss();
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    // Set after show(), which returns at once, so the next two-finger touch is
                    // ignored until the dialog is closed.
                    m_selection_popup_is_displayed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    };

    /**
     * Click listener de demo mode:
     **/
    private View.OnClickListener m_onclick_demo_mode = view -> {
        // Swaps the connect button for the spinner in the same way as onClick; the InitManager
        // callbacks restore them. onResume sets demo mode back to false when the screen returns.
        m_pb_wait_login.setVisibility(View.VISIBLE);
        m_connect_button.setVisibility(View.GONE);
        ApplicationClass.Companion.setDemoMode(true);
        InitManager.getInstance().startDemoLogin("Demo");
    };

    /**
     * Click Listerner de sign up:
     **/
    private View.OnClickListener m_onclick_sign_up = view -> ((LoginActivity) getActivity()).addFragmentToBackStack(new RegisterFragmentStep0());

    /**
     * Click listener de mot de passe oublie:
     **/
    private View.OnClickListener m_forgottent_pass_click_listener = view -> {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.forgot_password_title);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The parent is passed only for layout parameters; attachToRoot is false, so the dialog
        // content is not added to the login layout.
        View confirm = inflater.inflate(R.layout.dialog_reset_password, (ViewGroup) m_tv_forgotten_password.getParent(), false);
        final EditText et_email_user = confirm.findViewById(R.id.et_email_user);
        alertDialog.setView(confirm);
        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });

        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            String email = et_email_user.getText().toString();
            // Before the reset request, the shared request manager is pointed at the currently
            // selected server URL and the managers are initialised. The password reset therefore
            // works before any login has configured them.
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setSettingHandler(new HitachiRequestSettingsHandler(getActivity().getApplicationContext(), 0, null, "application/hitachi"));
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(ApplicationClass.Companion.getServerUrl(getContext()));
            EPOSAgent.initializeManagers();
            // The same typed e-mail is passed as both of the first two arguments.
            AccountManager.getInstance().resetPassword(email, email, new AccountResetListener() {
                @Override
                public void onAccountResetSucceeded() {
                    // The success callback posts its toast onto the UI thread through
                    // runOnUiThread.
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(getContext(), R.string.forgot_password_confirmation_sent, Toast.LENGTH_LONG).show();
                    });
                }

                @Override
                public void onAccountResetFailed() {

                }
            });

        });
        alertDialog.create().show();
    };

    /**
     * Click listener de changement d'environement:
     **/
    private View.OnClickListener m_btn_select_env_click_listener = view -> {
        if (!m_environment_popup_is_displayed) {
            // One label per EnvironmentLocation, in declaration order, so the chosen index maps
            // back through EnvironmentLocation.values()[which].
            String[] envLocation = new String[EnvironmentLocation.values().length];
            int index = 0;
            int selectedEnv = 0;

            for (EnvironmentLocation envLoc : EnvironmentLocation.values()) {
                envLocation[index] = getResources().getString(envLoc.getName());
                if (envLoc == ApplicationClass.Companion.getCurrentEnvironment()) {
                    selectedEnv = index;
                }
                index++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setNegativeButton(R.string.cancel, (dialog, which) -> m_environment_popup_is_displayed = false);

            builder.setOnCancelListener(dialog -> m_environment_popup_is_displayed = false);

            builder.setSingleChoiceItems(envLocation, selectedEnv, (dialog, which) -> {
                // Updates the on-screen label and the application-wide environment together, so
                // onResume and the next login both see the new choice.
                m_tv_current_environment.setText(EnvironmentLocation.values()[which].getName());
                ApplicationClass.Companion.setCurrentEnvironment(EnvironmentLocation.values()[which]);
                m_environment_popup_is_displayed = false;
                dialog.dismiss();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            m_environment_popup_is_displayed = true;
        }
    };

    /**
     * help click listerner:
     **/
    private View.OnClickListener m_help_click_listener = view -> {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .setTitle(R.string.environemnt_help_title)
                .setMessage(R.string.environment_help_desc);

        // The message view exists only after the dialog is shown, so findViewById on
        // android.R.id.message has to come after show().
        AlertDialog alert = alertDialog.show();

        TextView textView = alert.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.DEFAULT);
    };

    /**
     * Listener de "Voir mot passe":
     **/
    private CompoundButton.OnCheckedChangeListener m_checked_show_pass_listener = (buttonView, isChecked) -> {
        if (isChecked) {
            // A null transformation shows the password as plain text; a new
            // PasswordTransformationMethod masks it again.
            m_edit_text_password.setTransformationMethod(null);
        } else {
            m_edit_text_password.setTransformationMethod(new PasswordTransformationMethod());
        }
    };

    /**
     * Help listener de region
     **/
    private View.OnClickListener m_btn_help_listener = view -> {
        // The three region labels added here are the same strings that startPdfReader compares
        // against to pick the guide.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(getString(R.string.environment_europe));
        arrayAdapter.add(getString(R.string.environment_asia));
        arrayAdapter.add(getString(R.string.environment_oceania));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_check_help_region)
                .setAdapter(arrayAdapter, (dialog, which) -> startPdfReader(arrayAdapter.getItem(which)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Finds every view and attaches the listener fields. After that it pre-fills the
        // credentials and can trigger an automatic login.
        View resultView = inflater.inflate(R.layout.fragment_login, container, false);
        m_img_hitachi_logo = resultView.findViewById(R.id.img_hitachi_logo);
        m_img_hitachi_logo.setOnTouchListener(m_select_server_listener);
        m_edit_text_login = resultView.findViewById(R.id.txt_login);
        m_edit_text_password = resultView.findViewById(R.id.txt_pwd);
        m_cb_show_password = resultView.findViewById(R.id.cb_show_password);
        m_cb_show_password.setOnCheckedChangeListener(m_checked_show_pass_listener);
        m_tv_current_environment = resultView.findViewById(R.id.tv_current_environment);
        m_img_help_env = resultView.findViewById(R.id.img_help_env);
        m_tv_current_environment.setOnClickListener(m_btn_select_env_click_listener);
        m_img_help_env.setOnClickListener(m_help_click_listener);
        m_tv_forgotten_password = resultView.findViewById(R.id.tv_forgotten_password);
        m_tv_forgotten_password.setOnClickListener(m_forgottent_pass_click_listener);
        m_btn_start_demo = resultView.findViewById(R.id.btn_start_demo);
        m_btn_start_demo.setOnClickListener(m_onclick_demo_mode);
        m_connect_button = resultView.findViewById(R.id.btn_connect);
        m_connect_button.setOnClickListener(this);
        m_pb_wait_login = resultView.findViewById(R.id.pb_wait_login);
        m_tv_login_sign_up = resultView.findViewById(R.id.tv_login_sign_up);
        m_tv_login_sign_up.setOnClickListener(m_onclick_sign_up);
        resultView.findViewById(R.id.tv_help).setOnClickListener(m_btn_help_listener);

        // Reads back the values that onInitSuccess saves from the login and password fields under
        // these same two keys.
        String mLogin = LocalDataManager.getInstance().getCrypte("lqdoqgggin");
        String mPass = LocalDataManager.getInstance().getCrypte("paaasswxswokqrd");

        // Both fields are pre-filled only when both stored values are non-empty; otherwise both
        // are cleared.
        if (!TextUtils.isEmpty(mLogin) && !TextUtils.isEmpty(mPass)) {
            m_edit_text_login.setText(mLogin);
            m_edit_text_password.setText(mPass);
        } else {
            m_edit_text_login.setText("");
            m_edit_text_password.setText("");
        }

        if (getArguments() != null) { //Gestion de l'auto cnnect
            boolean isAutoConnect = getArguments().getBoolean("extra_auto_login");
            if (isAutoConnect) {
                // Registers now because onStart, which also registers, has not run yet when
                // performClick starts the login from here.
                InitManager.getInstance().registerListener(this);
                // performClick runs onClick synchronously, so the auto-login uses the credentials
                // that were just pre-filled.
                m_connect_button.performClick();
            }
        }

        return resultView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the fields and the environment label on every return to the screen. Unlike
        // onCreateView, each field is filled on its own even if the other stored value is empty.
        String mLogin = LocalDataManager.getInstance().getCrypte("lqdoqgggin");
        String mPass = LocalDataManager.getInstance().getCrypte("paaasswxswokqrd");
        EnvironmentLocation currentEnvironment = ApplicationClass.Companion.getCurrentEnvironment();
        m_tv_current_environment.setText(currentEnvironment.getName());
        // Leaving demo mode here means a later typed login does not inherit the flag set by the
        // demo button.
        ApplicationClass.Companion.setDemoMode(false);
        m_edit_text_login.setText(TextUtils.isEmpty(mLogin) ? "" : mLogin);
        m_edit_text_password.setText(TextUtils.isEmpty(mPass) ? "" : mPass);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so init callbacks are received only while the fragment is started.
        InitManager.getInstance().registerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        InitManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onProgress(InitManager.AppInitMask appInitMask) {

    }

    @Override
    public void onInitSuccess() {
        // Restores the connect button and hides the spinner before leaving the screen.
        m_connect_button.setVisibility(View.VISIBLE);
        m_pb_wait_login.setVisibility(View.GONE);
        //On stocke l'utilisateur à connecter:
        if (is_user_log) {
            // Saves the trimmed values that were sent in onClick, plus an autoconnect marker of
            // "1", only for a typed login.
            LocalDataManager.getInstance().saveCrypte("lqdoqgggin", m_edit_text_login.getText().toString().trim());
            LocalDataManager.getInstance().saveCrypte("paaasswxswokqrd", m_edit_text_password.getText().toString().trim());
            LocalDataManager.getInstance().saveCrypte("autoconnect", "1");
        }
        is_user_log = false;

        LoginActivity activity = (LoginActivity) getActivity();
        // getActivity() can be null once the fragment is detached; in that case MainActivity is
        // not started.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                LocalDataManager.getInstance().removeKey("key_show_popin_consumption");
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                // Finishing LoginActivity removes it from the back stack, so Back from
                // MainActivity does not return to the login screen.
                activity.finish();
            });
        }
    }

    @Override
    public void onReadyToLaunch() {

    }

    @Override
    public void onInitError(InitManager.InitError initError, EPError epError) {
        // Every init error gives the same bad-login toast, whatever initError and epError contain.
        m_connect_button.setVisibility(View.VISIBLE);
        m_pb_wait_login.setVisibility(View.GONE);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.bad_login_or_password), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Obtient le nom du serveur de depart:
     *
     * @param server: Entry Point
     * @return String: Le nom correspondant
     **/
    private String getServerLabel(String server) {
        String[] serverInfo = server.split("//");
        return serverInfo[1].split("-")[0];
    }

    @Override
    public void onClick(View view) {
        // Hides the button at once so the same login cannot be submitted twice while it runs; the
        // init callbacks show it again.
        m_connect_button.setVisibility(View.GONE);
        m_pb_wait_login.setVisibility(View.VISIBLE);
        //On recupere les identifiant "propre"
        String login = m_edit_text_login.getText().toString().trim();
        String password = m_edit_text_password.getText().toString().trim();
        String serverAddress = ApplicationClass.Companion.getServerUrl(getContext());
        String applicationUrl = getResources().getString(R.string.app_login_url);
        Log.i("LoginActivity", "Adresse : " + serverAddress);

        is_user_log = true;

        // The session is set to local before HInitManager starts the login with the trimmed
        // credentials, the selected server URL and the application login URL.
        LocalModeManager.getInstance().setSessionLocal();
        HInitManager.getInstance().startLogin(getActivity(), login, password, serverAddress, applicationUrl);
    }

    private void startPdfReader(String item) {
        String filename;
        // Asia and Oceania each get one guide. Any other label, including Europe, picks a European
        // guide from the device language.
        if (item.equals(getString(R.string.environment_asia))) {
            filename = "WHLRR_installation_guide_SEA";
        } else if (item.equals(getString(R.string.environment_oceania))) {
            filename = "WHLRR_installation_guide_ANZ";
        } else {
            Log.d("ISO", Locale.getDefault().getISO3Language());

            // Compares the upper-cased three-letter ISO language code; for example, a French
            // locale gives "fra" → "FRA" → "WHLRR_installation_guide_EU_FR". Any unlisted code
            // falls back to the generic European guide.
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
                case "SPA":
                case "ESP":
                    filename = "WHLRR_installation_guide_EU_ES";
                    break;
                case "ITA":
                    filename = "WHLRR_installation_guide_EU_IT";
                    break;
                case "CES":
                case "CZE":
                case "SVK":
                    filename = "WHLRR_installation_guide_EU_CZ";
                    break;
                default:
                    filename = "WHLRR_installation_guide_EU";
            }
        }

        // The extension is added once for every branch, then PdfHelper opens the file with the
        // title "Installation".
        filename += ".pdf";
        PdfHelper.INSTANCE.openPdf(getActivity(), filename, "Installation");
    }
}
