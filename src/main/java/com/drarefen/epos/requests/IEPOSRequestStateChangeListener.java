package com.drarefen.epos.requests;

import com.drarefen.epos.manager.SessionManager;

/**
 * Told when the server or the internet connection the requests depend on changes state.
 */
public interface IEPOSRequestStateChangeListener {
    void onServerStateChanged(SessionManager.ServerConnectionState serverConnectionState);

    void onConnectionStateChanged(SessionManager.InternetConnectionState internetConnectionState);
}
