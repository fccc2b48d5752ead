/*
 * Tracks the logged-in session, server reachability and internet connection as one shared
 * instance. It hears every EPRequestManager result once setEPOSRequestManager or startLogout has
 * registered it. onRequestError sorts failures. A 401 goes to onSessionLost. Connection and
 * timeout errors start internet polling and mark the server unavailable if the device is still
 * connected. A 503 marks the server unavailable. Any later success marks it available again. The
 * logout request is matched by its stored id. While mUserId is empty, errors other than the
 * logout's are ignored. Listeners hear a state only when its value changes.
 */
package com.drarefen.epos.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the session of the logged-in user. A request refused with 401 means the session expired
 * (or, with auto relog, that the user is logged in again); a request that cannot reach the server
 * means the server or the internet connection is gone. The listeners hear of each change.
 */
public class SessionManager implements EPRequestManager.EPRequestManagerListener, AuthenticationManagerListener {

    private static final String TAG = "SessionManager";
    /**
     * Milliseconds between connection checks while the device has no connection.
     */
    private static final long INTERNET_CHECK_DELAY = 5000;
    private static SessionManager sInstance;

    public enum InternetConnectionState {
        CONNECTION_AVAILABLE,
        CONNECTION_NOT_AVAILABLE
    }

    public enum ServerConnectionState {
        SERVER_AVAILABLE,
        SERVER_NOT_AVAILABLE
    }

    private final List<SessionManagerListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the delayed connection checks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EPOSRequestManager mRequestManager;
    private String mUserId = "";
    private boolean mShouldAutoRelog = false;
    private boolean mSessionExpired = false;
    private boolean mReloging = false;
    /**
     * -1 means no logout is pending. Request ids are compared against it.
     */
    private int mLogoutRequestId = -1;
    /**
     * Taken as available until a check says otherwise, so the first check notifies only when the
     * device is offline.
     */
    private InternetConnectionState mConnectionState = InternetConnectionState.CONNECTION_AVAILABLE;
    private ServerConnectionState mServerState = ServerConnectionState.SERVER_AVAILABLE;

    private final Runnable mInternetCheck = new Runnable() {
        @Override
        public void run() {
            checkInternet();
        }
    };

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Given the request manager of the session; from then on the requests are watched.
     */
    public void setEPOSRequestManager(EPOSRequestManager requestManager) {
        mRequestManager = requestManager;
        EPRequestManager.getInstance().registerListener(this);
    }

    public void clear() {
        EPRequestManager.getInstance().unregisterListener(this);
        // Removes any scheduled check, which ends the polling. The listeners, the auto relog flag
        // and the request manager are kept.
        mHandler.removeCallbacks(mInternetCheck);
        mUserId = "";
        mSessionExpired = false;
        mReloging = false;
        mLogoutRequestId = -1;
        mConnectionState = InternetConnectionState.CONNECTION_AVAILABLE;
        mServerState = ServerConnectionState.SERVER_AVAILABLE;
    }

    public void registerLogoutListener(SessionManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterLogoutListener(SessionManagerListener listener) {
        mListeners.remove(listener);
    }

    public void setUserId(String userId) {
        // Null becomes an empty id. A new user starts with an unexpired session and the server
        // taken as available, without telling the listeners.
        mUserId = userId == null ? "" : userId;
        mSessionExpired = false;
        mServerState = ServerConnectionState.SERVER_AVAILABLE;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setShouldAutoRelog(boolean shouldAutoRelog) {
        mShouldAutoRelog = shouldAutoRelog;
    }

    public InternetConnectionState getCurrentConnectionState() {
        return mConnectionState;
    }

    public ServerConnectionState getCurrentServerState() {
        return mServerState;
    }

    /**
     * Logs the user out on the server; the listeners hear userIsLoggedOut once it answered.
     */
    public void startLogout() {
        // Cleared first, so errors of other requests during the logout fall into the ignored
        // empty-user case.
        mUserId = "";
        // Without a request manager nothing is sent, and listeners hear userIsLoggedOut(false) at
        // once.
        if (mRequestManager == null) {
            notifyLoggedOut(false);
            return;
        }
        EPRequestManager.getInstance().registerListener(this);
        mLogoutRequestId = mRequestManager.startLogoutRequest();
    }

    /**
     * Checks the device's connection now, and again every few seconds while there is none.
     */
    public void startInternetCheck() {
        // Removing the scheduled check first keeps a single chain of delayed checks running.
        mHandler.removeCallbacks(mInternetCheck);
        checkInternet();
    }

    private void checkInternet() {
        InternetConnectionState state = isNetworkAvailable()
                ? InternetConnectionState.CONNECTION_AVAILABLE : InternetConnectionState.CONNECTION_NOT_AVAILABLE;
        // For example, two offline checks in a row notify the listeners once.
        if (state != mConnectionState) {
            mConnectionState = state;
            for (SessionManagerListener listener : mListeners) {
                listener.onConnectionStateChanged(state);
            }
        }
        // Repeats every 5000 ms while offline. Once a check finds a connection nothing more is
        // posted, and polling stops.
        if (state == InternetConnectionState.CONNECTION_NOT_AVAILABLE) {
            mHandler.postDelayed(mInternetCheck, INTERNET_CHECK_DELAY);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) EPOSAgent.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // A completed logout request tells the listeners the server logged the user out.
        if (requestId == mLogoutRequestId) {
            mLogoutRequestId = -1;
            notifyLoggedOut(true);
        } else if (mServerState == ServerConnectionState.SERVER_NOT_AVAILABLE && !TextUtils.isEmpty(mUserId)) {
            setServerState(ServerConnectionState.SERVER_AVAILABLE);
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // A failed logout still ends in userIsLoggedOut, with false, since the user id is already
        // cleared.
        if (error.getRequestId() == mLogoutRequestId) {
            mLogoutRequestId = -1;
            notifyLoggedOut(false);
            return;
        }
        // Before login (or after logout) the errors belong to the login itself.
        if (TextUtils.isEmpty(mUserId)) {
            return;
        }
        if (error.getStatusCode() == 401) {
            onSessionLost();
        } else if (error.getErrorType() == EPRequest.Error.noConnectionError
                || error.getErrorType() == EPRequest.Error.timeoutError) {
            startInternetCheck();
            // checkInternet ran synchronously in the line above, so mConnectionState is current.
            // With the device online, the failure is put on the server. Offline, only the
            // connection state changes.
            if (mConnectionState == InternetConnectionState.CONNECTION_AVAILABLE) {
                setServerState(ServerConnectionState.SERVER_NOT_AVAILABLE);
            }
        } else if (error.getStatusCode() == 503) {
            setServerState(ServerConnectionState.SERVER_NOT_AVAILABLE);
        }
    }

    private void onSessionLost() {
        // One expiry or relog at a time. Further 401s are ignored until the relog ends, or until
        // setUserId or clear resets mSessionExpired.
        if (mSessionExpired || mReloging) {
            return;
        }
        if (mShouldAutoRelog && AuthenticationManager.getInstance().canRelog()) {
            EPOS.log.i(TAG, "Session lost, login again");
            mReloging = true;
            // Registered before relog so its outcome reaches authenticationManagerDidLogin or
            // authenticationManagerFailed below.
            AuthenticationManager.getInstance().registerListener(this);
            AuthenticationManager.getInstance().relog();
            return;
        }
        EPOS.log.i(TAG, "Session expired");
        mSessionExpired = true;
        for (SessionManagerListener listener : mListeners) {
            listener.sessionExpired();
        }
    }

    @Override
    public void authenticationManagerDidLogin(AuthenticationManager manager) {
        // Unregistered after each outcome, so a later login by other code is not taken for a
        // relog.
        manager.unregisterListener(this);
        mReloging = false;
        for (SessionManagerListener listener : mListeners) {
            listener.userReloged();
        }
    }

    @Override
    public void authenticationManagerFailed(AuthenticationManager manager, InitManager.InitError error, EPError epError) {
        manager.unregisterListener(this);
        mReloging = false;
        // Auto relog is turned off so the call below ends in sessionExpired rather than another
        // relog attempt.
        mShouldAutoRelog = false;
        onSessionLost();
    }

    private void setServerState(ServerConnectionState state) {
        // A repeated state is not announced again.
        if (state == mServerState) {
            return;
        }
        mServerState = state;
        for (SessionManagerListener listener : mListeners) {
            listener.onServerStateChanged(state);
        }
    }

    private void notifyLoggedOut(boolean loggedOutOnServer) {
        for (SessionManagerListener listener : mListeners) {
            listener.userIsLoggedOut(loggedOutOnServer);
        }
    }
}
