/*
 * Holds two copy-on-write lists: devices whose definition matched a device class, and unknown
 * devices. setDevices fills them, and two inputs keep them current afterwards. First, once
 * initialize registers it with PollManager, device events change states, attributes, labels and
 * availability in place, remove devices, or start a fresh setup request when a device is created.
 * Second, label, delete and setup requests go through EPRequestManager; their request ids are
 * stored so onRequestComplete and onRequestError can tell which call a response belongs to. Each
 * change is passed on to registered listeners through the notify methods.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.Sensor;
import com.drarefen.epos.events.DeviceEvent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.DeleteDeviceFailListener;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONSetupParser;
import com.drarefen.epos.provider.device.EPDeviceRequest;
import com.drarefen.epos.provider.setup.EPSetupRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices of the setup. It keeps them in step with the device events and tells its listeners
 * what changed.
 */
public class DeviceManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "DeviceManager";
    private static DeviceManager sInstance;

    /**
     * Lookups by URL try this list first and fall back to the unknown list.
     */
    private final List<Device> mDevices = new CopyOnWriteArrayList<>();
    private final List<Device> mUnknownDevices = new CopyOnWriteArrayList<>();
    private final List<DeviceManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<DeleteDeviceFailListener> mDeleteFailListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a pending delete request id to the URL being deleted. The entry is removed when the
     * response or the error arrives, so only requests in flight remain.
     */
    private final Map<Integer, String> mDeleteRequests = Collections.synchronizedMap(new HashMap<Integer, String>());
    /**
     * Maps a pending label request id to a pair: the device URL at index 0 and the new label at
     * index 1. The label is applied locally only once the request succeeds.
     */
    private final Map<Integer, String[]> mLabelRequests = Collections.synchronizedMap(new HashMap<Integer, String[]>());
    /**
     * Holds the id of the setup reload started by a creation event, or -1 when none is pending. A
     * second creation event overwrites it, so only the latest reload's response is used.
     */
    private int mSetupRequestId = -1;

    protected DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        // Stops event and request callbacks before emptying the lists. Resetting the maps and the
        // setup id means responses to earlier requests match nothing here. Listeners stay
        // registered.
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        mDevices.clear();
        mUnknownDevices.clear();
        mDeleteRequests.clear();
        mLabelRequests.clear();
        mSetupRequestId = -1;
    }

    // region devices

    /**
     * Replaces the devices with those of the setup.
     */
    public void setDevices(List<Device> devices, List<Device> unknownDevices) {
        // Replaces both lists wholesale without notifying anyone; a null argument leaves that list
        // empty.
        mDevices.clear();
        mUnknownDevices.clear();
        if (devices != null) mDevices.addAll(devices);
        if (unknownDevices != null) mUnknownDevices.addAll(unknownDevices);
    }

    public List<Device> getDevices() {
        return new ArrayList<>(mDevices);
    }

    public List<Device> getSetupDevices() {
        return getDevices();
    }

    /**
     * The known devices followed by those no device class was found for.
     */
    public List<Device> getAllSetupDevices() {
        // Builds a new list on each call; for example, 3 known and 2 unknown devices give 5
        // entries, with the known ones first.
        List<Device> devices = new ArrayList<>(mDevices);
        devices.addAll(mUnknownDevices);
        return devices;
    }

    public List<Device> getSetupDevicesExceptSensors() {
        List<Device> devices = new ArrayList<>();
        for (Device device : mDevices) {
            // Uses instanceof, so any subclass of Sensor is left out too.
            if (!(device instanceof Sensor)) devices.add(device);
        }
        return devices;
    }

    public Device getDeviceByUrl(String deviceUrl) {
        return find(mDevices, deviceUrl);
    }

    public Device getUnknownDeviceByUrl(String deviceUrl) {
        return find(mUnknownDevices, deviceUrl);
    }

    public Device getFirstUnknownDeviceWithWidgetName(String widget) {
        for (Device device : mUnknownDevices) {
            // Searches only unknown devices and returns the first match in list order.
            if (device.getWidget().equals(widget)) return device;
        }
        return null;
    }

    /**
     * Adds a device built outside the setup (local mode), replacing one with the same URL.
     */
    public void addDeviceToManagers(Device device) {
        if (device == null) return;
        // Only the known list is checked, so a device with the same URL in the unknown list stays
        // there as well.
        Device existing = getDeviceByUrl(device.getDeviceUrl());
        if (existing != null) mDevices.remove(existing);
        // The new device goes to the end of the list. Listeners get a creation notice even when an
        // old device was replaced.
        mDevices.add(device);
        notifyDeviceCreated(device.getDeviceUrl());
    }

    private static Device find(List<Device> devices, String deviceUrl) {
        // A null URL finds nothing. Because equals is called on the argument, a device whose own
        // URL is null never matches.
        if (deviceUrl == null) return null;
        for (Device device : devices) {
            if (deviceUrl.equals(device.getDeviceUrl())) return device;
        }
        return null;
    }

    // endregion

    // region requests

    public void updateDeviceLabel(String deviceUrl, String label, boolean updateDeviceName) {
        // The manager registers for request callbacks before starting the request, so the response
        // reaches onRequestComplete; the returned id keys the pending label.
        EPRequestManager.getInstance().registerListener(this);
        mLabelRequests.put(EPDeviceRequest.startUpdateDeviceLabel(deviceUrl, label, updateDeviceName),
                new String[]{deviceUrl, label});
    }

    /**
     * Deletes the device with its sub-systems, purging their history and the calendar days left
     * empty; deleteDeviceSimple deletes the device alone.
     */
    public void deleteDevice(String deviceUrl) {
        EPPostDataDeleteDevice postData = new EPPostDataDeleteDevice();
        postData.setPurgeAllHistory(true);
        postData.setDeleteAllSubSystem(true);
        postData.setDeleteEmptyCalendarDays(true);
        deleteDevice(deviceUrl, postData);
    }

    public void deleteDevice(String deviceUrl, EPPostDataDeleteDevice postData) {
        EPRequestManager.getInstance().registerListener(this);
        mDeleteRequests.put(EPDeviceRequest.startDeleteDevice(deviceUrl, postData), deviceUrl);
    }

    public void deleteDeviceSimple(String deviceUrl) {
        EPRequestManager.getInstance().registerListener(this);
        // Null post data sends the delete without the purge and sub-system options that
        // deleteDevice(String) sets.
        mDeleteRequests.put(EPDeviceRequest.startDeleteDevice(deviceUrl, null), deviceUrl);
    }

    public void stop4TDeviceExecution(String deviceUrl) {
        Device device = getDeviceByUrl(deviceUrl);
        // Only a device that is currently executing is asked to stop; an unknown URL does nothing.
        if (device != null && device.isExecuting()) {
            device.stopCurrentExecution();
        }
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // Both maps are purged for this id so no stale entry remains. The id is then tried as a
        // delete, then as a label change, then as the setup reload.
        String deleted = mDeleteRequests.remove(requestId);
        String[] label = mLabelRequests.remove(requestId);
        if (deleted != null) {
            removeDevice(deleted);
        } else if (label != null) {
            Device device = getDeviceByUrl(label[0]);
            // If the device was removed while the label request was pending, the new label is
            // dropped without notice.
            if (device != null) {
                device.setLabel(label[1]);
                notifyDeviceUpdated(label[0]);
            }
        } else if (requestId == mSetupRequestId) {
            // The id is reset before parsing, so each reload response is consumed once, even when
            // parsing fails.
            mSetupRequestId = -1;
            JSONSetupParser parser = new JSONSetupParser();
            // A null body or a failed parse leaves both lists unchanged.
            if (content != null && parser.parse(new ByteArrayInputStream(content)) && !parser.hasError()) {
                syncDevices(parser.getParsedDevices(), parser.getParsedUnknownDevices());
            }
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // A failed label request is forgotten with no local change and no notice; only a failed
        // delete is reported, to the delete-fail listeners.
        String deleted = mDeleteRequests.remove(error.getRequestId());
        mLabelRequests.remove(error.getRequestId());
        if (error.getRequestId() == mSetupRequestId) {
            mSetupRequestId = -1;
        }
        if (deleted != null) {
            // The error body text is converted to bytes and turned into an EPError by toEPError.
            notifyDeleteDeviceFail(deleted, ByteArrayExtKt.toEPError(error.getContent().getBytes()));
        }
    }

    /**
     * Takes the devices of a freshly loaded setup: new ones are added and announced, known ones take
     * the new details.
     */
    private void syncDevices(List<Device> devices, List<Device> unknownDevices) {
        List<String> created = new ArrayList<>();
        // Known devices missing from the new setup are kept; this pass only adds or updates.
        for (Device device : devices) {
            Device existing = getDeviceByUrl(device.getDeviceUrl());
            if (existing != null) {
                existing.syncDeviceWithNewDetails(device);
            } else {
                mDevices.add(device);
                created.add(device.getDeviceUrl());
            }
        }
        for (Device device : unknownDevices) {
            Device existing = getUnknownDeviceByUrl(device.getDeviceUrl());
            if (existing != null) {
                existing.syncDeviceWithNewDetails(device);
            } else if (getDeviceByUrl(device.getDeviceUrl()) == null) {
                // An unknown device whose URL already belongs to a known device is not added, so
                // this path never puts one URL in both lists.
                mUnknownDevices.add(device);
                created.add(device.getDeviceUrl());
            }
        }
        // Notices go out after both lists are updated. For example, with two new devices, both are
        // already stored when the first of the two onDeviceCreated calls runs.
        for (String url : created) {
            notifyDeviceCreated(url);
        }
    }

    private void removeDevice(String deviceUrl) {
        Device device = getDeviceByUrl(deviceUrl);
        Device unknown = getUnknownDeviceByUrl(deviceUrl);
        if (device != null) mDevices.remove(device);
        if (unknown != null) mUnknownDevices.remove(unknown);
        // Sends one removal notice even if the URL was in both lists, and none if it was in
        // neither.
        if (device != null || unknown != null) {
            notifyDeviceRemoved(deviceUrl);
        }
    }

    // endregion

    // region events

    @Override
    public void onEventReceived(Event event) {
        if (!(event instanceof DeviceEvent)) return;
        String url = ((DeviceEvent) event).getDeviceUrl();
        Device device = getDeviceByUrl(url);
        // For a URL in neither list, device stays null. Most branches then do nothing; Created,
        // Removed and DeletionFailed do not use it.
        if (device == null) device = getUnknownDeviceByUrl(url);

        if (event instanceof DeviceEvent.StateChanged) {
            List<DeviceState> states = ((DeviceEvent.StateChanged) event).getStates();
            if (device != null) {
                for (DeviceState state : states) {
                    device.addOrUpdateState(state);
                }
                // Listeners get a state notice with the changed states and then a generic event
                // notice carrying the single URL.
                notifyDeviceStateChanged(url, states);
                notifyDeviceEvent(Collections.singletonList(url));
            }
        } else if (event instanceof DeviceEvent.AttributeChanged) {
            List<DeviceAttribute> attributes = ((DeviceEvent.AttributeChanged) event).getDeviceAttributes();
            if (device != null) {
                for (DeviceAttribute attribute : attributes) {
                    device.addAttribute(attribute);
                }
                // Attribute changes call the listeners directly and send no generic device event,
                // unlike state changes.
                for (DeviceManagerListener listener : mListeners) {
                    listener.onDeviceAttributeChanged(url, attributes);
                }
            }
        } else if (event instanceof DeviceEvent.Created) {
            // The event holds no device definition: the setup is loaded again to get it.
            EPRequestManager.getInstance().registerListener(this);
            mSetupRequestId = EPSetupRequest.startGetSetup();
        } else if (event instanceof DeviceEvent.Updated) {
            DeviceEvent.Updated updated = (DeviceEvent.Updated) event;
            if (device != null) {
                // The event's label, place and metadata overwrite the stored values with whatever
                // the event carries.
                device.setLabel(updated.getLabel());
                device.setPlaceOID(updated.getPlaceOID());
                device.setMetadata(updated.getMetadata());
                notifyDeviceUpdated(url);
                notifyDeviceEvent(Collections.singletonList(url));
            }
        } else if (event instanceof DeviceEvent.Removed) {
            removeDevice(url);
        } else if (event instanceof DeviceEvent.Available || event instanceof DeviceEvent.Unavailable) {
            if (device != null) {
                // One branch handles both events: Available sets true and Unavailable sets false.
                device.setAvailable(event instanceof DeviceEvent.Available);
                notifyDeviceUpdated(url);
                notifyDeviceEvent(Collections.singletonList(url));
            }
        } else if (event instanceof DeviceEvent.Disabled) {
            if (device != null) {
                // Only the update notice is sent here, without the generic device event that the
                // other branches send.
                device.setEnabled(false);
                notifyDeviceUpdated(url);
            }
        } else if (event instanceof DeviceEvent.DeletionFailed) {
            // Reported for any URL, known or not, with the event's failure type and an empty
            // message.
            notifyDeleteDeviceFail(url, new EPError(((DeviceEvent.DeletionFailed) event).getFailureType(), ""));
        }
    }

    /**
     * Event polls are ignored; the device lists change only through single events.
     */
    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    // endregion

    // region listeners

    public void registerListener(DeviceManagerListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears every change at most
        // once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(DeviceManagerListener listener) {
        mListeners.remove(listener);
    }

    public void registerDeleteFailListener(DeleteDeviceFailListener listener) {
        if (listener != null && !mDeleteFailListeners.contains(listener)) mDeleteFailListeners.add(listener);
    }

    public void unregisterDeleteFailListener(DeleteDeviceFailListener listener) {
        mDeleteFailListeners.remove(listener);
    }

    public void notifyDeviceStateChanged(String deviceUrl, List<DeviceState> states) {
        // All listeners receive the same copy, so later changes to the event's list do not reach
        // them; null becomes an empty list.
        List<DeviceState> copy = states == null ? new ArrayList<DeviceState>() : new ArrayList<>(states);
        for (DeviceManagerListener listener : mListeners) {
            listener.onDeviceStateChanged(deviceUrl, copy);
        }
    }

    public void notifyDeviceEvent(List<String> deviceUrls) {
        // Unlike notifyDeviceStateChanged, the list is passed on as given, not copied.
        for (DeviceManagerListener listener : mListeners) {
            listener.onDeviceEvent(deviceUrls);
        }
    }

    private void notifyDeviceCreated(String deviceUrl) {
        EPOS.log.d(TAG, "Device created " + deviceUrl);
        for (DeviceManagerListener listener : mListeners) {
            listener.onDeviceCreated(deviceUrl);
        }
    }

    private void notifyDeviceUpdated(String deviceUrl) {
        for (DeviceManagerListener listener : mListeners) {
            listener.onDeviceUpdated(deviceUrl);
        }
    }

    private void notifyDeviceRemoved(String deviceUrl) {
        for (DeviceManagerListener listener : mListeners) {
            listener.onDeviceRemoved(deviceUrl);
        }
    }

    private void notifyDeleteDeviceFail(String deviceUrl, EPError error) {
        // Delete failures go to their own listener list, separate from the device listeners.
        for (DeleteDeviceFailListener listener : mDeleteFailListeners) {
            listener.onDeleteDeviceFail(deviceUrl, error);
        }
    }

    // endregion
}
