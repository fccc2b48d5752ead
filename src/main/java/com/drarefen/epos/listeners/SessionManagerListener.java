/*
 * Callback for session changes: expiry, a new login, logout with a flag, and the server and
 * internet connection state values from SessionManager.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.SessionManager;

public interface SessionManagerListener {
    void sessionExpired();

    void userReloged();

    void userIsLoggedOut(boolean reason);

    void onServerStateChanged(SessionManager.ServerConnectionState state);

    void onConnectionStateChanged(SessionManager.InternetConnectionState state);
}
