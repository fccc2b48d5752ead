/*
 * Holds the current connectivity status and tells registered listeners whenever it changes.
 * updateConnectivityStatus() stores a new value and notifies only when it differs from the old
 * one. clear() drops the listeners and resets the status to OK without notifying anyone.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.listeners.EPConnectivityManagerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class EPConnectivityManager implements EPOSManager {
    public static enum ConnectivityManagerStatus{
        OK,
        LOW_CONNECTION,
        NO_CONNECTION,
    }
    // STATIC REFERENCE
    private static volatile EPConnectivityManager sInstance;

    // VARIABLES
    private ConnectivityManagerStatus mStatus;
    /**
     * Keyed by the listener itself so the map acts as a concurrent set.
     */
    private ConcurrentHashMap<EPConnectivityManagerListener, EPConnectivityManagerListener> mListeners;

    public static EPConnectivityManager getInstance() {
        if (sInstance == null) {
            synchronized (EPConnectivityManager.class) {
                if (sInstance == null) {
                    sInstance = new EPConnectivityManager();
                }
            }
        }

        return sInstance;
    }

    public EPConnectivityManager() {
        mListeners = new ConcurrentHashMap<EPConnectivityManagerListener, EPConnectivityManagerListener>();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void clear() {
        mListeners.clear();
        // Before the first clear() or update the status is null, so currentConnectivityStatus()
        // can return null.
        mStatus = ConnectivityManagerStatus.OK;
    }

    public void registerListener(EPConnectivityManagerListener listener) {
        if (!mListeners.containsKey(listener)) {
            mListeners.put(listener, listener);
        }
    }

    public void unregisterListener(EPConnectivityManagerListener listener) {
        mListeners.remove(listener);
    }


    protected void updateConnectivityStatus(ConnectivityManagerStatus connectivityStatus) {
        // Repeated reports of the same status, for example LOW_CONNECTION twice, produce a single
        // notification.
        if (mStatus != connectivityStatus){
            mStatus = connectivityStatus;
            notifyListener();
        }
    }

    private void notifyListener() {
        // Copies the listeners first, so callbacks that register or unregister listeners do not
        // change the collection being walked.
        Iterator<EPConnectivityManagerListener> iterator = new ArrayList<EPConnectivityManagerListener>(mListeners.values()).iterator();
        while (iterator.hasNext()) {
            EPConnectivityManagerListener listerner = iterator.next();
            listerner.didUpdateConnectivityStatus(mStatus);
        }
    }

    public ConnectivityManagerStatus currentConnectivityStatus() {
        return mStatus;
    }
}
