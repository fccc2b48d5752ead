/*
 * Discovers devices on the local Wi-Fi network over multicast DNS with JmDNS and passes each match
 * to the registered listeners. startDiscovery acquires a Wi-Fi multicast lock and starts a
 * background thread. That thread repeatedly opens JmDNS on the phone's Wi-Fi address and listens
 * for service types in five-second windows until the timeout budget is spent. It then releases the
 * lock and tells every listener the discovery timed out. Types containing _http._tcp. get a
 * service listener, and resolved services carrying a fixed text marker are reported as JSON with
 * name, host and pin.
 */
package com.elbelio.HiKumo.devices.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HitachiMulticastDnsHelper implements ServiceTypeListener,
        ServiceListener {
    public interface HitachiMulticastDnsHelperListener {
        public void onDiscoverTimeout();

        public void onDeviceResolved(JSONObject object);
    }

    /** System property holding the fallback address; without it, 10.0.0.2. */
    public static final String FALLBACK_ADDRESS_PROPERTY = "hikumo.mdns.fallback.address";

    /**
     * Created and cleared by the discovery thread while JmDNS callbacks read it; null between
     * windows, which makes serviceTypeAdded ignore late events.
     */
    private JmDNS jmdns = null;
    private WifiManager wm = null;
    private WifiManager.MulticastLock lock = null;

    /**
     * Copy-on-write so listeners can register or unregister while the discovery thread or a JmDNS
     * thread is iterating the list.
     */
    private List<HitachiMulticastDnsHelperListener> m_listeners = null;

    public HitachiMulticastDnsHelper(Context context) {

        // Without a context there is no lock, so startDiscovery does nothing.
        if (context != null) {
            wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            lock = wm
                    .createMulticastLock(this.getClass().getName());
        }
        m_listeners = new CopyOnWriteArrayList<HitachiMulticastDnsHelper.HitachiMulticastDnsHelperListener>();
    }

    public void startDiscovery() {
        // A default budget of 25 seconds, which is about five 5-second windows.
        this.startDiscovery(25 * 1000);
    }

    public void startDiscovery(final long timeout) {
        // A held lock means a discovery is already running, so a second call is ignored.
        if (lock != null && !lock.isHeld()) {
            lock.acquire();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    long currentDiscoveryTime = 0;
                    final int intervalDiscovery = 5 * 1000;
                    try {
                        while (currentDiscoveryTime < timeout) {
                            Log.i("DISCOVER", "mDNS started");
                            jmdns = JmDNS.create(getDeviceIpAddress(wm),
                                    "SmartConfig");
                            if (jmdns != null) {
                                jmdns.addServiceTypeListener(HitachiMulticastDnsHelper.this);
                                // The sleep is skipped when less than a full window remains, so
                                // the last round closes at once.
                                long temp = timeout - currentDiscoveryTime;
                                if (temp > intervalDiscovery) {
                                    Thread.sleep(intervalDiscovery);
                                }
                                jmdns.removeServiceTypeListener(HitachiMulticastDnsHelper.this);
                                long timePoint = Calendar.getInstance()
                                        .getTimeInMillis();
                                jmdns.close();
                                long newTimePoint = Calendar.getInstance()
                                        .getTimeInMillis();
                                // Both the time spent closing and the nominal window are charged
                                // to the budget. With 25 seconds and a 1-second close, the totals
                                // run 6, 12, 18 and 24, then a fifth round without a sleep ends
                                // the loop.
                                currentDiscoveryTime += newTimePoint - timePoint;
                                jmdns = null;
                            }
                            // Charged even when JmDNS.create returned null, so the loop always
                            // ends.
                            currentDiscoveryTime += intervalDiscovery;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (lock != null && lock.isHeld()) {
                        lock.release();
                    }
                    for (HitachiMulticastDnsHelperListener listener : m_listeners) {
                        listener.onDiscoverTimeout();
                    }
                }

            });
            thread.start();
        }
    }

    public void registerListener(HitachiMulticastDnsHelperListener listener) {
        m_listeners.add(listener);
    }

    public void unregisterListener(HitachiMulticastDnsHelperListener listener) {
        m_listeners.remove(listener);
    }

    private InetAddress getDeviceIpAddress(WifiManager wifi) {

        // The fallback stays only if an exception occurs before the Wi-Fi address is built; if the
        // fallback name itself cannot be resolved, null is returned.
        InetAddress result = null;
        try {
            // fallback address
            result = InetAddress.getByName(System.getProperty(FALLBACK_ADDRESS_PROPERTY, "10.0.0.2"));

            // figure out our wifi address
            WifiInfo wifiinfo = wifi.getConnectionInfo();
            int intaddr = wifiinfo.getIpAddress();
            // Android gives the IPv4 address as an int with the first octet in the low byte, so
            // bytes are taken from least to most significant: 0x04030201 becomes bytes 1, 2, 3, 4.
            byte[] byteaddr = new byte[]{(byte) (intaddr & 0xff),
                    (byte) (intaddr >> 8 & 0xff),
                    (byte) (intaddr >> 16 & 0xff),
                    (byte) (intaddr >> 24 & 0xff)};
            result = InetAddress.getByAddress(byteaddr);
        } catch (UnknownHostException ex) {
        }
        return result;
    }

    // ServiceTypeListener
    public void serviceTypeAdded(ServiceEvent event) {
        // Only service types containing _http._tcp. get a service listener, and that listener
        // leads to serviceResolved.
        if (jmdns != null) {
            if (event.getType().contains("_http._tcp.")) {
                jmdns.addServiceListener(event.getType(), this);
            }
        }
    }

    public void subTypeForServiceTypeAdded(ServiceEvent event) {
    }

    // ServiceListener
    public void serviceResolved(ServiceEvent event) {
        // Only services whose text record contains the fixed srcvers marker are reported; the
        // name, first host address and service-info name go into the JSON.
        if (event.getInfo().getNiceTextString().contains("srcvers=1D90645")) {
            JSONObject object = new JSONObject();

            try {
                ServiceInfo info = event.getInfo();
                object.put("name", event.getName());
                // The first resolved address is used, so the service must have at least one.
                object.put("host", event.getInfo().getHostAddresses()[0]);
                object.put("pin", info.getName());

                for (HitachiMulticastDnsHelperListener listener : m_listeners) {
                    listener.onDeviceResolved(object);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void serviceAdded(ServiceEvent event) {
    }

    public void serviceRemoved(ServiceEvent event) {
    }

}
