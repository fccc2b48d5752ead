/*
 * Callback that receives each connectivity status update as an
 * EPConnectivityManager.ConnectivityManagerStatus value.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.EPConnectivityManager;

public interface EPConnectivityManagerListener {
    void didUpdateConnectivityStatus(EPConnectivityManager.ConnectivityManagerStatus status);
}
