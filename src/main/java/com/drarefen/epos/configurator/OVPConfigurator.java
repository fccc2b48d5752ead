/*
 * Runs Overkiz Protocol discovery of either devices or sensors as a busy/ready state machine. A
 * start method marks the configurator busy and registers with DeviceManager to collect the URLs of
 * devices created during the run. It then submits a generic operation through ExecutionManager.
 * When that execution completes, a 2500 ms delayed check confirms that DeviceManager knows every
 * collected URL before reporting success. Failures, busy rejections and successes are posted to
 * the main looper, after which the listener and the discover ids are reset. getInstance lazily
 * creates one shared instance, and clean() drops it only while the state is ready.
 */
package com.drarefen.epos.configurator;

import android.os.Handler;
import android.os.Looper;

import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.DeviceManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.listeners.OVPConfiguratorDiscoverListener;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.EPOSManager;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.provider.configuration.ovp.EPOverkizProtocolRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Allows control devices from Overkiz Protocol - OVP
 *
 */
public class OVPConfigurator extends Configurator implements EventListener,
        EPOSManager, ExecutionManagerListener, DeviceManagerListener, EPRequestManager.EPRequestManagerListener {

    /**
     * volatile so the double-checked lookup in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OVPConfigurator sInstance;

    /**
     * Main-looper handler created in initialize; every listener notification is posted through it,
     * so callbacks run on the UI thread.
     */
    private Handler mHandler = null;




    /**
     * Lock shared by the completion checks and the parsed execution id, since device-created,
     * execution and request callbacks can arrive on different threads.
     */
    private final Object mToken = new Object();
    /**
     * -1 means no discover request is tracked; clearDiscoverDatas resets it to that value.
     */
    private int mRequestDiscoverId   = -1;
    // Will discover device
    private String discoverExecution = null;
    // Will discover sensors
    private String mSensorDiscoverExecution = null;
    /**
     * Filled from a parsed request response in onRequestComplete and reset by clearDiscoverDatas.
     */
    private String mDiscoverExecutionId = null;


    /**
     * Listener for the device flow; it is nulled right after its one notification.
     */
    private OVPConfiguratorDiscoverListener mDiscoverListener       = null;
    /**
     * Listener for the sensor flow, kept apart so a sensor result goes to onOVPDiscoverSensor*
     * callbacks.
     */
    private OVPConfiguratorDiscoverListener mSensorDiscoverListener = null;

    /**
     * Chooses which list onDeviceCreated appends to; it is set by whichever start method ran last.
     */
    private boolean isSensorDiscover = false;

    /**
     * Replaced with a fresh list by each start call and by clear(), so lists already handed to
     * listeners are not changed afterwards.
     */
    private List<String> devicesDiscovered   	= new ArrayList<String>();
    private List<String> sensorsDiscovered   	= new ArrayList<String>();
    /**
     * Returns the singleton instance of OVPConfigurator
     * @return OVPConfigurator instance
     */
    public static OVPConfigurator getInstance() {
        if(sInstance == null) {
            synchronized (OVPConfigurator.class) {
                if(sInstance == null) {
                    sInstance = new OVPConfigurator();
                }
            }
        }

        return sInstance;
    }

    /**
     * Default constructor
     */
    public OVPConfigurator() {
        // Registers with PollManager and EPRequestManager, so every new instance, including one
        // built after clean(), adds its own registrations.
        initialize();
    }


    @Override
    public void onRequestError(EposError.Network error) {
        if (error.getRequestId() == mRequestDiscoverId) {

            notifyDiscoverFailed(error.getErrorType().toString());

        }

    }

    @Override
    public void onRequestComplete(int requestId, byte[] response, String contentType, Map<String, String> headers) {
        // Only the response to the tracked discover request is parsed. A successful parse with an
        // execution id stores it. A missing id reports failure. A response the parser marks as an
        // error is neither stored nor reported.
        if(requestId == mRequestDiscoverId){

            JSONExecutionIdParser parser = new JSONExecutionIdParser();
            if(parser.parse(new ByteArrayInputStream(response))) {
                synchronized (mToken) {
                    if(!parser.hasError()) {
                        if(parser.getExecutionId() != null) {
                            mDiscoverExecutionId = parser.getExecutionId();
                        }
                        else {
                            notifyDiscoverFailed(parser.getErrorMessage());
                        }
                    }
                }
            }else{
                notifyDiscoverFailed(parser.getErrorMessage());
            }
        }
    }


    @Override
    public void initialize() {
        PollManager.getInstance().registerEventListener(this);
        EPRequestManager.getInstance().registerListener(this);
        mHandler = new Handler(Looper.getMainLooper());
    }


    private void  notifyDiscoverSuccess(final List<String> devices){
        // DeviceManager is dropped on the calling thread right away, so no further URLs are
        // appended to the list being delivered.
        DeviceManager.getInstance().unregisterListener(this);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mDiscoverListener != null) {
                    mDiscoverListener.onOVPDiscoverSuccess(devices);
                }
                mDiscoverListener = null;
                OVPConfigurator.this.clearDiscoverDatas();
            }
        });

        // Ready is set synchronously, while the listener call and the reset of ids happen later on
        // the main thread.
        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void notifyDiscoverFailed(final String error){
        DeviceManager.getInstance().unregisterListener(this);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mDiscoverListener != null) {
                    mDiscoverListener.onOVPDiscoverFail(error);
                }

                mDiscoverListener = null;
                OVPConfigurator.this.clearDiscoverDatas();
            }
        });

        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    private void  notifyDiscoverSensorSuccess(final List<String> devices){
        DeviceManager.getInstance().unregisterListener(this);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSensorDiscoverListener != null) {
                    mSensorDiscoverListener.onOVPDiscoverSensorSuccess(devices);
                }
                mSensorDiscoverListener = null;
                OVPConfigurator.this.clearDiscoverDatas();
            }
        });

        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Rejects a start request without touching the running discovery, its listener or the state.
     */
    private void notifyBusy(final OVPConfiguratorDiscoverListener listener, final boolean sensor){
        final String error = mErrorBusyState.getErrorString();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    if(sensor) {
                        // The sensor callback receives "" in place of a null error string; the
                        // device callback receives the string as is.
                        listener.onOVPDiscoverSensorFail(error == null ? "" : error);
                    } else {
                        listener.onOVPDiscoverFail(error);
                    }
                }
            }
        });
    }

    private void notifyDiscoverSensorFailed(final String error){

        // Same teardown as the device failure path, but it reports to the sensor listener.
        DeviceManager.getInstance().unregisterListener(this);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mSensorDiscoverListener != null) {
                    mSensorDiscoverListener.onOVPDiscoverSensorFail(error == null ? "" : error);
                }

                mSensorDiscoverListener = null;
                OVPConfigurator.this.clearDiscoverDatas();
            }
        });

        currentState = ConfiguratorState.ConfiguratorStateReady;
    }

    /**
     * Start discover  Overkiz Protocol  devices
     * @param configurationId Id of configurantion
     * @param listener OVPConfiguratorDiscoverListener object
     */
    public void startOVPDiscover(String configurationId, OVPConfiguratorDiscoverListener listener){
        // While either kind of discovery runs, any new start call only gets a busy failure.
        if(currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyBusy(listener, false);
            return;
        }

        isSensorDiscover = false;
        // Registered once the configurator is known to be free.
        DeviceManager.getInstance().registerListener(this);

        currentState = ConfiguratorState.ConfiguratorStateBusy;
        devicesDiscovered = new ArrayList<String>();

        mDiscoverListener = listener;

        // Build a start discover request
        EPOverkizProtocolRequest ovpRequest = EPOverkizProtocolRequest.INSTANCE;

        // The id returned for the built request is handed to applyGenericOperation. The execution
        // id that call returns is later matched in onExecutionCompleted and onExecutionFailed.
        int id = ovpRequest.startOVPDiscover(configurationId);

        // Create Execution manager state listener
        ExecutionManager.getInstance().registerListener(this);
        discoverExecution = ExecutionManager.getInstance().applyGenericOperation(id);

    }

    /**
     * Start discover  Overkiz Protocol sensors
     * @param configurationId Id of configuration
     * @param listener OVPConfiguratorDiscoverListener object
     */
    public void startOVPDiscoverSensor(String configurationId, OVPConfiguratorDiscoverListener listener){

        if(currentState == ConfiguratorState.ConfiguratorStateBusy) {
            notifyBusy(listener, true);
            return;
        }
        // Set before registering with DeviceManager, so created sensors go to sensorsDiscovered.
        isSensorDiscover = true;

        currentState = ConfiguratorState.ConfiguratorStateBusy;
        sensorsDiscovered = new ArrayList<String>();

        mSensorDiscoverListener = listener;

        EPOverkizProtocolRequest ovpRequest = EPOverkizProtocolRequest.INSTANCE;
        // Build a start discover request
        int id = ovpRequest.startOVPDiscoverSensor(configurationId);
        DeviceManager.getInstance().registerListener(this);

        mSensorDiscoverExecution = ExecutionManager.getInstance().applyGenericOperation(id);

        // Uses an anonymous listener bound to the sensor execution id instead of this object. It
        // unregisters itself on completion or on failure.
        ExecutionManager.getInstance().registerListener(new ExecutionManagerListener() {

            @Override
            public void onExecutionChangeState(String executionConfigurationId, String executionId,
                                               EPExecutionState state) {

            }

            @Override
            public void onExecutionCompleted(String executionId, String errorMessage) {
                ExecutionManager.getInstance().unregisterListener(this);

                // new Handler() binds to the looper of the thread delivering the callback, so that
                // thread must have one.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Runs after 2500 ms, so sensors that DeviceManager reports during that
                        // window are included in the check.
                        checkEndSuccessSensors();
                    }

                }, 2500);

            }

            @Override
            public void onExecutionFailed(String descritpition, String executionId,
                                          String errorMessage, List<FailedCommand> failedCommands, EPError error) {
                notifyDiscoverSensorFailed(errorMessage);
                ExecutionManager.getInstance().unregisterListener(this);
            }
        }, mSensorDiscoverExecution);
    }

    @Override
    public void clear() {
        // Only the collected URL lists are reset; state, listeners and ids are left as they are.
        devicesDiscovered = new ArrayList<String>();
        sensorsDiscovered = new ArrayList<String>();
    }

    /**
     * Clean the singleton
     */
    public static void clean(){
        // A busy instance is kept, so an in-progress discovery still has its callbacks. Its
        // manager registrations are not removed here.
        if(sInstance != null && sInstance.currentState == ConfiguratorState.ConfiguratorStateReady) {
            sInstance = null;
        }
    }

    private void checkEndSuccess(){

        synchronized (mToken){

            // Success requires every collected URL to be known as a device or an unknown device.
            // Example: with [a, b] collected, a found and b not, it returns without any
            // notification. An empty list succeeds at once.
            if(this.devicesDiscovered.size() > 0){

                for (String url : devicesDiscovered) {

                    // If is not all created already now.
                    if((DeviceManager.getInstance().getDeviceByUrl(url) == null)
                            &&(DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null)){
                        return;
                    }
                }

                notifyDiscoverSuccess(devicesDiscovered);
            }else{
                notifyDiscoverSuccess(devicesDiscovered);
            }
        }
    }

    private void checkEndSuccessSensors(){

        synchronized (mToken){

            // Same rule as checkEndSuccess, applied to the sensor list.
            if(this.sensorsDiscovered.size() > 0){

                for (String url : sensorsDiscovered) {

                    // If is not all created already now.
                    if((DeviceManager.getInstance().getDeviceByUrl(url) == null)
                            &&(DeviceManager.getInstance().getUnknownDeviceByUrl(url) == null)){
                        return;
                    }
                }

                notifyDiscoverSensorSuccess(sensorsDiscovered);
            }else{
                notifyDiscoverSensorSuccess(sensorsDiscovered);
            }
        }
    }
    @Override
    public void onExecutionChangeState(String executionId,
                                       String generationType, EPExecutionState state) {

    }

    @Override
    public void onExecutionCompleted(String executionId, String errorMessage) {

        // Only the device discover's execution is handled here; the sensor execution has its own
        // listener.
        if(executionId.equals(discoverExecution)){

            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {

                    checkEndSuccess();
                    ExecutionManager.getInstance().unregisterListener(OVPConfigurator.this);
                }


            }, 2500);

            // Unregisters immediately; the delayed runnable repeats the call after checking.
            ExecutionManager.getInstance().unregisterListener(this);
        }
    }

    @Override
    public void onExecutionFailed(String executionId, String description,
                                  String errorMessage, List<FailedCommand> failedCommands, EPError error) {

        if(executionId.equals(discoverExecution)){

            // A null message becomes "" before reaching the listener.
            notifyDiscoverFailed(errorMessage == null ? "" : errorMessage);
            ExecutionManager.getInstance().unregisterListener(this);


        }

    }
    @Override
    public void onDeviceAttributeChanged(String deviceUrl,
                                         List<DeviceAttribute> attributes) {

    }

    @Override
    public void onDeviceCreated(String deviceUrl) {

        // The sensor list accepts duplicates, while the device list skips a URL it already holds.
        // For example, a URL reported twice ends up twice in the sensor list but once in the
        // device list.
        if(isSensorDiscover){
            sensorsDiscovered.add(deviceUrl);
        }else{
            if(!devicesDiscovered.contains(deviceUrl)){
                devicesDiscovered.add(deviceUrl);
            }
        }
    }

    @Override
    public void onDeviceEvent(List<String> deviceEvents) {

    }

    @Override
    public void onDeviceRemoved(String deviceUrl) {

    }

    @Override
    public void onDeviceStateChanged(String deviceUrl,
                                     List<DeviceState> states) {

    }

    @Override
    public void onDeviceUpdated(String deviceUrl) {

    }


    /**
     * Resets only the ids. The lists, discoverExecution and isSensorDiscover are kept until the
     * next start call.
     */
    private void clearDiscoverDatas(){
        mRequestDiscoverId = -1;
        mDiscoverExecutionId  = null;
        mSensorDiscoverExecution = null;
    }


    @Override
    public void onEventReceived(Event event) {

    }

    @Override
    public void onEventReceived(EventPoll event) {

    }

    @Override
    public void onFetchError(EPRequest.Error errorType, int requestId,
                             String executionState, EPError errorDesc) {

    }

    @Override
    public void onRequestStarted(int requestId, String description) {

    }

}
