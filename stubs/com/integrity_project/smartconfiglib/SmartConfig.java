// Stand-in for TI's SmartConfig library (com.integrity_project.smartconfiglib, a jar no registry here
// serves), which broadcasts Wi-Fi credentials for a device to pick up. This one sends nothing on the
// network: no device ever acknowledges, so once the timeout passes after transmitSettings() it reports
// FTC_TIMEOUT to the listener (on its own thread), unless stopTransmitting() came first.
package com.integrity_project.smartconfiglib;

import java.util.Timer;
import java.util.TimerTask;

public class SmartConfig {
    private final SmartConfigListener mListener;
    private final int mTimeoutMillis;
    private Timer mTimer;

    /** Of the settings only the listener and timeoutMillis (the last) matter here: nothing is sent. */
    public SmartConfig(SmartConfigListener listener, byte[] freeData, String passphrase, byte[] key, String gatewayIp,
                       String ssid, byte option, String deviceName, String deviceModel, int mdnsPort, int intervalMillis,
                       int timeoutMillis) {
        mListener = listener;
        mTimeoutMillis = timeoutMillis;
    }

    public synchronized void transmitSettings() {
        stopTransmitting();
        mTimer = new Timer("SmartConfig", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mListener.onSmartConfigEvent(SmartConfigListener.SmtCfgEvent.FTC_TIMEOUT, null);
            }
        }, mTimeoutMillis);
    }

    public synchronized void stopTransmitting() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
