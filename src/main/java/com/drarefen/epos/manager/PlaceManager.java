/*
 * Keeps an in-memory index of places and of the devices and UI classes grouped by place OID, and
 * sends place create, delete, update and relocate requests whose results arrive through the
 * request-manager callbacks. Places enter through addPlacesToManager, addAllPlacesToManager or
 * addPlaceToManager, which walk each place's children recursively and fill rootPlaces, allPlaces
 * and placesById. addDevice, removeDevice and removeUiClass keep devicesByPlaceOID,
 * uiClassByPlaceOID and placeOIDByUiClass in step as two-way links between places and UI classes.
 * initialize must run before any notify method or request callback, and setRootPlace before adding
 * places that have a non-empty type. Each outgoing request stores its id in a pending map, which
 * the callbacks later resolve.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.DeviceType;
import com.drarefen.epos.listeners.DeviceAreaManagerListener;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.provider.place.EPPlaceRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.postData.EPPostDataCreatePlace;
import com.drarefen.epos.uiclass.UiClass;
import com.drarefen.epos.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place manager (creation, update, delete)
 */
@Deprecated
public class PlaceManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    private static final Class<PlaceManager> TAG = PlaceManager.class;

    /* singleton instance */
    private static volatile PlaceManager sInstance = null;

    /**
     * Place we starts at.
     */
    private Place rootPlace;

    /**
     * All places associated with this device.
     */
    private List<Place> allPlaces;

    /**
     * Viewable root places.
     */
    private List<Place> rootPlaces;

    /**
     * Place hash map. Places could appear multiple times in the fullPlaceSet and this hash map to
     * make it easier to access the Places but because they are referenced by pointers this way
     * it will require less memory then just duping data.
     */
    private Map<String, Place> placesById;

    /**
     * Devices sorted by their placeOIDs so that you dont need to access each one separately
     */
    private Map<String, List<Device>> devicesByPlaceOID = null;

    /**
     * UIClasses are sorted by their placeOIDs so that you dont need to access each one separately
     */
    private Map<String, List<UiClass>> uiClassByPlaceOID = null;

    /**
     * Reverse of uiClassByPlaceOID: for each UI class, the OIDs of the places that hold at least
     * one device of that class; addDevice keeps each list sorted and free of duplicates.
     */
    private Map<UiClass, List<String>> placeOIDByUiClass = null;

    /**
     * Maps each listener to itself and acts as a set, so registering the same listener twice still
     * yields one callback. ConcurrentHashMap lets listeners register or unregister while a posted
     * notification iterates keySet, and it rejects null keys.
     */
    private Map<DeviceAreaManagerListener, DeviceAreaManagerListener> mListeners = new ConcurrentHashMap<>();

    /**
     * Pending update and relocate requests: the request id returned by EPPlaceRequest, mapped to
     * the OID of the place concerned. An entry leaves when its request completes or fails.
     */
    private Map<Integer, String> mUpdatedPlaces = new HashMap<>();
    /**
     * Pending create requests, keyed by request id. The value is the new place's label, because no
     * OID exists yet; that label is reported as the name on failure.
     */
    private Map<Integer, String> mCreatedPlaces = new HashMap<>();
    /**
     * Pending delete requests: request id mapped to the OID of the place being deleted.
     */
    private Map<Integer, String> mDeletedPlaces = new HashMap<>();

    /**
     * Handler to notify listeners on the main thread
     */
    private Handler mHandler = null;


    /**
     * Singleton!
     */
    private PlaceManager() {

    }

    /**
     * Double-checked locking: the volatile field makes a thread that sees a non-null instance also
     * see it fully built, and only the first caller to pass the inner check creates it.
     */
    public static PlaceManager getInstance() {
        if(sInstance == null) {
            synchronized(PlaceManager.class) {
                if(sInstance == null) {
                    sInstance = new PlaceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * mHandler stays null until this runs, so every notify method depends on it. Registering with
     * EPRequestManager routes request callbacks here; the callbacks then act only on ids found in
     * the pending maps.
     */
    @Override
    public void initialize() {
        mHandler = new Handler(Looper.getMainLooper());
        EPRequestManager.getInstance().registerListener(this);
    }

    public void registerListener(DeviceAreaManagerListener listener) {
        mListeners.put(listener, listener);
    }

    public void unregisterListener(DeviceAreaManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Drops the place, device and UI-class indexes and all listeners. The pending request maps and
     * the registration with EPRequestManager are left as they are.
     */
    @Override
    public void clear() {
        clearPlaces();
        mListeners.clear();
    }

    /**
     * Each collection is emptied before the field is nulled. Setters store the caller's
     * collections and getters hand out the live ones, so any list or map shared that way is
     * emptied as well. Afterwards lookups return null or empty results.
     */
    private void clearPlaces() {
        if(rootPlaces != null) {
            rootPlaces.clear();
            rootPlaces = null;
        }
        if(allPlaces != null) {
            allPlaces.clear();
            allPlaces = null;
        }
        if(placesById != null) {
            placesById.clear();
            placesById = null;
        }
        if (devicesByPlaceOID != null) {
            devicesByPlaceOID.clear();
            devicesByPlaceOID = null;
        }
        if (uiClassByPlaceOID != null) {
            uiClassByPlaceOID.clear();
            uiClassByPlaceOID = null;
        }
        if (placeOIDByUiClass != null) {
            placeOIDByUiClass.clear();
            placeOIDByUiClass = null;
        }
        rootPlace = null;
    }

    /**
     * Sorts in place by Place's natural ordering; does nothing before any places are loaded.
     */
    public void sortRootPlaces() {
        if (rootPlaces == null) {
            return;
        }
        Collections.sort(rootPlaces);
    }

    /**
     * Returns null when no places are loaded or the OID is unknown.
     */
    public Place getPlaceById(String placeOID) {
        return placesById != null ? placesById.get(placeOID) : null;
    }

    /**
     * Returns the live list from the index, so changes made by the caller alter the index. Returns
     * null for an unknown place.
     */
    public List<UiClass> getUiClassByPlaceOID(String placeOID) {
        return uiClassByPlaceOID != null ? uiClassByPlaceOID.get(placeOID) : null;
    }

    /**
     * Built fresh from DeviceManager's setup devices rather than from the cached
     * devicesByPlaceOID. For example, A and B in "p1" and C in "p2" give {p1:[A,B], p2:[C]}. List
     * order follows getAllSetupDevices, and a device with a null place OID is grouped under the
     * null key.
     */
    public Map<String, List<Device>> getAllDevicesByPlaceOID() {
        Map<String, List<Device>> allDevicesByPlaceOID = new HashMap<>();
        List<Device> devices = DeviceManager.getInstance().getAllSetupDevices();
        for (Device d : devices) {
            List<Device> deviceList = allDevicesByPlaceOID.get(d.getPlaceOID());
            if (deviceList == null) {
                deviceList = new ArrayList<>();
                allDevicesByPlaceOID.put(d.getPlaceOID(), deviceList);
            }
            deviceList.add(d);
        }

        return allDevicesByPlaceOID;
    }


    public List<Device> getDevicesByPlaceOID(String placeOID) {
        return getDevicesByPlaceOID(placeOID, false);
    }

    /**
     * With withoutSensors, returns a new list holding every non-sensor device, in the stored
     * (sorted) order. Otherwise returns the live list, or an immutable empty list when no devices
     * are known, so callers must not add to that result.
     */
    public List<Device> getDevicesByPlaceOID(String placeOID, boolean withoutSensors) {
        if (devicesByPlaceOID == null) {
            return Collections.emptyList();
        }

        if (withoutSensors && devicesByPlaceOID.get(placeOID) != null) {
            List<Device> fullDeviceList = devicesByPlaceOID.get(placeOID);
            List<Device> returnedList = new ArrayList<>();
            for (Device device : fullDeviceList) {
                if (device.getDeviceType() != DeviceType.TYPE_SENSOR) {
                    // Don't return sensors
                    returnedList.add(device);
                }
            }
            return returnedList;
        }

        List<Device> deviceList = devicesByPlaceOID.get(placeOID);
        return deviceList == null ? Collections.<Device>emptyList() : deviceList;
    }

    /**
     * Requires placeOIDByUiClass to exist, either from the first addDevice or from
     * setPlaceOIDByUiClass. Returns the live list, or null for an unknown class.
     */
    protected List<String> getPlaceOIDByUiClass(UiClass uc) {
        return placeOIDByUiClass.get(uc);
    }

    /**
     * Replaces the place collections instead of merging: fresh structures are built and every
     * place is re-added. Null input leaves the old state untouched. An empty list leaves the three
     * place collections empty. The device and UI-class maps are not touched.
     */
    public void addPlacesToManager(List<Place> allPlacesToAdd) {

        if (allPlacesToAdd == null) {
            return;
        }

        // Fresh objects rather than clear(), so lists and maps handed out earlier keep their old
        // contents.
        rootPlaces = new ArrayList<>();
        allPlaces = new ArrayList<>();
        placesById = new HashMap<>();

        for (Place place : allPlacesToAdd) {
            addPlaceToManager(place);
        }
    }

    /**
     * Merges instead of replacing; null or empty input is ignored, so this call can never empty
     * the collections. Stale places are pruned only when the new list is shorter. For example,
     * current A–E with new A,B,F prunes C,D,E and ends with A,B,F. New A,B,C,D,F (same size)
     * prunes nothing and ends with A–F.
     */
    public void addAllPlacesToManager(List<Place> allPlacesToAdd) {
        if ((allPlacesToAdd == null) || allPlacesToAdd.isEmpty()) {
            return;
        }

        if (allPlaces == null) {
            allPlaces = new ArrayList<>();
        }

        // rootPlaces and placesById must already exist here. The add methods create them together
        // with allPlaces. Membership uses Place.equals through List.contains.
        if(allPlacesToAdd.size() < allPlaces.size()) {
            // Remove old places
            List<Place> rootPlacesForZone = rootPlaces;
            Iterator<Place> rootPlaceIterator = rootPlacesForZone.iterator();
            while (rootPlaceIterator.hasNext()) {
                if(!allPlacesToAdd.contains(rootPlaceIterator.next())) {
                    rootPlaceIterator.remove();
                }
            }
            rootPlaces = rootPlacesForZone;

            List<Place> allPlacesForZone = allPlaces;
            Iterator<Place> placeIterator = allPlacesForZone.iterator();
            while (placeIterator.hasNext()) {
                if(!allPlacesToAdd.contains(placeIterator.next())) {
                    placeIterator.remove();
                }
            }
            allPlaces = allPlacesForZone;

            Map<String, Place> placesByIdForZone = placesById;
            // Matching is by value, so a place is dropped whatever key it is stored under.
            Iterator<Map.Entry<String, Place>> entryIterator = placesByIdForZone.entrySet().iterator();
            while (entryIterator.hasNext()) {
                if(!allPlacesToAdd.contains(entryIterator.next().getValue())) {
                    entryIterator.remove();
                }
            }
            placesById = placesByIdForZone;
        }

        for (Place place : allPlacesToAdd) {
            addPlaceToManager(place);
        }
    }

    /**
     * Inserts the given place in to the PlaceManager's data structures.
     */
    public void addPlaceToManager(Place placeToAdd) {
        if(placeToAdd == null) {
            return;
        }

        // Each collection is created lazily, so a single place can be added without a prior bulk
        // load.
        if ((rootPlaces == null)) {
            rootPlaces = new ArrayList<>();
        }

        // init the _allPlaces here in case it's not the rootPlace it's being added
        if (allPlaces == null) {
            allPlaces = new ArrayList<>();
        }

        if ((placesById == null)) {
            placesById = new HashMap<>();
        }

        String placeType = placeToAdd.getPlaceType();

        // A place with a null or empty type is skipped entirely: it is not indexed and its
        // children are not visited.
        if (!TextUtils.isEmpty(placeType)) {
            try {
                // Root test: numeric type ≥ 100, or isRootPlace. "250" is always root. "3" is root
                // only if isRootPlace. "abc" throws NumberFormatException and falls into the catch
                // below, where only isRootPlace decides.
                int placeValue = Integer.parseInt(placeType);
                if((placeValue >= 100) || (placeToAdd.isRootPlace())){

                    // Remove-then-add replaces an equal place with the new object and moves it to
                    // the end, so the list holds at most one equal entry.
                    if (rootPlaces.contains(placeToAdd)) {
                        rootPlaces.remove(placeToAdd);
                    }

                    rootPlaces.add(placeToAdd);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                if (placeToAdd.isRootPlace()) {
                    if (rootPlaces.contains(placeToAdd)) {
                        rootPlaces.remove(placeToAdd);
                    }

                    rootPlaces.add(placeToAdd);
                }
            }

            // Same replace-to-end rule for allPlaces; placesById then maps the OID to the newest
            // object.
            if (allPlaces.contains(placeToAdd)) {
                allPlaces.remove(placeToAdd);
            }

            // Add in to the allPlaces set.
            allPlaces.add(placeToAdd);

            //add it to the map
            placesById.put(placeToAdd.getPlaceOID(), placeToAdd);

            //recursively add any children
            List<Place> childrenPlaces = placeToAdd.getChildren();
            // Children are added after their parent, so allPlaces ends up in depth-first
            // pre-order.
            if(childrenPlaces != null) {
                for(Place childPlace : childrenPlaces) {
                    addPlaceToManager(childPlace);
                }
            }

            // Runs after every indexed place, including each recursive child, and gives rootPlace
            // the whole flat allPlaces list, not just direct children. Needs rootPlace set
            // beforehand.
            rootPlace.setChildren(allPlaces);
        }
    }

    /**
     * Besides places, this also drops the device and UI-class indexes, but keeps listeners.
     */
    public void removeAllPlacesFromManager() {
        clearPlaces();
    }

    /**
     * Rebuilds the UI class's place list from its other devices, then unlinks the class from the
     * removed device's place if no other device of that class is left there. Example: class L with
     * d1 in "kitchen" and d2 in "hall": removing d2 gives L → ["kitchen"], and L leaves
     * uiClassByPlaceOID["hall"]. The rebuilt list follows the class's device order rather than
     * sorted order.
     */
    public void removeDevice(Device deviceToRemove) {
        if (deviceToRemove == null) {
            return;
        }
        UiClass uiClassFromDevice = deviceToRemove.getUiClass();
        if ((placeOIDByUiClass != null) && (uiClassFromDevice != null)) {
            List<String> allOIDs = new ArrayList<>();
            List<Device> deviceList = uiClassFromDevice.getDevices();


            for (Device deviceFromUiClass : deviceList) {
                // Exclusion is by identity, so another Device object equal to the removed one
                // still contributes its place OID. Repeated OIDs are listed once.
                if ((deviceFromUiClass == deviceToRemove) || allOIDs.contains(deviceFromUiClass.getPlaceOID())) {
                    continue;
                }

                allOIDs.add(deviceFromUiClass.getPlaceOID());
            }
            placeOIDByUiClass.put(uiClassFromDevice, allOIDs);
        }

        if (uiClassByPlaceOID != null) {
            // Reads the list rebuilt above, so placeOIDByUiClass must exist whenever
            // uiClassByPlaceOID does; addDevice creates both.
            List<String> listOIDFromUIClass = placeOIDByUiClass.get(uiClassFromDevice);
            if ((listOIDFromUIClass != null) &&
                (deviceToRemove != null) &&
                (deviceToRemove.getPlaceOID() != null) && !listOIDFromUIClass.contains(
                deviceToRemove.getPlaceOID())) {
                List<UiClass> uiClassList = uiClassByPlaceOID.get(deviceToRemove.getPlaceOID());
                if (uiClassList != null) {
                    uiClassList.remove(uiClassFromDevice);
                }
            }
        }


        if (devicesByPlaceOID == null) {
            return;
        }

        List<Device> deviceList = devicesByPlaceOID.get(deviceToRemove.getPlaceOID());
        if (deviceList != null) {
            // Removal uses Device.equals. A list left empty has its key removed, so the map holds
            // only places that still have devices.
            deviceList.remove(deviceToRemove);
            if (deviceList.isEmpty()) {
                devicesByPlaceOID.remove(deviceToRemove.getPlaceOID());
            }
        }
    }

    /**
     * Unlinks the class from every place it is listed under, then drops its own entry. Its devices
     * stay in devicesByPlaceOID. uiClassByPlaceOID must exist whenever the class has place OIDs.
     */
    public void removeUiClass(UiClass uiClassToRemove) {
        if (uiClassToRemove == null) {
            return;
        }
        if (placeOIDByUiClass == null) {
            return;
        }

        List<String> allOIDs = placeOIDByUiClass.get(uiClassToRemove);
        if ((allOIDs != null) && !allOIDs.isEmpty()) {
            for (String OID : allOIDs) {
                List<UiClass> uiClassList = uiClassByPlaceOID.get(OID);
                if (uiClassList != null) {
                    uiClassList.remove(uiClassToRemove);
                }
            }
        }
        placeOIDByUiClass.remove(uiClassToRemove);
    }

    /**
     * Linear search with case-insensitive URL match. ["a/1","A/2"] searched for "a/2" gives 1; no
     * match gives -1. Every device URL must be non-null.
     */
    private int indexOfDeviceInArray(List<Device> deviceList, String deviceURL) {

        int i = 0;
        for (Device device : deviceList) {
            if (device.getDeviceUrl().equalsIgnoreCase(deviceURL)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * Unlinks the UiClass from the place when no device of that class is left in the place.
     */
    private void unlinkUiClassFromPlace(UiClass uiClass, String placeOID, List<Device> placeDevices) {
        if (uiClass == null) {
            return;
        }
        // The link is kept if any device still in the place has an equal UI class. Callers pass
        // the list after the old device has already been removed from it.
        for (Device device : placeDevices) {
            if (uiClass.equals(device.getUiClass())) {
                return;
            }
        }
        if ((uiClassByPlaceOID != null) && (uiClassByPlaceOID.get(placeOID) != null)) {
            uiClassByPlaceOID.get(placeOID).remove(uiClass);
        }
        if ((placeOIDByUiClass != null) && (placeOIDByUiClass.get(uiClass) != null)) {
            placeOIDByUiClass.get(uiClass).remove(placeOID);
        }
    }

    /**
     * deviceToAdd must be non-null. Example: device "x" of class L sits alone in "p1" and arrives
     * with place "p2". It is removed from p1 and L is unlinked from p1. The device is then added
     * to p2 and L is linked to "p2" in both maps.
     */
    public void addDevice(Device deviceToAdd) {
        if (TextUtils.isEmpty(deviceToAdd.getPlaceOID())) {
            return;
        }
        if (deviceToAdd.getUiClass() == null) {
            return;
        }

        // init the devicesByPlaceOID here in case it's not the rootPlace it's being added.
        if (devicesByPlaceOID == null) {
            devicesByPlaceOID = new HashMap<>();
        }

        // ensuring the object exists in the other map. It could have changed!
        for (Map.Entry<String, List<Device>> entry : devicesByPlaceOID.entrySet()) {
            int indexOfObject = indexOfDeviceInArray(entry.getValue(), deviceToAdd.getDeviceUrl());
            if (indexOfObject != -1) {
                Device oldDevice = entry.getValue().remove(indexOfObject);
                unlinkUiClassFromPlace(oldDevice.getUiClass(), entry.getKey(), entry.getValue());
            }
        }

        List<Device> deviceList = devicesByPlaceOID.get(deviceToAdd.getPlaceOID());
        if (deviceList == null) {
            deviceList = new ArrayList<>();
            devicesByPlaceOID.put(deviceToAdd.getPlaceOID(), deviceList);
        }

        deviceList.add(deviceToAdd);
        try {
            // Sorts by Device's natural ordering. A failure inside compareTo is logged, and the
            // device stays in the list.
            Collections.sort(deviceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // add here also ui class and place oid by ui class

        // init the uiClassByPlaceOID here in case it's not the rootPlace it's being added.
        if (uiClassByPlaceOID == null) {
            uiClassByPlaceOID = new HashMap<>();
        }

        List<UiClass> uiList = uiClassByPlaceOID.get(deviceToAdd.getPlaceOID());
        if (uiList == null) {
            uiList = new ArrayList<>();
            uiClassByPlaceOID.put(deviceToAdd.getPlaceOID(), uiList);
        }

        // Replace-then-add keeps one entry per UI class, holding the newest object, sorted by
        // UiClass ordering; this sort has no catch.
        if (uiList.contains(deviceToAdd.getUiClass())) {
            uiList.remove(deviceToAdd.getUiClass());
        }

        uiList.add(deviceToAdd.getUiClass());
        Collections.sort(uiList);

        // create the placeOIDByUiClass
        if (placeOIDByUiClass == null) {
            placeOIDByUiClass = new HashMap<>();
        }

        List<String> placeList = placeOIDByUiClass.get(deviceToAdd.getUiClass());
        if (placeList == null) {
            placeList = new ArrayList<>();
            placeOIDByUiClass.put(deviceToAdd.getUiClass(), placeList);
        }

        // Same rule for place OIDs, sorted as strings: adding "p10" to ["p2"] gives ["p10","p2"].
        if (placeList.contains(deviceToAdd.getPlaceOID())) {
            placeList.remove(deviceToAdd.getPlaceOID());
        }

        placeList.add(deviceToAdd.getPlaceOID());
        Collections.sort(placeList);
    }

    /**
     * Remove the given place from the PlaceManager's data structures.
     */
    public void removePlaceFromManager(Place placeToRemove) {

        // Mirrors addPlaceToManager's root test and indexing. Devices of the removed place get the
        // root place's OID, but they are not added to the root's list in devicesByPlaceOID, and
        // the UI-class maps are left unchanged.
        if(placeToRemove == null) {
            return;
        }

        String placeType = placeToRemove.getPlaceType();

        // An empty type means nothing is removed, matching addPlaceToManager, which never indexes
        // such places.
        if (!TextUtils.isEmpty(placeType)) {
            try {
                int placeValue = Integer.parseInt(placeType);
                if((placeValue >= 100) || (placeToRemove.isRootPlace())) {
                    if ((rootPlaces != null) && rootPlaces.contains(placeToRemove)) {
                        rootPlaces.remove(placeToRemove);
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                if (placeToRemove.isRootPlace()) {
                    if ((rootPlaces != null) && rootPlaces.contains(placeToRemove)) {
                        rootPlaces.remove(placeToRemove);
                    }
                }
            }

            // Remove the place out of the allPlaces set.
            if ((allPlaces != null) && allPlaces.contains(placeToRemove)) {
                allPlaces.remove(placeToRemove);
            }

            //remove place out of the map
            if (placesById != null) {
                placesById.remove(placeToRemove.getPlaceOID());
            }

            if (devicesByPlaceOID != null) {
                List<Device> deviceList = devicesByPlaceOID.get(placeToRemove.getPlaceOID());
                if (deviceList != null) {
                    for (Device device : deviceList) {
                        // Updates both the indexed object and DeviceManager's device with the same
                        // URL, which can be a different instance. Requires rootPlace to be set and
                        // every URL to be known to DeviceManager.
                        device.setPlaceOID(rootPlace.getPlaceOID());
                        Device currentDevice = DeviceManager.getInstance().getDeviceByUrl(
                            device.getDeviceUrl());
                        currentDevice.setPlaceOID(rootPlace.getPlaceOID());
                    }
                }
                devicesByPlaceOID.remove(placeToRemove.getPlaceOID());
            }

            //recursively remove any children
            List<Place> childrenPlaces = placeToRemove.getChildren();
            // Children are removed after their parent, recursively, so their devices also move to
            // the root place.
            if(childrenPlaces != null) {
                for(Place childPlace : childrenPlaces) {
                    removePlaceFromManager(childPlace);
                }
            }
        }
    }

    /**
     * When a place is deleted, we have to move all its Devices to the rootPlace
     */
    private void updateDevicesPlaceOIDFromDeletedPlace(String placeOID) {

        // Moves the list only when both the root place and the deleted place have entries.
        // Otherwise the deleted place's entry stays in the map. Moved devices are appended to the
        // root's list without re-sorting.
        if ((devicesByPlaceOID.get(getRootPlace().getPlaceOID()) != null) &&
            (devicesByPlaceOID.get(placeOID) != null)) {
            List<Device> deviceToAdd = new ArrayList<>();
            for (Device deviceTmp : devicesByPlaceOID.get(placeOID)) {
                deviceToAdd.add(deviceTmp);
            }

            devicesByPlaceOID.get(getRootPlace().getPlaceOID()).addAll(deviceToAdd);
            devicesByPlaceOID.remove(placeOID);
        }

        // don't forget to update all the devices.
        List<Device> devicesArr = DeviceManager.getInstance().getAllSetupDevices();
        if (devicesArr == null) {
            return;
        }
        String rootPlaceOID = getRootPlace().getPlaceOID();
        // Case-insensitive match: a device in "Kitchen" moves when placeOID is "kitchen". Devices
        // with a null OID are skipped.
        for (Device deviceToUpdate : devicesArr) {
            if ((deviceToUpdate.getPlaceOID() != null) && deviceToUpdate.getPlaceOID()
                .equalsIgnoreCase(placeOID)) {
                deviceToUpdate.setPlaceOID(rootPlaceOID);
            }
        }
    }

    /**
     * Each notify method posts one Runnable to the main thread and reads the listener set when it
     * runs, so a listener registered after the post but before the run is also called.
     */
    public void notifyPlaceEvent() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceAreaEvent();
                }
            }
        });
    }

    /**
     * The place OID is captured final for the posted Runnable.
     */
    public void notifyPlaceCreated(final String placeOID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceCreatedEvent(placeOID);
                }
            }
        });
    }

    /**
     * name is the label recorded in mCreatedPlaces, since a failed creation has no OID.
     */
    protected void notifyPlaceCreationFailed(final String name, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceCreationFailed(name, message);
                }
            }
        });
    }

    /**
     * Delivers onPlaceDeletedEvent on the main thread.
     */
    public void notifyPlaceDeleted(final String placeOID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceDeletedEvent(placeOID);
                }
            }
        });
    }

    /**
     * message is the error type's text from onRequestError.
     */
    protected void notifyPlaceDeleteFailed(final String placeOID, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceDeleteFailed(placeOID, message);
                }
            }
        });
    }

    /**
     * Delivers onPlaceUpdatedEvent on the main thread.
     */
    public void notifyPlaceUpdated(final String placeOID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceUpdatedEvent(placeOID);
                }
            }
        });
    }

    /**
     * Also used for relocation failures, which share mUpdatedPlaces.
     */
    protected void notifyPlaceUpdateFailed(final String placeOID, final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DeviceAreaManagerListener listener : mListeners.keySet()) {
                    listener.onPlaceUpdateFailed(placeOID, message);
                }
            }
        });
    }

    // Places
    @Deprecated
    public void startCreatePlace(String placeOID, String placeType, String name) {
        // Passes null as the last argument of the post data.
        startCreatePlace(placeOID, new EPPostDataCreatePlace(placeType, name, null));
    }

    @Deprecated
    public void startCreatePlace(String placeOID, String placeType, String name, String lat_long) {
        // lat_long goes in as the post data's last constructor argument.
        startCreatePlace(placeOID, new EPPostDataCreatePlace(placeType, name, lat_long));
    }

    /**
     * A null or empty parent OID falls back to the root place, which must then be set. data must
     * be non-null. The request id maps to the label so that a failure can be reported by name.
     */
    public void startCreatePlace(String placeOID, EPPostDataCreatePlace data) {
        if (TextUtils.isEmpty(placeOID)) {
            placeOID = rootPlace.getPlaceOID();
        }

        int placeResponseId = EPPlaceRequest.createPlace(placeOID, data.getType(), data.getLabel(), data.getMetadata());
        mCreatedPlaces.put(placeResponseId, data.getLabel());
    }

    public void startDeletePlace(String placeOID) {
        // The local place index does not change here or on completion; only the pending entry is
        // tracked.
        int placeResponseId = EPPlaceRequest.deletePlace(placeOID);
        mDeletedPlaces.put(placeResponseId, placeOID);
    }

    public void startUpdatePlace(Place updatedPlace) {
        // A null place sends nothing.
        if (updatedPlace == null) {
            return;
        }
        int placeResponseId = EPPlaceRequest.updatePlace(updatedPlace);
        mUpdatedPlaces.put(placeResponseId, updatedPlace.getPlaceOID());
    }

    public void startRelocatePlace(String oidToMove, String targetPlaceOID) {
        // Relocation is tracked with updates, so a failure arrives as onPlaceUpdateFailed carrying
        // the moved place's OID.
        int placeResponseId = EPPlaceRequest.relocatePlace(oidToMove, targetPlaceOID);
        mUpdatedPlaces.put(placeResponseId, oidToMove);
    }

    @Override
    public void onRequestError(EposError.Network request) {
        // The pending maps are checked in order update, create, delete. The first match notifies
        // with the error type's text and removes the entry. Ids found in none of them are ignored.
        final int requestId = request.getRequestId();
        request.getStatusCode();
        request.getDetails();
        request.getContent().getBytes();
        final EPRequest.Error error = request.getErrorType();
        request.getHeaders();
        if (mUpdatedPlaces.containsKey(requestId)) {
            notifyPlaceUpdateFailed(mUpdatedPlaces.get(requestId), error.toString());
            mUpdatedPlaces.remove(requestId);
        } else if (mCreatedPlaces.containsKey(requestId)) {
            notifyPlaceCreationFailed(mCreatedPlaces.get(requestId), error.toString());
            mCreatedPlaces.remove(requestId);
        } else if (mDeletedPlaces.containsKey(requestId)) {
            notifyPlaceDeleteFailed(mDeletedPlaces.get(requestId), error.toString());
            mDeletedPlaces.remove(requestId);
        }
    }

    /**
     * Starts need no tracking.
     */
    @Override
    public void onRequestStarted(final int id, final String url) {

    }

    /**
     * Success only forgets the pending id. No success notification is posted, and the place
     * structures are not changed here.
     */
    @Override
    public void onRequestComplete(final int id, final byte[] data, final String details, final Map<String, String> headers) {
        if (mUpdatedPlaces.containsKey(id)) {
            mUpdatedPlaces.remove(id);
        } else if (mCreatedPlaces.containsKey(id)) {
            mCreatedPlaces.remove(id);
        } else if (mDeletedPlaces.containsKey(id)) {
            mDeletedPlaces.remove(id);
        }
    }

    /**
     * Reads the whole stream and returns its "placeOID" field, so {"placeOID":"p7"} gives "p7".
     * Malformed JSON or a missing key returns an empty string.
     */
    private String parseCreatedPlaceOID(InputStream stream) {
        String json = StringUtils.convertStreamToString(stream);
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getString("placeOID");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Setters store the given collections as they are, so later changes on either side are shared,
     * and clearPlaces will empty them.
     */
    public void setAllPlaces(List<Place> _allPlaces) {
        allPlaces = _allPlaces;
    }

    public void setDevicesByPlaceOID(Map<String, List<Device>> _devicesByPlaceOID) {
        devicesByPlaceOID = _devicesByPlaceOID;
    }

    public void setPlaceOIDByUiClass(Map<UiClass, List<String>> _placeOIDByUiClass) {
        placeOIDByUiClass = _placeOIDByUiClass;
    }

    public void setPlacesById(Map<String, Place> _placesById) {
        placesById = _placesById;
    }

    public void setRootPlace(Place rootPlace) {
        this.rootPlace = rootPlace;
    }

    public void setRootPlaces(List<Place> rootPlaces) {
        this.rootPlaces = rootPlaces;
    }

    /**
     * Requires a HashMap specifically, though the field is typed as a Map.
     */
    public void setUiClassByPlaceOID(HashMap<String, List<UiClass>> _uiClassByPlaceOID) {
        uiClassByPlaceOID = _uiClassByPlaceOID;
    }

    /**
     * Returns the live map, or null before the first addDevice.
     */
    protected Map<UiClass, List<String>> getAllPlaceOIDByUiClass() {
        return placeOIDByUiClass;
    }

    /**
     * Returns the live list, or null before places are loaded or after they are cleared.
     */
    public List<Place> getAllPlaces() {
        return allPlaces;
    }

    /**
     * Returns the live map, or null before the first addDevice.
     */
    protected Map<String, List<UiClass>> getAllUiClassByPlaceOID() {
        return uiClassByPlaceOID;
    }

    public Place getRootPlace() {
        return rootPlace;
    }

    /**
     * Returns the live list, so sortRootPlaces reorders what callers already hold.
     */
    public List<Place> getRootPlaces() {
        return rootPlaces;
    }
}
