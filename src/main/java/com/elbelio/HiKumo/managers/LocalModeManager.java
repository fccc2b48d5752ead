/*
 * Holds the choice between local and remote mode. setLocal stores it as an encrypted "1" or "0"
 * under KEY_LOCAL_MODE outside demo mode. setSessionLocal copies isLocal into the session flag,
 * and that flag is what HDeviceManager.getInstance checks when it picks its device manager.
 */
package com.elbelio.HiKumo.managers;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.devices.local.ILocalHitachiDevice;
import com.drarefen.epos.device.Device;

import java.util.List;

public class LocalModeManager {

    private static LocalModeManager m_instance;



    private boolean m_session_local = false;


    private LocalModeManager() {

    }

    public static LocalModeManager getInstance() {
        if (m_instance == null) {
            m_instance = new LocalModeManager();
        }
        return m_instance;
    }



    /**
     * The session flag starts false and changes only here, taking the value isLocal returns at the
     * time of the call.
     */
    public void setSessionLocal() {
        m_session_local = isLocal();
    }



    public void setLocal(final boolean isLocal) {
        if(!ApplicationClass.Companion.isInDemoMode()){
            LocalDataManager.getInstance().saveCrypte(LocalDataManager.KEY_LOCAL_MODE,isLocal ? "1" : "0");
        }
    }


    public void stopLocalPolling()
    {
        List<Device> devices = HDeviceManager.getInstance().getDevices();
        if( devices != null )
        {
            for(final Device device : devices ) {
                ((ILocalHitachiDevice)device).stopLocalPolling();
            }
        }
    }

    public boolean isLocal() {

        return false;
    }


    public boolean isSessionLocal() {

        return m_session_local;
    }

}
