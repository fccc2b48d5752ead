/*
 * Base class for activities that must react to session and connectivity events. It registers
 * itself as a session listener for the activity's whole lifetime, from onCreate to onDestroy. It
 * tells the EPOS agent when the app comes to the foreground or goes to the background. When the
 * session expires, or the internet or server is lost outside an ad-hoc discovery, it closes the
 * activity and clears the application's managers. Subclasses must call super in these lifecycle
 * methods to keep the register/unregister pair balanced.
 */
package com.elbelio.HiKumo.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.manager.SessionManager;

/**
 * Activité générique
 */
public abstract class HitachiActivity extends AppCompatActivity implements SessionManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content stays laid out inside the system bars, and the bars themselves are drawn
        // transparent.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // Registration is paired with onDestroy rather than onPause, so a paused activity still
        // gets session and connection callbacks.
        SessionManager.getInstance().registerLogoutListener(this);
    }

    @Override
    protected void onDestroy() {
        SessionManager.getInstance().unregisterLogoutListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the agent sees a background/foreground transition for each
        // pause/resume cycle.
        EPOSAgent.appIsInForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EPOSAgent.appIsInBackground();
    }

    @Override
    public void sessionExpired() {
        finish();
        // Dispose user info
        ApplicationClass.Companion.clearManagers();
    }

    /**
     * Left empty so subclasses can override it.
     */
    @Override
    public void userIsLoggedOut(boolean isUnitTest) {
    }

    @Override
    public void userReloged() {
    }

    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState connectionState) {
        // Only CONNECTION_NOT_AVAILABLE closes the activity; any other state leaves it open.
        if (!ApplicationClass.Companion.isAdHocDiscovering() && connectionState == SessionManager.InternetConnectionState.CONNECTION_NOT_AVAILABLE) {
            // ignored while an ad-hoc discovery is running
            Toast.makeText(this, R.string.general_server_error, Toast.LENGTH_LONG).show();
            finish();
            // Dispose user info
            ApplicationClass.Companion.clearManagers();
        }
    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState serverConnectionState) {
        // Same rule as onConnectionStateChanged, applied to the server state.
        if (!ApplicationClass.Companion.isAdHocDiscovering() && serverConnectionState == SessionManager.ServerConnectionState.SERVER_NOT_AVAILABLE) {
            // ignored while an ad-hoc discovery is running
            Toast.makeText(this, R.string.general_server_error, Toast.LENGTH_LONG).show();
            finish();
            // Dispose user info
            ApplicationClass.Companion.clearManagers();
        }
    }
}
