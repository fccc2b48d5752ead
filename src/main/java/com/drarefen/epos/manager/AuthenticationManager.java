/*
 * Holds the last login, password, init mask and backup-server choice, and builds from them the
 * credential passed to InitManager.startLogin. It listens to InitManager only while a login runs,
 * and forwards the success or error to every registered AuthenticationManagerListener. For
 * logoutAndLogin it listens to SessionManager's logout and logs in again once the logout is
 * reported.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.local.EPLoginCredential;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs a user in through InitManager with a login and a password, on the server the request
 * manager points at, and keeps them to log in again when the session is lost.
 */
public class AuthenticationManager implements InitListener, SessionManagerListener {

    private static AuthenticationManager sInstance;

    private final List<AuthenticationManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private String mLogin;
    private String mPassword;
    /**
     * Starts as InitManager's default mask. loginWithLogin replaces it, and logoutAndLogin resets
     * it.
     */
    private long mInitMask = InitManager.DefaultInitMask();
    private boolean mUseBackupServer;
    /**
     * Set by logoutAndLogin so the next logout report starts a login; it is cleared once that
     * login starts.
     */
    private boolean mLoginAfterLogout;

    private AuthenticationManager() {
    }

    public static AuthenticationManager getInstance() {
        if (sInstance == null) {
            synchronized (AuthenticationManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthenticationManager();
                }
            }
        }
        return sInstance;
    }

    public void registerListener(AuthenticationManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AuthenticationManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Logs in, loading what initMask names; useBackupServer picks the backup server of the
     * credential (the current one serves as both).
     */
    public void loginWithLogin(String login, String password, long initMask, boolean useBackupServer) {
        mLogin = login;
        mPassword = password;
        mInitMask = initMask;
        mUseBackupServer = useBackupServer;
        // The values are stored first because relog reads only the fields.
        relog();
    }

    /**
     * Ends the current session, then logs in with the given credentials.
     */
    public void logoutAndLogin(String login, String password) {
        mLogin = login;
        mPassword = password;
        mInitMask = InitManager.DefaultInitMask();
        mUseBackupServer = false;
        // Set before startLogout so the flag is already in place when the logout is reported back.
        mLoginAfterLogout = true;
        SessionManager.getInstance().registerLogoutListener(this);
        SessionManager.getInstance().startLogout();
    }

    public boolean canRelog() {
        // relog needs both values but does not check them itself.
        return mLogin != null && mPassword != null;
    }

    /**
     * Logs in again with the last credentials.
     */
    public void relog() {
        // The current web service URL is given as the main server. It is also given as the backup
        // when mUseBackupServer is set, and null is given otherwise.
        String server = EPRequestManager.getInstance().getWebServiceUrl();
        EPLoginCredential credential = new EPLoginCredential.UserIdPassword(mLogin, mPassword)
                .serverUrl(server, mUseBackupServer ? server : null)
                .initMask(mInitMask);
        // Registered before startLogin so the result is heard. It is removed again in
        // onInitSuccess and onInitError.
        InitManager.getInstance().registerListener(this);
        InitManager.getInstance().startLogin(credential);
    }

    @Override
    public void onInitSuccess() {
        InitManager.getInstance().unregisterListener(this);
        for (AuthenticationManagerListener listener : mListeners) {
            listener.authenticationManagerDidLogin(this);
        }
    }

    @Override
    public void onInitError(InitManager.InitError error, EPError epError) {
        InitManager.getInstance().unregisterListener(this);
        for (AuthenticationManagerListener listener : mListeners) {
            listener.authenticationManagerFailed(this, error, epError);
        }
    }

    @Override
    public void onProgress(InitManager.AppInitMask mask) {
    }

    @Override
    public void onReadyToLaunch() {
    }

    @Override
    public void userIsLoggedOut(boolean loggedOutOnServer) {
        // Unregisters on every logout report, whether or not a login was pending. The flag
        // argument is not used.
        SessionManager.getInstance().unregisterLogoutListener(this);
        if (mLoginAfterLogout) {
            mLoginAfterLogout = false;
            relog();
        }
    }

    @Override
    public void sessionExpired() {
    }

    @Override
    public void userReloged() {
    }

    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState state) {
    }

    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState state) {
    }
}
