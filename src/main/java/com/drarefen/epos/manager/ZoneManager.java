/*
 * Holds the zones of the setup and resolves their items to devices and UI classes. setZones
 * replaces the list, and a null list leaves it empty; lookups scan it by oid. getDevicesByZoneOID
 * asks DeviceManager for the device whose URL matches each item's object identifier, and
 * getUiClassByZoneOID builds on that to collect the distinct UI classes of those devices.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.models.ZoneItem;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The zones of the setup and the devices they hold.
 */
public class ZoneManager implements EPOSManager {

    private static ZoneManager sInstance;
    private final List<Zone> mZones = new ArrayList<>();

    private ZoneManager() {
    }

    public static ZoneManager getInstance() {
        if (sInstance == null) {
            synchronized (ZoneManager.class) {
                if (sInstance == null) {
                    sInstance = new ZoneManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        mZones.clear();
    }

    public void setZones(List<Zone> zones) {
        mZones.clear();
        if (zones != null) {
            mZones.addAll(zones);
        }
    }

    public List<Zone> getZoneList() {
        // A copy, so callers cannot change the kept list.
        return new ArrayList<>(mZones);
    }

    public Zone getZoneByOID(String oid) {
        for (Zone zone : mZones) {
            // Zones without an oid never match, and a null oid matches nothing.
            if (zone.getOid() != null && zone.getOid().equals(oid)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * The devices whose URL is an item of the zone.
     */
    public List<Device> getDevicesByZoneOID(String oid) {
        List<Device> devices = new ArrayList<>();
        Zone zone = getZoneByOID(oid);
        if (zone == null) {
            // An unknown zone gives an empty list rather than null.
            return devices;
        }
        for (ZoneItem item : zone.getZoneItemList()) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(item.getItemObjectIdentifier());
            // Items with no matching device are skipped, and two items naming the same device add
            // it once; the order follows the zone's items.
            if (device != null && !devices.contains(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public List<UiClass> getUiClassByZoneOID(String oid) {
        List<UiClass> uiClasses = new ArrayList<>();
        for (Device device : getDevicesByZoneOID(oid)) {
            // Devices without a UI class are skipped, and a class shared by several devices is
            // listed once.
            if (device.getUiClass() != null && !uiClasses.contains(device.getUiClass())) {
                uiClasses.add(device.getUiClass());
            }
        }
        return uiClasses;
    }
}
