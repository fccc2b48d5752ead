/*
 * Starts action groups on the server, either now or at a later time, and also lists action groups,
 * lists scheduled executions, deletes a scheduled execution and cancels running executions. Each
 * public entry point only stores its arguments in fields, sets currentOperation and calls
 * logoutAndLogin. The work begins in authenticationManagerDidLogin, which calls startOperation to
 * send the matching request and keep its id in an int field. onRequestComplete and onRequestError
 * match incoming ids against those fields and report to the stored listener. All state lives in
 * fields of one shared instance, so an operation started before the previous one finishes
 * overwrites that state.
 */
package com.drarefen.epos.extensionOperation;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.AuthenticationManager;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.ExtensionOperation;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.parsers.JSONScheduledExecutionParser;
import com.drarefen.epos.provider.scheduledActionGroup.EPScheduledActionGroupRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ExtensionActionGroupOperation extends ExtensionOperation
        implements AuthenticationManagerListener, EventListener, EPRequestManager.EPRequestManagerListener {

    /**
     * Shared instance returned by getInstance; newInstance replaces it, and anyone still holding
     * the old object works with its separate state.
     */
    private static ExtensionActionGroupOperation sInstance = null;
    public static String TAG = "ExtensionActionGroupOperation";
    /**
     * Ids of pending requests, where -1 means none is pending; each callback resets a matched id
     * to -1 so the same id is not handled twice.
     */
    private int getActionGroupReq = -1;
    private int getScheduledActionGroupReq = -1;
    private int stopActionGroupReq = -1;
    private int startActionGroupReq = -1;
    /**
     * actionGroupOID is started at once, while actionGroupOIDScheduled is started after a delay.
     */
    private String actionGroupOID = null;
    private String actionGroupOIDScheduled  = null;
    /**
     * Delay in milliseconds relative to the moment the request is sent.
     */
    private int timeDelay = 0;
    /**
     * Absolute epoch time in milliseconds; 0 makes startOperation use the relative timeDelay
     * instead.
     */
    private long timeDelayLong = 0;
    /**
     * Last list from a successful scheduled-list fetch that was not part of a Stop; null until
     * then.
     */
    List<ScheduledActionGroup> scheduledActionGroups;

    /**
     * startOperation sends requests only for Execute, Scheduled, Get, GetScheduled and Stop;
     * Create and Delete do nothing.
     */
    public enum ActionGroupOperationType{
        ActionGroupOperationTypeExecute,
        ActionGroupOperationTypeGet,
        ActionGroupOperationTypeGetScheduled,
        ActionGroupOperationTypeDelete,
        ActionGroupOperationTypeCreate,
        ActionGroupOperationTypeStop,
        ActionGroupOperationTypeScheduled,
        unknown
    }
    /**
     * Read by startOperation after login and reset to unknown once its requests are sent, except
     * Stop, which stays set until the scheduled list returns.
     */
    private ActionGroupOperationType currentOperation = ActionGroupOperationType.unknown;

    /**
     * Entry found in the scheduled list during a Stop; stopActionGroup consumes it and clears it.
     */
    private ScheduledActionGroup mScheduledActionGroupToStop;
    /**
     * Checked after login and cleared by stopActiveExecution, so cancellation runs once per
     * stopAllCurrentExecution call.
     */
    private boolean operationStopAllCurrentExecution = false;
    private ExtensionActionGroupOperationListener mListener = null;

    public static ExtensionActionGroupOperation getInstance() {
        if (sInstance == null) {
            sInstance = new ExtensionActionGroupOperation();
        }
        return sInstance;
    }

    public static ExtensionActionGroupOperation newInstance() {
        sInstance = new ExtensionActionGroupOperation();
        return sInstance;
    }

    public void startActionGroupWithScheduledTime(String actionGroupOID, String actionGroupOIDScheduled, int timeDelay, String login, String password) {
        startActionGroupWithScheduledTime(actionGroupOID, actionGroupOIDScheduled, timeDelay, login, password, null);
    }

    /**
     * currentOperation is left as it is, so after login startOperation also runs any operation
     * still pending; when it is unknown, nothing else is sent.
     */
    public void stopAllCurrentExecution( String login, String password) {
        operationStopAllCurrentExecution = true;
        AuthenticationManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);
    }

    /**
     * timeDelayLong is reset to 0 so the scheduled group uses the relative timeDelay; a non-null
     * actionGroupOID is also started immediately.
     */
    public void startActionGroupWithScheduledTime(String actionGroupOID, String actionGroupOIDScheduled, int timeDelay, String login, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeScheduled;
        this.actionGroupOID = actionGroupOID;
        this.actionGroupOIDScheduled = actionGroupOIDScheduled;
        this.timeDelay = timeDelay;
        this.timeDelayLong = 0;
        this.mListener = listener;
        AuthenticationManager.getInstance().registerListener( this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);
    }

    /**
     * actionGroupOID is cleared so only the scheduled group is sent; passing 0 as timeDelayLong
     * falls back to whatever value timeDelay already holds.
     */
    public void startScheduledActionGroup(String actionGroupOIDScheduled, long timeDelayLong, String login, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeScheduled;
        this.actionGroupOIDScheduled = actionGroupOIDScheduled;
        this.mListener = listener;
        this.timeDelayLong = timeDelayLong;
        this.actionGroupOID = null;
        AuthenticationManager.getInstance().registerListener( this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);

    }

    public void startActionGroup(String actionGroupOID,String login, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeExecute;
        this.actionGroupOID = actionGroupOID;
        this.mListener = listener;
        AuthenticationManager.getInstance().registerListener( this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);
    }

    /**
     * mListener is left unchanged, so callbacks go to a listener from an earlier call, if there is
     * one.
     */
    public void startActionGroup(String actionGroupOID,String login, String password) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeExecute;
        this.actionGroupOID = actionGroupOID;
        AuthenticationManager.getInstance().registerListener( this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);

    }

    /**
     * Registers for request results before logging in; the start methods register only when they
     * send their request.
     */
    public void startGetActionGroups(String login, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeGet;
        this.mListener = listener;
        AuthenticationManager.getInstance().registerListener( this);
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);

    }

    public void startGetScheduledActionGroups(String login, String password) {
        startGetScheduledActionGroups(login, password, null);
    }

    public void startGetScheduledActionGroups(String login, String password, ExtensionActionGroupOperationListener listener) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeGetScheduled;
        this.mListener = listener;
        AuthenticationManager.getInstance().registerListener( this);
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);

    }

    /**
     * A Stop first needs the scheduled list to find the trigger id for actionGroupOID;
     * startOperation and onRequestComplete carry out the rest.
     */
    public void stopActionGroupWithOID(String actionGroupOID,String login, String password) {
        currentOperation = ActionGroupOperationType.ActionGroupOperationTypeStop;
        this.actionGroupOID = actionGroupOID;
        AuthenticationManager.getInstance().registerListener( this);
        EPRequestManager.getInstance().registerListener(this);
        AuthenticationManager.getInstance().logoutAndLogin(login, password);
    }


    /**
     * A delay of 0 always ends in an immediate start, as traced in
     * startScheduledActionGroupWithUTC.
     */
    private void startExecuteActionGroup(String actionGroupOID) {
        startScheduledActionGroup(actionGroupOID, 0);
    }

    /**
     * Turns a relative delay into an absolute time, e.g. a clock reading of 1,000,000 ms with
     * timeDelay 5,000 gives 1,005,000.
     */
    private void startScheduledActionGroup(String actionGroupOIDScheduled, int timeDelay) {
        EPRequestManager.getInstance().registerListener(this);
        Calendar now = Calendar.getInstance();

        now.add(Calendar.MILLISECOND, timeDelay);
        long time = now.getTimeInMillis();
        startScheduledActionGroupWithUTC(actionGroupOIDScheduled, time);
    }

    /**
     * The target time is compared with a fresh clock reading: a later target creates a scheduled
     * entry, any other target starts the group at once. With timeDelay 0, the target equals an
     * earlier reading, so it is not greater and the immediate start is used. Both branches store
     * their id in startActionGroupReq, so when startOperation sends two starts, only the later id
     * is matched.
     */
    private void startScheduledActionGroupWithUTC(String actionGroupOIDScheduled, long timeDelay) {

        EPRequestManager.getInstance().registerListener(this);
        Calendar now = Calendar.getInstance();

        if (timeDelay  > now.getTimeInMillis()) {
            startActionGroupReq = EPScheduledActionGroupRequest.createScheduledActionGroup(actionGroupOIDScheduled,timeDelay);
        } else {
            startActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(actionGroupOIDScheduled);
        }

    }

    private void startGetActionGroups() {
        // On completion, the listing is read from ActionGroupManager, not from the response body.
        getActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(null);
    }

    private void stopActionGroup() {
        // Does nothing unless a matching scheduled entry was found; clearing the field prevents a
        // second delete of the same trigger.
        if (mScheduledActionGroupToStop != null) {
            stopActionGroupReq = EPScheduledActionGroupRequest.deleteDelayedScheduledActionGroup(mScheduledActionGroupToStop.getTriggerId());
            mScheduledActionGroupToStop = null;
        }
    }

    private void startGetScheduledActionGroups() {
        getScheduledActionGroupReq = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetScheduleExecutionRequest();
    }

    public void startOperation() {

        switch (currentOperation) {
            case ActionGroupOperationTypeExecute:
                startExecuteActionGroup(actionGroupOID);
                break;
            case ActionGroupOperationTypeScheduled:
                if (actionGroupOID != null) {
                    startExecuteActionGroup(actionGroupOID);
                }
                if (actionGroupOIDScheduled != null) {
                    if (timeDelayLong != 0) {
                        startScheduledActionGroupWithUTC(actionGroupOIDScheduled, timeDelayLong);
                    }
                    else {
                        startScheduledActionGroup(actionGroupOIDScheduled, timeDelay);
                    }
                }
                break;
            case ActionGroupOperationTypeGet:
                startGetActionGroups();
                break;
            case ActionGroupOperationTypeGetScheduled:
                startGetScheduledActionGroups();
                break;
            case ActionGroupOperationTypeStop:
                // the stop operation stays current until the scheduled list arrives
                startGetScheduledActionGroups();
                return;
            case ActionGroupOperationTypeCreate:
                break;
            case ActionGroupOperationTypeDelete:
                break;
        }
        // Reset so that a later login callback, such as one from stopAllCurrentExecution, does not
        // send this operation again.
        currentOperation = ActionGroupOperationType.unknown;
    }

    private void stopActiveExecution() {
        // Cleared before any request is sent, so the cancellation is not repeated on the next
        // login.
        operationStopAllCurrentExecution = false;
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startCancelExecution();

        List<Device> devices = DeviceManager.getInstance().getDevices();

        // A null or empty device list skips the per-device stops.
        if (devices != null && devices.size() > 0) {
            for (Device d: devices) {
                // Only devices that report executing and are 4T devices get a per-device stop in
                // addition to the cancel request.
                if (d.isExecuting() && d.is4TDevice()) {
                    DeviceManager.getInstance().stop4TDeviceExecution(d.getDeviceUrl());
                }
            }
        }

    }

    @Override
    public void authenticationManagerDidLogin(AuthenticationManager authenticationManager) {
        // Unregisters first, so a later login by another caller does not rerun this operation.
        AuthenticationManager.getInstance().unregisterListener( this);
        if (operationStopAllCurrentExecution) {
            stopActiveExecution();
        }
        startOperation();
    }

    @Override
    public void authenticationManagerFailed(AuthenticationManager authenticationManager, InitManager.InitError initError, EPError epError) {
        AuthenticationManager.getInstance().unregisterListener( this);
        if (mListener != null) {
            mListener.onAuthenticationFailed(authenticationManager, initError);
        }
        // Cleared so that a later call made without a listener cannot reach this one.
        mListener = null;
    }

    @Override
    public void onEventReceived(Event event) {

    }

    @Override
    public void onEventReceived(EventPoll eventPoll) {

    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String contentType, Map<String, String> headers) {
        // This check stands apart from the chain below, so the same id is also tested against the
        // list and stop requests.
        if (requestId == startActionGroupReq) {
            startActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onExecutionSuccess(actionGroupOID, actionGroupOIDScheduled, timeDelay);
            }
        }
        if (getActionGroupReq == requestId) {
            getActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                // The list comes from ActionGroupManager rather than from content.
                List<ActionGroup> list = ActionGroupManager.getInstance().getActionGroups();
                mListener.onSuccess(list);
            }
        } else if (requestId == stopActionGroupReq) {
            stopActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onStopExecutionSuccess(actionGroupOID);
            }
        }else if (requestId == getScheduledActionGroupReq) {
            getScheduledActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            JSONScheduledExecutionParser parser = new JSONScheduledExecutionParser();
            // If parsing fails, nothing is reported, and a Stop leaves currentOperation set to
            // Stop.
            if (parser.parse(new ByteArrayInputStream(content))) {
                // Only a Stop operation turns the list into a delete. The request listener is
                // registered again before a delete so its result can match stopActionGroupReq.
                if (currentOperation == ActionGroupOperationType.ActionGroupOperationTypeStop) {
                    currentOperation = ActionGroupOperationType.unknown;
                    List<ScheduledActionGroup> list = parser.getScheduleds();

                    if (list != null && list.size() > 0) {

                        for (ScheduledActionGroup item : list) {
                            // Matches actionGroupOID ignoring case and deletes only the first
                            // match; with no match, no callback is made.
                            if (item.getActionGroupOID().equalsIgnoreCase(actionGroupOID)) {
                                mScheduledActionGroupToStop = item;
                                EPRequestManager.getInstance().registerListener(this);
                                stopActionGroup();
                                break;
                            }
                        }
                    }
                }
                else {
                    scheduledActionGroups = parser.getScheduleds();
                    if (mListener != null) {
                        mListener.onGetScheduledSuccess(parser.getScheduleds());
                    }
                    mListener = null;
                }
            }

        }
    }

    @Override
    public void onRequestError(EposError.Network error) {

        // Only requestId is used below, and failures of the list requests reach no callback.
        final int requestId = error.getRequestId();
        final int statusCode = error.getStatusCode();
        final String details = error.getDetails();
        final String content = error.getContent();
        final byte[] data = content.getBytes();
        final EPRequest.Error errorType = error.getErrorType();
        final Map<String, String> headers = error.getHeaders();
        if (requestId == startActionGroupReq) {
            startActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                mListener.onExecutionFailed(actionGroupOID, actionGroupOIDScheduled);
            }
            mListener = null;
        }else if (requestId == stopActionGroupReq) {
            stopActionGroupReq = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            if (mListener != null) {
                // A failed delete is reported through onExecutionFailed with a null scheduled OID.
                mListener.onExecutionFailed(actionGroupOID,null);
            }
            mListener = null;
        }
    }

    @Override
    public void onFetchError(EPRequest.Error error, int statusCode, String message, EPError epError) {

    }

    @Override
    public void onRequestStarted(int requestId, String path) {

    }

    /**
     * Returns null until a scheduled list has been fetched outside a Stop.
     */
    public List<ScheduledActionGroup> getScheduledActionGroups() {
        return scheduledActionGroups;
    }

    /**
     * onExecutionSuccess and onExecutionFailed cover start requests, with onExecutionFailed also
     * covering failed deletes; onSuccess carries the action groups, onGetScheduledSuccess the
     * scheduled list and onStopExecutionSuccess a finished delete.
     */
    public interface ExtensionActionGroupOperationListener {
        void onAuthenticationFailed(AuthenticationManager authenticationManager, InitManager.InitError initError);
        void onExecutionFailed(String actionGroupOID, String scheduledActionGroupOID);
        void onExecutionSuccess(String actionGroupOID, String scheduledActionGroupOID, int time);
        void onSuccess(List<ActionGroup> actionGroups);
        void onGetScheduledSuccess(List<ScheduledActionGroup> scheduledActionGroups);
        void onStopExecutionSuccess(String actionGroupOID);
    }
}
