package com.elbelio.HiKumo.managers;

import com.drarefen.epos.configurator.ModbusConfigurator;
import com.drarefen.epos.configurator.OVPConfigurator;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.listeners.ModbusConfiguratorDiscoverListener;
import com.drarefen.epos.listeners.OVPConfiguratorDiscoverListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Use to perform an OVP Discover followed by a Modbus Discover on each Modbus main controller found.
 */
public class HitachiDeviceDiscoverer
{
    /**
     * started makes startDiscover ignore new calls; waiting and failed allow a new run.
     */
    private enum DiscoverState
    {
        waiting,
        started,
        failed
    }

    // PRIVATE MEMBER ATTRIBUTES ======================================================================================

    private static HitachiDeviceDiscoverer m_instance;

    private List<String> m_ovp_devices_discovered = null;
    private List<String> m_modbus_devices_discovered = null;
    private String m_gateway_id = "";
    private HitachiDeviceDiscovererListener m_listener = null;
    private OVPConfiguratorDiscoverListener m_ovp_discover_listener = new OVPConfiguratorDiscoverListener() {
        @Override
        public void onOVPDiscoverSuccess(List<String> list_devices_controllable) {
            // An OVP result that arrives after a failure is reported as a failure again instead of
            // starting Modbus discovery.
            if( m_state == DiscoverState.failed )
            {
                m_state = DiscoverState.failed;
                m_listener.onDiscoverFailed("Error");
            }
            else
            {
                m_ovp_devices_discovered.addAll(list_devices_controllable);
                // Reset here because the Modbus results of this run are appended across every main
                // controller.
                m_modbus_devices_discovered = new ArrayList<String>();
                startModbusDiscoverOnNextDevice();
            }
        }

        @Override
        public void onOVPDiscoverSensorSuccess(List<String> list_devices_sensor) {

        }

        @Override
        public void onOVPDiscoverFail(String reason) {
            m_state = DiscoverState.failed;
            m_listener.onDiscoverFailed(reason);
        }

        @Override
        public void onOVPDiscoverSensorFail(String reason) {

        }
    };

    private ModbusConfiguratorDiscoverListener m_modbus_discover_listener = new ModbusConfiguratorDiscoverListener() {
        @Override
        public void onModbusDiscoverSuccess(List<String> list_devices_discovered) {
            // Results arriving after a failure are dropped without notifying.
            if( m_state != DiscoverState.failed ) {

                m_modbus_devices_discovered.addAll(list_devices_discovered);

                // An empty OVP list means every queued entry was a main controller. The collected
                // Modbus devices are then reported and the run ends.
                if( m_ovp_devices_discovered.size() == 0 )
                {
                    m_listener.onDeviceDiscovered(m_modbus_devices_discovered);
                    m_state = DiscoverState.waiting;
                }
                else
                {
                    startModbusDiscoverOnNextDevice();
                }
            }
        }

        @Override
        public void onModbusDiscoverFail(String error_code) {
            m_state = DiscoverState.failed;
            m_listener.onDiscoverFailed(error_code);
        }
    };
    private DiscoverState m_state = DiscoverState.waiting;

    /** A listener to implement and pass in startDiscover. */
    public interface HitachiDeviceDiscovererListener
    {
        public void onDeviceDiscovered(List<String> urls_discovered);
        public void onModbusDiscoverStarted();
        public void onDiscoverFailed(final String reason);
    }

    // PUBLIC METHODS =================================================================================================

    /**
     * Singleton pattern, returns the only instance of this class
     */
    public static HitachiDeviceDiscoverer getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new HitachiDeviceDiscoverer();
        }
        return m_instance;
    }

    /**
     * Reinit the singleton
     */
    public void reinitDiscover()
    {
        // Clears a started or failed run so startDiscover can run again. The listener and the
        // Modbus list are kept.
        this.m_state = DiscoverState.waiting;
        this.m_ovp_devices_discovered = new ArrayList<String>();
    }

    /**
     * Starts the OVP Discover, then the Modbus Discover.
     */
    public void startDiscover(String gatewayId, HitachiDeviceDiscovererListener listener)
    {
        // A call made while a discovery is running is ignored, along with its gateway and
        // listener.
        if( this.m_state != DiscoverState.started ) {
            OVPConfigurator.getInstance().clear();
            OVPConfigurator.getInstance().startOVPDiscover(gatewayId, this.m_ovp_discover_listener);
            this.m_state = DiscoverState.started;

            this.m_gateway_id = gatewayId;
            this.m_listener = listener;
            this.m_ovp_devices_discovered = new ArrayList<String>();
            this.m_modbus_devices_discovered = null;
        }
    }

    /**
     * Starts Modbus discover on the next device in OVP Discover response. If that device is not a Modbus main
     * controller or no device is on the list anymore, it reports the remaining OVP devices to the listener.
     */
    private void startModbusDiscoverOnNextDevice() {

        // Only the head of the list is examined. A main controller is removed and Modbus discovery
        // starts on it. Any other head ends the run, and the remaining OVP list, head included, is
        // reported together with the Modbus results.
        if( this.m_ovp_devices_discovered.size() > 0 ) {

            try
            {
                final Device device = HDeviceManager.getInstance().getUnknownDeviceByUrl(this.m_ovp_devices_discovered.get(0));
                if( device != null && device.getControllable() != null && device.getControllable().equalsIgnoreCase("ovp:ModbusMainController")) {
                    URI uri = new URI(this.m_ovp_devices_discovered.get(0));
                    String path = uri.getPath();
                    // Drops everything up to and including the first slash, so a path of "/2/1"
                    // gives "2/1".
                    String short_url = path.substring(path.indexOf("/") + 1);
                    this.m_ovp_devices_discovered.remove(0);
                    ModbusConfigurator.getInstance().startModbusDiscover(this.m_gateway_id, short_url, this.m_modbus_discover_listener);
                    m_listener.onModbusDiscoverStarted();
                }
                else
                {
                    this.m_modbus_devices_discovered.addAll(this.m_ovp_devices_discovered);
                    m_listener.onDeviceDiscovered(this.m_modbus_devices_discovered);
                    this.m_state = DiscoverState.waiting;
                }
            }
            catch (URISyntaxException e)
            {
                // On a malformed URL nothing is reported and the state stays started, so
                // startDiscover ignores calls until reinitDiscover.
                e.printStackTrace();
            }
        }
        else
        {
            m_listener.onDeviceDiscovered(this.m_ovp_devices_discovered);
            this.m_state = DiscoverState.waiting;
        }
    }

}
