/*
 * Keeps a cached place list and root place and refreshes them from the server on place poll
 * events; create, update and delete work is queued as async operations through the inherited
 * addOperation(). Only one place-list fetch runs at a time: getPlacesReq holds its request id and
 * is reset to -1 when the response arrives or fails. A successful parse replaces the cache and
 * notifies listeners. addOrUpdatePlace() and localDeletePlace() patch the cache directly.
 * initialize() must run before events or responses reach the instance.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.DeviceType;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.EPPlaceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Place;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceCreateOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceDeleteOperation;
import com.drarefen.epos.models.asyncOperation.EPAsyncPlaceUpdateOperation;
import com.drarefen.epos.parsers.JSONPlaceParser;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Deprecated
public class EPPlaceManager extends EPAsyncManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {
    private static EPPlaceManager sInstance;

    /**
     * Null until places are first set or parsed, so getAllPlaces() can return null.
     */
    private List<Place> allPlaces = null;
    private Place rootPlace = null;

    /**
     * Id of the place-list fetch in flight, or -1 when none is pending.
     */
    private int getPlacesReq = -1;

    /**
     * A plain list; registration skips a listener already present, checked with contains().
     */
    private List<EPPlaceManagerListener> listeners = new ArrayList<EPPlaceManagerListener>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize() {
        // Register to Poll events for place changes
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
    }

    @Override
    public void clear() {
        // Unregisters from both sources so a cleared instance stops reacting; initialize() must be
        // called again to resume.
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        if (allPlaces != null) {
            allPlaces.clear();
        }
        rootPlace = null;
        listeners.clear();
    }

    public static EPPlaceManager getInstance() {
        if (sInstance == null) {
            synchronized (EPPlaceManager.class) {
                if (sInstance == null) {
                    sInstance = new EPPlaceManager();
                }
            }
        }
        return sInstance;
    }

    public void registerListener(EPPlaceManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(EPPlaceManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public Place getPlace(String placeOID) {
        if (allPlaces != null) {
            for (Place place : allPlaces) {
                // Ids compare ignoring case; a null placeOID returns null because
                // equalsIgnoreCase(null) is false.
                if (place.getPlaceOID().equalsIgnoreCase(placeOID)) {
                    return place;
                }
            }
        }
        return null;
    }

    /**
     * @param places the places to set
     */
    void setAllPlaces(List<Place> places) {
        // The list is created lazily, then its contents are replaced in place.
        if(allPlaces == null) {
            allPlaces = new ArrayList<Place>();
        }
        allPlaces.clear();
        allPlaces.addAll(places);
    }

    public void createPlace(String name, String description, String parentOid, String metadata, SingleAsyncOperationRunnable asyncOperation) {
        // The operation id is a random UUID with its dashes stripped, giving 32 hex characters.
        String operationOID = UUID.randomUUID().toString().replaceAll("-", "");
        Place place;
        // A null parent uses the cached root's id, so rootPlace must be loaded first. The new
        // place has a null OID and a creation time of 0.
        if (parentOid == null){
            place =  new Place(name, null, description, metadata, this.rootPlace.getPlaceOID(), 0L);
        }
        else{
            place = new Place(name, null, description, metadata, parentOid, 0L);
        }
        addOperation(new EPAsyncPlaceCreateOperation(operationOID, place, this), asyncOperation);
    }

    public void updatePlace(String oid, String name, String description, SingleAsyncOperationRunnable asyncOperation) {
        String operationOID = UUID.randomUUID().toString().replaceAll("-", "");
        Place place = getPlace(oid);
        // The oid must be in the cache: metadata, parent and creation time are copied from the
        // cached entry, and only the name and description change.
        Place updatedPlace = new Place(name, oid, description, place.getMetadata(), place.getParentPlaceOID(), place.getCreationTime());
        addOperation(new EPAsyncPlaceUpdateOperation(operationOID, updatedPlace, this), asyncOperation);
    }

    public void deletePlace(String placeOID, SingleAsyncOperationRunnable asyncOperation) {
        String operationOID = UUID.randomUUID().toString().replaceAll("-", "");
        addOperation(new EPAsyncPlaceDeleteOperation(operationOID, placeOID, this), asyncOperation);
    }

    // /////////////////////////////////////////////////////////////////////////
    // ///////////////// POLL EVENT LISTENER
    // ////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void onEventReceived(EventPoll eventPoll) {
        if (eventPoll.getEventName().equalsIgnoreCase("PlaceCreatedEvent")
                || eventPoll.getEventName().equalsIgnoreCase("PlaceUpdatedEvent")
                || eventPoll.getEventName().equalsIgnoreCase("PlaceDeletedEvent")) {
            // All three event kinds lead to the same full refetch, provided canHandleObjectOID
            // accepts the event's place id.
            if (canHandleObjectOID(eventPoll.getPlaceOID())) {
                retrieveAllPlaces();
            }
        }
    }

    @Override
    public void onEventReceived(Event xmlEvent) {
      // Not handled.
    }

    public List<Device> getDevicesByPlaceOID(String placeOID) {
        return getDevicesByPlaceOID(placeOID, false);
    }

    public List<Device> getDevicesByPlaceOID(String placeOID, boolean excludeSensor) {
        List<Device> devicesCut = new ArrayList<Device>();
        if (placeOID == null) {
            return devicesCut;
        }

        // With excludeSensor the sensor-free list is scanned, and the type check below still drops
        // TYPE_SENSOR entries; otherwise all setup devices are scanned. Ids compare exactly.
        List<Device> devices = DeviceManager.getInstance().getSetupDevicesExceptSensors();
        List<Device> tmpArray = (!excludeSensor) ? DeviceManager.getInstance().getSetupDevices() : devices;
        for (Device d : tmpArray) {
            if (d.getPlaceOID() != null) {
                if (d.getPlaceOID().equals(placeOID)) {
                    if(excludeSensor) {
                        if( d.getDeviceType() != DeviceType.TYPE_SENSOR) {
                            devicesCut.add(d);
                        }
                    }
                    else {
                        devicesCut.add(d);
                    }
                }
            }
        }
        return devicesCut;
    }

    private void retrieveAllPlaces() {
        // A fetch already in flight is reused, so a burst of events yields one request.
        if (getPlacesReq != -1) {
           // keep flag
        }
        else{
            getPlacesReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetPlaces();
        }
    }

    private void parseGetPlace(byte[] plist) {
        JSONPlaceParser parser = new JSONPlaceParser();
        boolean success = parser.parse(new ByteArrayInputStream(plist));
        // On a parse failure or parser error, the cache and root stay as they were and no listener
        // is notified.
        if (success && !parser.hasError()) {
            allPlaces = parser.getAllPlaces();
            rootPlace = parser.getRootPlace();
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (EPPlaceManagerListener listener : listeners) {
            listener.onPlacesChanged();
        }
    }

    public void addOrUpdatePlace(Place place) {
        // The root is checked first, so rootPlace must be non-null; other places require allPlaces
        // to be non-null.
        if(place.getPlaceOID().equalsIgnoreCase(rootPlace.getPlaceOID())){
            rootPlace = place;
        }
        else{
            int counter = 0;
            int index = -1;
            // The last matching index wins. For example, with allPlaces [A, B], updating B sets
            // index 1, while an unknown id is appended.
            for(Place place1 : allPlaces){
                if(place1.getPlaceOID().equalsIgnoreCase(place.getPlaceOID())){
                    index = counter;
                }
                counter ++;
            }
            if(index >= 0 && index < allPlaces.size()){
                allPlaces.set(index, place);
            }else {
                allPlaces.add(place);
            }
        }
        notifyListeners();
    }

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////// REQUEST MANAGER LISTENER
    // /////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void onRequestStarted(int requestID, String sender) {
        // No op
    }

    @Override
    public void onRequestComplete(int requestID, byte[] data, String stringUrl, Map<String, String> responseHeaders) {
        if (requestID == getPlacesReq) {
            parseGetPlace(data);
            // Cleared after parsing whether or not the parse succeeded, so the next event can
            // start a new fetch.
            getPlacesReq = -1;
        }
    }

    @Override
    public void onRequestError(EposError.Network networkError) {
        // Resetting on failure keeps a failed fetch from blocking later refreshes.
        if (getPlacesReq == networkError.getRequestId()) {
            getPlacesReq = -1;
        }
    }

    @Override
    public void onFetchError(EPRequest.Error xmlError, int requestID, String errorDescription, EPError parseError) {
        // No op
    }

    /**
     * @param placeOID the place id to delete.
     */
    public void localDeletePlace(String placeOID) {
        int counter = 0;
        int index = -1;
        // Finds the last entry whose id matches, ignoring case; listeners are notified even when
        // nothing was removed.
        for(Place place1 : allPlaces){
            if(place1.getPlaceOID().equalsIgnoreCase(placeOID)){
                index = counter;
            }
            counter ++;
        }
        if(index != -1 && index < allPlaces.size()){
            allPlaces.remove(index);
        }
        notifyListeners();
    }

    /**
     * @return the places
     */
    public List<Place> getAllPlaces() {
        // Returns the live list, or null before loading. parseGetPlace swaps in the list returned
        // by the parser, so a reference obtained earlier may no longer be the cached one.
        return allPlaces;
    }

    public Place getRootPlace() {
        return rootPlace;
    }

    public void setRootPlace(Place rootPlace) {
        this.rootPlace = rootPlace;
    }
}
