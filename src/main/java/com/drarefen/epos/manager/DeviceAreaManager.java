/*
 * Process-wide registry of places, zones and device areas that answers lookups and keeps a local
 * place list in step with server poll events. initialize() must run first so the instance receives
 * poll events and request results. PlaceCreated and PlaceUpdated events start a full place fetch
 * whose request id is remembered; onRequestComplete parses only responses for those ids, replaces
 * the place list and notifies listeners. PlaceDeleted events drop the place locally and notify at
 * once. Area queries combine PlaceManager and ZoneManager data rather than the list kept here.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.DeviceAreaManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.models.DeviceArea;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.Zone;
import com.drarefen.epos.parsers.JSONPlaceParser;
import com.drarefen.epos.provider.device.EPDeviceRequest;
import com.drarefen.epos.provider.place.EPPlaceRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.uiclass.UiClass;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceAreaManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener
{
    public static final Class<DeviceAreaManager> TAG = DeviceAreaManager.class;
    /**
     * Volatile so the double-checked lock in getInstance() publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceAreaManager sInstance;
    /**
     * Each listener maps to itself, so the concurrent map works as a set: registering twice keeps
     * one entry, and listeners can be added or removed while notifyDeviceAreaEvent() iterates.
     */
    private Map<DeviceAreaManagerListener, DeviceAreaManagerListener> mListeners;
    /**
     * Ids of relocation requests started by startRelocateDevice().
     */
    private List<Integer> mSetupRelocatedRequest;
    /**
     * Ids of outstanding place-list fetches; onRequestComplete handles only responses whose id is
     * in this list.
     */
    private List<Integer> m_place_update_request;
    private List<Place> mAllPlace;
    private Place mRootPlace;
    private List<Zone> mZones;
    private Object mLock = new Object();

    public static DeviceAreaManager getInstance()
    {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (sInstance == null)
        {
            synchronized (DeviceAreaManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DeviceAreaManager();
                }
            }
        }

        return sInstance;
    }

    private DeviceAreaManager()
    {
        mRootPlace = null;
        mListeners = new ConcurrentHashMap<DeviceAreaManagerListener, DeviceAreaManagerListener>();
        mAllPlace = new ArrayList<Place>();
        mSetupRelocatedRequest = new ArrayList<Integer>();
        m_place_update_request = new ArrayList<Integer>();
        mZones = new ArrayList<Zone>();
    }

    @Override
    public void initialize()
    {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear()
    {
        // Pending request ids are dropped too, so fetches started before the call are ignored when
        // they complete.
        mListeners.clear();
        mAllPlace.clear();
        mRootPlace = null;
        mSetupRelocatedRequest.clear();
        m_place_update_request.clear();
        mZones.clear();
    }

    public void registerListener(DeviceAreaManagerListener listener)
    {
        mListeners.put(listener, listener);
    }

    public void unregisterListener(DeviceAreaManagerListener listener)
    {
        mListeners.remove(listener);
    }

    void setAllPlaces(List<Place> allPlace)
    {
        // Replaces the contents in place, so references obtained earlier from getAllPlace() see
        // the new places.
        mAllPlace.clear();
        mAllPlace.addAll(allPlace);
    }

    void setZones(List<Zone> zones)
    {
        mZones.clear();
        mZones.addAll(zones);
    }

    public Place getPlaceById(String placeOID)
    {
        // Ids match case-sensitively; a null or unknown id returns null.
        if (placeOID != null)
        {
            for (Place place : mAllPlace)
            {
                if (place.getPlaceOID().equals(placeOID))
                {
                    return place;
                }
            }
        }
        return null;
    }

    public List<Device> getDevicesByPlaceOID(String placeOID)
    {
        List<Device> devices = new ArrayList<Device>();
        // The comparison ignores case, and a null placeOID matches nothing because
        // equalsIgnoreCase(null) is false, giving an empty list.
        for (Device device : DeviceManager.getInstance().getDevices())
        {
            if (device.getPlaceOID() != null)
            {
                if (device.getPlaceOID().equalsIgnoreCase(placeOID))
                {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public DeviceArea getDeviceAreaById(String oid)
    {
        // The whole id map is rebuilt on every call, so each lookup costs a full pass over places,
        // root and zones.
        return getAllDeviceAreaById().get(oid);
    }

    public Map<String, DeviceArea> getAllDeviceAreaById()
    {
        // When two areas share an oid, the one added later wins: zones over the root place, and
        // the root over ordinary places.
        Map<String, DeviceArea> map = new HashMap<String, DeviceArea>();
        for (DeviceArea area : getAllDeviceArea())
        {
            map.put(area.getOid(), area);
        }
        return map;
    }

    public List<DeviceArea> getAllDeviceArea()
    {
        List<DeviceArea> allArea = new ArrayList<DeviceArea>();
        // Reads from PlaceManager and ZoneManager, not from mAllPlace or mZones held in this
        // class.
        List<Place> list = PlaceManager.getInstance().getAllPlaces();
        if (list != null)
        {
            allArea.addAll(list);
        }
        if (PlaceManager.getInstance().getRootPlace() != null)
        {
            allArea.add(PlaceManager.getInstance().getRootPlace());
        }
        allArea.addAll(ZoneManager.getInstance().getZoneList());
        return allArea;
    }

    public List<Device> getDevicesByAreaOID(String areaOID)
    {
        List<Device> devices = new ArrayList<Device>();
        // Place devices come first, then zone devices; an id known to both managers contributes
        // both sets.
        devices.addAll(PlaceManager.getInstance().getDevicesByPlaceOID(areaOID, true));
        List<Device> zoneDevices = ZoneManager.getInstance().getDevicesByZoneOID(areaOID);
        if (zoneDevices != null)
        {
            devices.addAll(zoneDevices);
        }
        return devices;
    }

    public List<UiClass> getUiClassByAreaOID(String areaOID)
    {
        List<UiClass> uiClasses = new ArrayList<UiClass>();
        // The area's type decides which manager is asked; an unknown id or any other type yields
        // an empty list.
        DeviceArea area = this.getDeviceAreaById(areaOID);
        if ((area != null) && (area.getAreaType() == DeviceArea.DeviceAreaType.place))
        {
            List<UiClass> uiClassList = PlaceManager.getInstance().getUiClassByPlaceOID(areaOID);
            if (uiClassList != null)
            {
                uiClasses.addAll(uiClassList);
            }
        }
        else if ((area != null) && (area.getAreaType() == DeviceArea.DeviceAreaType.zone))
        {
            uiClasses.addAll(ZoneManager.getInstance().getUiClassByZoneOID(areaOID));

        }
        return uiClasses;
    }

    public List<String> getListDeviceAreaByUiClass(UiClass uiClass, DeviceArea.DeviceAreaType areaType)
    {
        // Only place lookups are supported; any other type returns null, unlike the one-argument
        // overload, which returns an empty list.
        if (areaType == DeviceArea.DeviceAreaType.place)
        {
            return PlaceManager.getInstance().getPlaceOIDByUiClass(uiClass);
        }
        return null;
    }

    public List<String> getListDeviceAreaByUiClass(UiClass uiClass)
    {
        List<String> listArea = new ArrayList<String>();
        List<String> listPlace = PlaceManager.getInstance().getPlaceOIDByUiClass(uiClass);
        if (listPlace != null)
        {
            listArea.addAll(listPlace);
        }
        return listArea;
    }

    ///////////////////////////////
    //// RELOCATE A DEVICE ////////
    //// ///////////////////////////
    public void startRelocateDevice(String deviceOID, String targetPlaceOID)
    {
        // The request id is only recorded in mSetupRelocatedRequest; its completion is not handled
        // in this class.
        mSetupRelocatedRequest.add(EPDeviceRequest.startRelocateDevice(deviceOID, targetPlaceOID));
    }

    //////////////////////////////
    ////// CREATE, UPDATE AND DELETE PLACE //////
    /////// ////////////////////////////////////
    public void createPlaceWithParentOID(String parentOID, String name, String description)
    {
        createPlaceWithParentOID(parentOID, name, description, null);
    }

    public void createPlaceWithParentOID(String parentOID, String name, String description, String metadata)
    {
        // A null or empty parent falls back to the root place held here (set through
        // setRootPlace), or to an empty string when no root is known. For example,
        // createPlace("Kitchen", "desc") with root "R1" sends parent "R1".
        if (TextUtils.isEmpty(parentOID))
        {
            if (getRootPlace() != null)
            {
                parentOID = getRootPlace().getPlaceOID();
            }
            else
            {
                parentOID = "";
            }
        }
        EPPlaceRequest.createPlace(parentOID, name, description, metadata);
    }

    public void createPlace(String name, String description)
    {
        createPlaceWithParentOID(null, name, description);
    }

    public void startUpdatePlace(Place place)
    {
        if (place == null)
        {
            return;
        }
        // Only sends the request; the local list changes later, through onEventReceived and
        // onRequestComplete.
        EPPlaceRequest.updatePlace(place);
    }

    public void deletePlace(String placeOID)
    {
        EPPlaceRequest.deletePlace(placeOID);
    }

    // /////////////////////////////////////////////////////////////////////////
    // //////////////////////// POLL EVENT LISTENER
    // /////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onEventReceived(Event xmlEvent)
    {
    }

    @Override
    public void onEventReceived(EventPoll eventPoll)
    {
        if (eventPoll.getEventName().equalsIgnoreCase("PlaceCreatedEvent")
                || eventPoll.getEventName().equalsIgnoreCase("PlaceUpdatedEvent"))
        {
            // Created and updated events both trigger a full list fetch rather than a patch of one
            // entry; the returned id marks which completion to parse.
            m_place_update_request.add(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPlaces());
        }
        else if (eventPoll.getEventName().equalsIgnoreCase("PlaceDeletedEvent"))
        {
            // Matching ignores case. The break right after remove ends the for-each before its
            // iterator is used on the changed list. Listeners are told even when no place matched.
            for (Place place : mAllPlace)
            {
                if (place.getPlaceOID().equalsIgnoreCase(eventPoll.getPlaceOID()))
                {
                    mAllPlace.remove(place);
                    break;
                }
            }
            notifyDeviceAreaEvent();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////// REQUEST MANAGER LISTENER
/////////////////
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onRequestStarted(int requestId, String description)
    {
    }

    private void notifyDeviceAreaEvent()
    {
        // The concurrent key set is weakly consistent, so a listener that unregisters during its
        // callback raises no ConcurrentModificationException.
        for (DeviceAreaManagerListener listener : mListeners.keySet())
        {
            listener.onDeviceAreaEvent();
        }
    }

    @Override
    public void onRequestComplete(int requestId, byte[] data, String url, Map<String, String> responseHeaders)
    {
        // Responses for any other request id, including relocation requests, are ignored.
        if (m_place_update_request.contains(requestId))
        {
            JSONPlaceParser parser = new JSONPlaceParser();
            parser.parse(new ByteArrayInputStream(data));
            List<Place> list = parser.getPlaces();
            // The list is replaced before notifying so listeners read the new places.
            setAllPlaces(list);
            notifyDeviceAreaEvent();
            // Removes the handled id so the list holds only fetches still in flight.
            for(int i =0; i < m_place_update_request.size(); ++i)
            {
                if(m_place_update_request.get(i) == requestId) {
                    m_place_update_request.remove(i);
                }
            }
        }
    }

    @Override
    public void onRequestError(EposError.Network networkError)
    {
    }

    @Override
    public void onFetchError(EPRequest.Error xmlError, int errorCode, String description, EPError parseError)
    {
    }

    public List<Place> getAllPlace()
    {
        // Returns the live internal list, so callers see later updates, and any change they make
        // alters the cache.
        return mAllPlace;
    }

    void setRootPlace(Place placeRoot)
    {
        this.mRootPlace = placeRoot;
    }

    public Place getRootPlace()
    {
        return mRootPlace;
    }

    public List<Zone> getZones()
    {
        return mZones;
    }
}
