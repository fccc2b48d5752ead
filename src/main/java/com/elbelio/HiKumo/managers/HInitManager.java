/*
 * Starts the app's login, either through local multicast DNS discovery or through a remote
 * InitManager login. In the remote branch InitManager reports success or failure to the listeners,
 * because registerListener also hands them to it. In the local branch each resolved host becomes a
 * device added to the device managers. When discovery times out, the helper is released and this
 * class's own listeners are told that init succeeded.
 */
package com.elbelio.HiKumo.managers;

import android.content.Context;

import com.elbelio.HiKumo.devices.HitachiLocalDeviceFactory;
import com.elbelio.HiKumo.devices.helper.HitachiMulticastDnsHelper;
import com.elbelio.HiKumo.net.HTTPSRequestManager;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.local.EPLoginCredential;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HInitManager implements HitachiMulticastDnsHelper.HitachiMulticastDnsHelperListener
{
    private static HInitManager m_instance;

    private HitachiMulticastDnsHelper helper = null;

    private List<InitListener> m_listeners = new ArrayList<>();


    private HInitManager()
    {

    }

    public static HInitManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new HInitManager();
        }
        return m_instance;
    }

    public static long getHikumoMask()
    {
        // Bitwise OR of the ids of twelve AppInitMask entries, set on InitManager before each
        // remote login.
        return InitManager.AppInitMask.Gateways.getId() | InitManager.AppInitMask.EndUser.getId() | InitManager.AppInitMask.Setup.getId() | InitManager.AppInitMask.ActionGroup.getId() | InitManager.AppInitMask.CalendarDay.getId() | InitManager.AppInitMask.CalendarRule.getId() | InitManager.AppInitMask.ConditionGroup.getId() | InitManager.AppInitMask.ScheduledActionGroup.getId() | InitManager.AppInitMask.UserPreferences.getId() | InitManager.AppInitMask.Trigger.getId() | InitManager.AppInitMask.DuskTime.getId() | InitManager.AppInitMask.DawnTime.getId();
    }

    public void startLogin(final Context context, final String userId, final String password, final String serverName, final String unused)
    {
        //load the certificate file
        HTTPSRequestManager.getInstance().loadCertificate(context);

        if (LocalModeManager.getInstance().isLocal())
        {
            //start multicast DNS discovery of local devices
            helper = new HitachiMulticastDnsHelper(context);
            // Resolved devices and the timeout come back through onDeviceResolved and
            // onDiscoverTimeout; the user id, password and server name are not used in this
            // branch.
            helper.startDiscovery();
            helper.registerListener(this);
        }
        else
        {
            InitManager.getInstance().setInitMask(getHikumoMask());

            final EPLoginCredential credential = new EPLoginCredential.UserIdPassword(userId,password).serverUrl(serverName);

            InitManager.getInstance().startLogin(credential);

        }
    }

    public void startDemoLogin(final String demoCode)
    {
        InitManager.getInstance().startDemoLogin(demoCode);
    }

    /**
     * Duplicates are kept out of the local list, but the InitManager registration runs on every
     * call.
     */
    public void registerListener(final InitListener listener)
    {
        //add the listener if it is not yet registered
        if (!m_listeners.contains(listener))
        {
            m_listeners.add(listener);
        }

        //register underlying InitManager listener
        InitManager.getInstance().registerListener(listener);
    }

    public void unregisterListener(final InitListener listener)
    {
        //remove the listener
        m_listeners.remove(listener);

        //unregister underlying InitManager listener
        InitManager.getInstance().unregisterListener(listener);
    }

    /**
     * Success calls onInitSuccess on each listener; failure passes the error with null as the
     * second argument.
     */
    private void notifyInitListener(final boolean hasSucceeded, final InitManager.InitError error)
    {
        if (hasSucceeded)
        {
            for (final InitListener listener : m_listeners)
            {
                listener.onInitSuccess();
            }
        }
        else
        {
            for (final InitListener listener : m_listeners)
            {
                listener.onInitError(error, null);
            }
        }
    }

    @Override
    public void onDeviceResolved(JSONObject device)
    {
        if (LocalModeManager.getInstance().isLocal())
        {
            Device device_local;
            final HitachiLocalDeviceFactory factory = new HitachiLocalDeviceFactory();
            // The device is built from the "host" field of the resolved JSON and handed to
            // whichever manager HDeviceManager.getInstance returns for the current session.
            device_local = factory.getDevice(device.optString("host"));
            HDeviceManager.getInstance().addDeviceToManagers(device_local);
        }
    }

    @Override
    public void onDiscoverTimeout() {
        // Unregistering and dropping the helper stops further resolved devices from reaching this
        // manager; a later startLogin creates a new helper.
        if (helper != null)
        {
            helper.unregisterListener(this);
            helper = null;
        }
        // The timeout is reported as success with no error, whatever number of devices were
        // resolved.
        notifyInitListener(true, null);
    }
}
