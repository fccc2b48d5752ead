/*
 * Drives OpenDoors discovery and device creation as a sequence of steps. A login request first
 * obtains tokens. The token-completed poll event then triggers gateway discovery. Its completed
 * event either starts device discovery or, with auto-create, reports candidates at once.
 * currentStep decides what each discover-completed event means. confirmDevices then sends one
 * create request per candidate address and waits for DeviceManager creation callbacks, finishing
 * once every address appears among the DoorLock UI class devices. Request errors and failure
 * events are reported to the same listener.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.OpenDoorsConfiguratorListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.manager.UiClassManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.OpenDoorsDeviceCandidate;
import com.drarefen.epos.provider.configuration.openDoors.EPOpenDoorsProtocolRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.uiclass.UiClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenDoorsConfigurator extends Configurator implements
        EPOSManager, EPRequestManager.EPRequestManagerListener, EventListener, DeviceManagerListener {

    /**
     * Steps run LOGIN, then DISCOVER_GATEWAY, then DISCOVER_DEVICES; notifySuccess returns the
     * flow to LOGIN.
     */
    enum Step {
        LOGIN, DISCOVER_GATEWAY, DISCOVER_DEVICES
    }

    /**
     * Singleton instance
     */
    private static OpenDoorsConfigurator sInstance;

    /**
     * Receives a single outcome; every notify method nulls it afterwards.
     */
    private OpenDoorsConfiguratorListener mListener;

    /**
     * The request ids for login, gateway discovery and device discovery are held in these three
     * fields; -1 means none is pending. They are compared in onRequestError and onRequestComplete.
     */
    private int mGenerateToken     = -1;
    private int mDiscoverGateway   = -1;
    private int mDiscoverDevices = -1;

    /**
     * Decides how onEventReceived interprets an OpenDoorsDiscoverCompletedEvent.
     */
    private Step currentStep = Step.LOGIN;

    private boolean mFilterExistingDevices = false;
    private boolean autoCreateDevice = false;
    /**
     * Selects the WithParams variant of the gateway and device discover requests.
     */
    private boolean requestWithParams = false;


    /**
     * Handler used to check for the end of device creation
     */
    private Handler mHandler = new Handler();

    private List<String> mCreatedDevices = new ArrayList<>();
    /**
     * Keys are device addresses and values are create request ids. An entry is removed once a
     * DoorLock device with that node appears, and an empty map means every requested device
     * exists.
     */
    private HashMap<String, Integer> mDeviceCreatedAddressByReqId = new HashMap<>();

    /**
     * Returns the singleton instance of OpenDoorsConfigurator
     * @return OpenDoorsConfigurator instance
     */
    public static OpenDoorsConfigurator getInstance() {
        if(sInstance == null) {
            synchronized (OpenDoorsConfigurator.class) {
                if(sInstance == null) {
                    sInstance = new OpenDoorsConfigurator();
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
        // The step and the gateway and device request ids are kept.
        mGenerateToken = -1;
        requestWithParams = false;

        mCreatedDevices.clear();
        mDeviceCreatedAddressByReqId.clear();
    }

    public void startDiscoverWithLoginAndPassword(String configurationUrl,
                                                  String openDoorToken,
                                                  String openDoorURL,
                                                  boolean autoCreateDevices,
                                                  boolean filterExistingDevices,
                                                  OpenDoorsConfiguratorListener listener) {

        // Registers for poll events and request errors before the login request is sent.
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);

        currentStep = Step.LOGIN;
        mListener = listener;

        autoCreateDevice = autoCreateDevices;
        mFilterExistingDevices = filterExistingDevices;

        mGenerateToken = EPOpenDoorsProtocolRequest.INSTANCE.startOpenDoorsDiscoverWithLogin(configurationUrl, openDoorToken, openDoorURL);

    }

    public void startDiscoverGatewayIfTokenAlreadyRetrieved(boolean autoCreateDevices,
                                                            boolean filterExistingDevices,
                                                            boolean withParams,
                                                            OpenDoorsConfiguratorListener listener) {
        PollManager.getInstance().registerEventListener(this);
        // Starts from the gateway step without logging in. Only PollManager is registered here;
        // discoverGateway registers the request listener itself.
        currentStep = Step.DISCOVER_GATEWAY;
        mListener = listener;

        autoCreateDevice = autoCreateDevices;
        requestWithParams = withParams;
        mFilterExistingDevices = filterExistingDevices;

        discoverGateway();

    }

    public void confirmDevices(final List<OpenDoorsDeviceCandidate> openDoorCreateCandidates, OpenDoorsConfiguratorListener openDoorsConfiguratorListener) {
        mListener = openDoorsConfiguratorListener;

        // A null or empty candidate list finishes at once with an empty list and sends no
        // requests.
        if(openDoorCreateCandidates == null || openDoorCreateCandidates.size() == 0) {
            notifyEnd(null);
            return;
        }

        mDeviceCreatedAddressByReqId.clear();
        mCreatedDevices.clear();

        EPRequestManager.getInstance().registerListener(this);
        DeviceManager.getInstance().registerListener(this);

        for(OpenDoorsDeviceCandidate candidate : openDoorCreateCandidates) {
            // Sends one create request per candidate. Because the map is keyed by address, two
            // candidates with the same address keep only the later id.
            int reqId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCreateDevice(candidate.getGatewayId(),
                    candidate.getDeviceAddress(),
                    "35",
                    candidate.getDeviceType(),
                    candidate.getDeviceLabel());

            mDeviceCreatedAddressByReqId.put(candidate.getDeviceAddress(), reqId);
        }
    }

    private void checkEnd() {

        // Completion is judged from the DoorLock UI class. If that class is absent, the method
        // returns without notifying and waits for the next creation callback.
        UiClass lockControllerClass = UiClassManager.getInstance().getUiClassByName("DoorLock");
        if(lockControllerClass == null) {
            return;
        }

        List<Device> devices = new ArrayList<>();
        if(lockControllerClass.getDevices() != null) {
            devices.addAll(lockControllerClass.getDevices());
        }

        for ( Device current : devices ) {

            // A device whose node matches a pending address removes that address and records its
            // URL once.
            if (mDeviceCreatedAddressByReqId.containsKey(current.getDeviceNode())){
                mDeviceCreatedAddressByReqId.remove(current.getDeviceNode());

                if (!mCreatedDevices.contains(current.getDeviceUrl())){
                    mCreatedDevices.add(current.getDeviceUrl());
                }

            }
        }

        // For example, with pending {A:7, B:8} and only A present, A is removed and nothing is
        // notified. Once B appears, the map is empty and both URLs are reported.
        if (mDeviceCreatedAddressByReqId.size() == 0){
            notifyEnd(mCreatedDevices);
        }

    }


    /**
     * Called when a device has been created
     */
    @Override
    public void onDeviceCreated(final String deviceUrl) {

        // Posted to mHandler, so the check runs after this callback returns and on the handler's
        // looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkEnd();
            }
        });
    }

    /**
     * The step is left as it is, unlike in notifySuccess.
     */
    private void notifyFail(String errorName, String reason) {
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);

        if(mListener != null) {
            mListener.deviceDiscoverFailed(errorName, reason);
        }

        mListener = null;
    }

    private void notifySuccess(List<OpenDoorsDeviceCandidate> candidates) {
        currentStep = Step.LOGIN;
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);

        if(mListener != null) {
            mListener.deviceDiscoverSuccess(candidates);
        }

        mListener = null;
    }

    private void notifyEnd(List<String> createdDevices) {

        // Only DeviceManager is unregistered here.
        DeviceManager.getInstance().unregisterListener(this);

        if(mListener != null) {
            // A null list is passed on as an empty list, so the listener never receives null.
            mListener.deviceDiscoverFinish(createdDevices == null ? Collections.<String>emptyList() : createdDevices);
        }

        mListener = null;
    }

    private List<OpenDoorsDeviceCandidate> filterExistingDevices(List<OpenDoorsDeviceCandidate> devices) {

        // With filtering off, the input is returned unchanged, even when it is null. With
        // filtering on, null yields an empty list.
        if(!mFilterExistingDevices) {
            return devices;
        }

        List<OpenDoorsDeviceCandidate> filteredDevices = new ArrayList<>();

        if(devices == null) {
            return filteredDevices;
        }

        List<Device> existingDevices = getAllOpenDoorDevices();
        for(OpenDoorsDeviceCandidate candidate : devices) {

            boolean exists = false;
            for(Device device : existingDevices) {

                // A candidate is dropped when any existing DoorLock device has the same node as
                // its address.
                if(device.getDeviceNode().equals(candidate.getDeviceAddress())) {
                    exists = true;
                    break;
                }
            }

            if(!exists) {
                filteredDevices.add(candidate);
            }
        }

        return filteredDevices;
    }

    private List<Device> getAllOpenDoorDevices() {

        UiClass lockControllerClass = UiClassManager.getInstance().getUiClassByName("DoorLock");
        if(lockControllerClass == null) {
            return new ArrayList<>();
        }

        List<Device> devices = new ArrayList<>();
        if(lockControllerClass.getDevices() != null) {
            devices.addAll(lockControllerClass.getDevices());
        }

        return devices;
    }

    @Override
    public void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> attributes) {

    }

    @Override
    public void onDeviceEvent(List<String> addresses) {

    }

    @Override
    public void onDeviceStateChanged(String deviceUrl,
                                     List<DeviceState> states) {

    }

    @Override
    public void onDeviceUpdated(String deviceUrl) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    @Override
    public void onFetchError(EPRequest.Error errorType, int requestId,
                             String executionState, EPError errorDesc) {

    }

    @Override
    public void onRequestError(EposError.Network error) {
        int requestId = error.getRequestId();
        error.getStatusCode();
        String details = error.getDetails();
        error.getContent().getBytes();
        EPRequest.Error errorType = error.getErrorType();

        // Each tracked id is checked on its own and reset when it matches, so a repeated error for
        // that id is not reported twice.
        if(mGenerateToken == requestId) {
            mGenerateToken = -1;
            notifyFail(errorType.name(), details);
        }

        if(mDiscoverGateway == requestId) {
            mDiscoverGateway = -1;
            requestWithParams = false;
            notifyFail(errorType.name(), details);
        }

        if(mDiscoverDevices == requestId) {
            mDiscoverDevices = -1;
            requestWithParams = false;
            notifyFail(errorType.name(), details);
        }

        // A failed create request aborts the whole batch. Tracking is emptied, DeviceManager is
        // dropped and the listener gets a failure.
        if (mDeviceCreatedAddressByReqId.containsValue(requestId)){
            mDeviceCreatedAddressByReqId.clear();
            mCreatedDevices.clear();
            DeviceManager.getInstance().unregisterListener(this);
            notifyFail(errorType.name(), details);
        }
    }

    @Override
    public void onRequestStarted(int requestId, String details) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] payloadBytes,
                                  String contentType, Map<String, String> extras) {
        // A successful response only clears the variant flag after device discovery; the results
        // themselves arrive as poll events.
        if(mDiscoverDevices == requestId) {
            requestWithParams = false;
        }
    }

    @Override
    public void onEventReceived(EventPoll event) {
        // Event names not listed here are ignored.
        switch(event.getEventName()) {
            case "OpenDoorsGenerateOAuthTokensFailedEvent":
            case "OpenDoorsDiscoverFailedEvent": {
                // The failure name is passed as errorName and the failure type as reason.
                notifyFail(event.getFailureName(), event.getFailureType());
            }
            break;
            case "OpenDoorsGenerateOAuthTokensCompletedEvent": {
                currentStep = Step.DISCOVER_GATEWAY;
                discoverGateway();
            }
            break;
            case "OpenDoorsDiscoverCompletedEvent": {
                // The same completed event moves from gateway to device discovery, or reports the
                // final candidates, depending on the step.
                switch(currentStep) {
                    case DISCOVER_GATEWAY: {
                        currentStep = Step.DISCOVER_DEVICES;
                        if(!autoCreateDevice) {
                            discoverDevices(event.getGatewayId());
                        } else {
                            requestWithParams = false;
                            notifySuccess(filterExistingDevices(event.getOpenDoorsDeviceCandidates()));
                        }
                    }
                    break;
                    case DISCOVER_DEVICES: {
                        notifySuccess(filterExistingDevices(event.getOpenDoorsDeviceCandidates()));
                    }
                    break;

                    // In the LOGIN step a discover-completed event is ignored.
                    default:
                    break;
                }
            }
            break;
        }
    }

    @Override
    public void onEventReceived(Event event) {

    }

    private void discoverGateway() {
        EPRequestManager.getInstance().registerListener(this);
        // requestWithParams selects the request variant. It is cleared when device discovery
        // completes, when gateway discovery completes with auto-create, or when either discovery
        // request errors.
        if(requestWithParams) {
           mDiscoverGateway = EPOpenDoorsProtocolRequest.INSTANCE.startOpenDoorsDiscoverGatewayWithParams(autoCreateDevice, false);
        } else {
           mDiscoverGateway = EPOpenDoorsProtocolRequest.INSTANCE.startOpenDoorsDiscoverGateway(autoCreateDevice, false);
        }
    }

    private void discoverDevices(String gatewayAddress) {
        // The gateway id taken from the completed event is passed unchanged as the gateway
        // address.
        EPRequestManager.getInstance().registerListener(this);
        if(requestWithParams) {
            mDiscoverDevices = EPOpenDoorsProtocolRequest.INSTANCE.startOpenDoorsDiscoverDevicesWithParams(gatewayAddress, autoCreateDevice, false);
        } else {
            mDiscoverDevices = EPOpenDoorsProtocolRequest.INSTANCE.startOpenDoorsDiscoverDevices(gatewayAddress, autoCreateDevice, false);
        }
    }

    /**
     * Only stops delivery of outcomes. Registrations and pending requests are left as they are.
     */
    public void unregisterListener() {
        mListener = null;
    }


}
