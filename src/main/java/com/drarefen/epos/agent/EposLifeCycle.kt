package com.drarefen.epos.agent

import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.manager.SessionManager

object EposLifeCycle {

    var isOffline = false

    private var appIsOnForeground = false
    /**
     * The foreground flag is cleared and polling stopped on every call, even if polling was never
     * started.
     */
    fun appIsInBackground() {
        appIsOnForeground = false
        PollManager.getInstance().stopPolling()
    }

    /**
     * Polling starts only when the connection state is not CONNECTION_NOT_AVAILABLE. With no
     * connection, the internet check is started instead. Offline (demo) there is no server to poll.
     */
    fun appIsInForeground() {
        appIsOnForeground = true
        if (isOffline) return
        if (SessionManager.getInstance().getCurrentConnectionState() == SessionManager.InternetConnectionState.CONNECTION_NOT_AVAILABLE) {
            SessionManager.getInstance().startInternetCheck()
        } else {
            PollManager.getInstance().startPolling()
        }
    }

    fun isAppInForeground(): Boolean = appIsOnForeground
}
