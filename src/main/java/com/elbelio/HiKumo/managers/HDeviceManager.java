package com.elbelio.HiKumo.managers;

import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;

/**
 * Device manager used instead of the default one when the session is local.
 */
public class HDeviceManager extends DeviceManager
{
    /** Singleton instance of this manager. */
    private static HDeviceManager m_instance;

    /** Private constructor. */
    private HDeviceManager()
    {
        //call the parent constructor
        super();

        //setup this manager
        initialize();
    }

    /** Returns the singleton instance of this manager. */
    public static DeviceManager getInstance()
    {
        // The instance returned depends on the session mode at call time, so it should not be kept
        // across a mode change.
        if (!LocalModeManager.getInstance().isSessionLocal())
        {
            return DeviceManager.getInstance();
        }
        else
        {
            if (m_instance == null)
            {
                m_instance = new HDeviceManager();
            }
            return m_instance;
        }
    }
    @Override
    public void deleteDevice(String deviceUrl) {

        // Deleting also purges history, removes sub-systems and drops calendar days left empty.
        final EPPostDataDeleteDevice eppostDataDeleteDevice = new EPPostDataDeleteDevice();
        eppostDataDeleteDevice.setPurgeAllHistory(true);
        eppostDataDeleteDevice.setDeleteAllSubSystem(true);
        eppostDataDeleteDevice.setDeleteEmptyCalendarDays(true);

        deleteDevice(deviceUrl,eppostDataDeleteDevice);

    }
}
