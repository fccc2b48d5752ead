/*
 * Sends device actions and maps the server's executions back to ids handed to callers. apply, or
 * applyGenericOperation for any request, makes a random UUID and records request id to UUID. When
 * the answer arrives, onRequestComplete reads the server execution id, links it to that UUID and
 * marks the commanded devices executing. Poll events then reach onEventReceived: every state
 * change is relayed under the caller's id, and COMPLETED or FAILED also ends the execution, clears
 * the devices' executing flags and tells the listeners. Offline, nothing is sent and made-up
 * events are posted to the poll after a delay. initialize registers for events, and clear
 * unregisters and empties every map.
 */
package com.drarefen.epos.manager;

import android.os.Handler;
import android.os.Looper;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.enums.EPExecutionState;
import com.drarefen.epos.events.DeviceEvent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.events.ExecutionEvent;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.ExecutionManagerListener;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.FailedCommand;
import com.drarefen.epos.parsers.JSONExecutionIdParser;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the device commands and follows their executions. apply and applyGenericOperation give an
 * execution id at once; the listeners are told about that id when the server's execution changes
 * state, completes or fails, and the devices it commands are marked executing meanwhile.
 */
public class ExecutionManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "ExecutionManager";
    /**
     * An empty filter value marks a listener that hears every execution; listeners() treats any
     * empty value this way.
     */
    private static final String NO_FILTER = "";
    /**
     * Delay in milliseconds before the offline events are posted.
     */
    private static final long OFFLINE_EXECUTION_TIME = 1000L;
    private static ExecutionManager sInstance;

    /** Listener -> the execution id it follows, or NO_FILTER for all. */
    private final Map<ExecutionManagerListener, String> mListeners = new ConcurrentHashMap<>();
    /** Request id -> execution id given to the caller. */
    private final Map<Integer, String> mPendingRequests = new ConcurrentHashMap<>();
    /** Execution id given to the caller -> the actions sent. */
    private final Map<String, List<Action>> mPendingActions = new ConcurrentHashMap<>();
    /** Server execution id -> execution id given to the caller. */
    private final Map<String, String> mExecutionIds = new ConcurrentHashMap<>();
    /** Server execution id -> the actions it runs. */
    private final Map<String, List<Action>> mExecutionActions = new ConcurrentHashMap<>();

    private ExecutionManager() {
    }

    public static ExecutionManager getInstance() {
        if (sInstance == null) {
            synchronized (ExecutionManager.class) {
                if (sInstance == null) {
                    sInstance = new ExecutionManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Only the poll registration happens here; the request-manager registration waits for the
        // first applyGenericOperation.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        PollManager.getInstance().unregisterEventListener(this);
        // Unregistering from both sources before emptying the maps means later answers and events
        // do not refill them.
        EPRequestManager.getInstance().unregisterListener(this);
        mListeners.clear();
        mPendingRequests.clear();
        mPendingActions.clear();
        mExecutionIds.clear();
        mExecutionActions.clear();
    }

    // region apply

    public String apply(List<Action> actions, String actionName, boolean force) {
        return apply(actions, actionName, force, false);
    }

    /**
     * Sends the actions as one execution named actionName. Returns its id, or null when there is
     * nothing to send.
     */
    public String apply(List<Action> actions, String actionName, boolean force, boolean free) {
        // Null or empty actions return null before any request or offline work, so callers must
        // handle a null id.
        if (actions == null || actions.isEmpty()) {
            return null;
        }
        // Offline, the returned UUID also serves as the server id, so the made-up completion
        // event's execId matches it and onEventReceived falls back to using it as the caller's id.
        if (EPOSAgent.isOffLine()) {
            return applyOffline(actions);
        }
        int requestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startApplyActions(actionName == null ? "" : actionName, actions);
        // The actions are stored under the caller's id so that onRequestComplete can mark their
        // devices once the server id is known.
        String executionId = applyGenericOperation(requestId);
        mPendingActions.put(executionId, new ArrayList<>(actions));
        return executionId;
    }

    /**
     * Offline (demo) nothing is sent: a moment later the events the server would send for the
     * execution (the devices' new states, then its completion) are handed on as a poll would.
     */
    private String applyOffline(List<Action> actions) {
        String executionId = UUID.randomUUID().toString();
        mExecutionActions.put(executionId, new ArrayList<>(actions));
        final List<Event> events = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Action action : actions) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl());
            // An action with an unknown device url gets no state event, but the completion event
            // is still added.
            if (device == null) continue;
            device.setExecutingAtTime(true, now, executionId, action);
            events.add(new DeviceEvent.StateChanged(now, "DeviceStateChangedEvent", "", device.getDeviceUrl(), device.getStateFromAction(action)));
        }
        // Moves the execution from IN_PROGRESS to COMPLETED with no failed commands; when it is
        // received, endExecution clears the executing flags set above.
        events.add(new ExecutionEvent.StateChanged(now, "ExecutionStateChangedEvent", "", executionId, EPExecutionState.COMPLETED, "",
                0, 0, EPExecutionState.IN_PROGRESS, 0, new ArrayList<FailedCommand>(), 0, ""));
        // Posted on the main looper, then handed to PollManager, so it takes the same path as
        // polled events, including this manager's onEventReceived once initialize has registered
        // it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> PollManager.getInstance().notifyNewEventListener(events), OFFLINE_EXECUTION_TIME);
        return executionId;
    }

    /**
     * Follows the execution that the request requestId starts (its answer holds the server's
     * execution id). Returns the id the listeners will be given for it.
     */
    public String applyGenericOperation(int requestId) {
        // The caller's id is made here because the server id is only known when the answer
        // arrives.
        String executionId = UUID.randomUUID().toString();
        EPRequestManager.getInstance().registerListener(this);
        mPendingRequests.put(requestId, executionId);
        return executionId;
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // Removed, so each answer is handled once; answers to requests not started through
        // applyGenericOperation find nothing and are ignored.
        String executionId = mPendingRequests.remove(requestId);
        if (executionId == null) return;
        // Null for a request started through applyGenericOperation alone, so no devices are marked
        // and endExecution later finds no actions.
        List<Action> actions = mPendingActions.remove(executionId);
        JSONExecutionIdParser parser = new JSONExecutionIdParser();
        // Null content and an unreadable body both leave the server id null.
        String serverId = content != null && parser.parse(new ByteArrayInputStream(content)) ? parser.getExecutionId() : null;
        // With no server id no event can ever be linked, so the execution is reported failed at
        // once.
        if (serverId == null || serverId.isEmpty()) {
            notifyFailed(executionId, "", "No execution id", new ArrayList<FailedCommand>(), new EPError("NO_EXECUTION_ID", ""));
            return;
        }
        mExecutionIds.put(serverId, executionId);
        if (actions != null) {
            mExecutionActions.put(serverId, actions);
            long now = System.currentTimeMillis();
            for (Action action : actions) {
                Device device = DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl());
                if (device != null) device.setExecutingAtTime(true, now, serverId, action);
            }
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        String executionId = mPendingRequests.remove(error.getRequestId());
        if (executionId == null) return;
        mPendingActions.remove(executionId);
        // The error body is converted into an EPError whose error string becomes the failure
        // message.
        EPError epError = ByteArrayExtKt.toEPError(error.getContent().getBytes());
        notifyFailed(executionId, error.getDetails(), epError.getErrorString(), new ArrayList<FailedCommand>(), epError);
    }

    // endregion

    // region events

    @Override
    public void onEventReceived(Event event) {
        if (event instanceof ExecutionEvent.Registered) {
            ExecutionEvent.Registered registered = (ExecutionEvent.Registered) event;
            // Only the actions of executions not already known, and only a non-empty list, are
            // kept, so endExecution can also clear devices of executions started by other means.
            if (!mExecutionActions.containsKey(registered.getExecId()) && !registered.getActions().isEmpty()) {
                mExecutionActions.put(registered.getExecId(), registered.getActions());
            }
        } else if (event instanceof ExecutionEvent.StateChanged) {
            ExecutionEvent.StateChanged changed = (ExecutionEvent.StateChanged) event;
            String serverId = changed.getExecId();
            // Server ids not mapped here are relayed as they are, so only NO_FILTER listeners, or
            // those filtering on that server id, hear them.
            String executionId = mExecutionIds.containsKey(serverId) ? mExecutionIds.get(serverId) : serverId;
            notifyStateChanged(executionId, serverId, changed);
            // States are compared by enum name, ignoring case; any state other than COMPLETED or
            // FAILED is only relayed.
            String state = changed.getNewState().name();
            boolean completed = state.equalsIgnoreCase("COMPLETED");
            if (completed || state.equalsIgnoreCase("FAILED")) {
                // Devices are updated before the listeners hear of the end; a failure type is
                // passed only on failure so it is recorded on them.
                endExecution(serverId, completed ? null : changed.getFailureType(), changed.getTimestamp());
                // With the mapping removed, a later event for the same server id would be relayed
                // under the server id.
                mExecutionIds.remove(serverId);
                if (completed) {
                    for (Map.Entry<ExecutionManagerListener, String> entry : listeners(executionId)) {
                        entry.getKey().onExecutionCompleted(executionId, "");
                    }
                } else {
                    notifyFailed(executionId, changed.getFailureType(), changed.getFailureType(),
                            changed.getFailedCommands(), new EPError(changed.getFailureType(), ""));
                }
            }
        }
    }

    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    /**
     * The devices of the execution stop executing; a failure is recorded on them first. The device
     * listeners then hear of them (a tile stops showing the execution).
     */
    private void endExecution(String serverId, String failureType, long time) {
        // Removed, so the devices of an execution are ended once; an unknown execution returns
        // without notifying.
        List<Action> actions = mExecutionActions.remove(serverId);
        if (actions == null) return;
        List<String> urls = new ArrayList<>();
        for (Action action : actions) {
            Device device = DeviceManager.getInstance().getDeviceByUrl(action.getDeviceUrl());
            if (device == null) continue;
            if (failureType != null) device.setFailure(failureType, time);
            device.setExecutingAtTime(false, time, serverId, null);
            urls.add(action.getDeviceUrl());
        }
        // One notification covers all the devices; a url is added once per action, so a device
        // with two actions appears twice.
        DeviceManager.getInstance().notifyDeviceEvent(urls);
    }

    // endregion

    // region listeners

    public void registerListener(ExecutionManagerListener listener) {
        registerListener(listener, NO_FILTER);
    }

    /**
     * Registers a listener told only about the execution executionId.
     */
    public void registerListener(ExecutionManagerListener listener, String executionId) {
        // A null id becomes NO_FILTER, and registering the same listener again replaces its
        // filter.
        if (listener != null) mListeners.put(listener, executionId == null ? NO_FILTER : executionId);
    }

    public void unregisterListener(ExecutionManagerListener listener) {
        if (listener != null) mListeners.remove(listener);
    }

    private List<Map.Entry<ExecutionManagerListener, String>> listeners(String executionId) {
        List<Map.Entry<ExecutionManagerListener, String>> result = new ArrayList<>();
        // Iterates over a copy, so listeners that register or unregister during a callback do not
        // change the current round.
        for (Map.Entry<ExecutionManagerListener, String> entry : new HashMap<>(mListeners).entrySet()) {
            // A listener filtered on "abc" hears only the execution "abc", while one with an empty
            // filter hears every execution.
            if (entry.getValue().isEmpty() || entry.getValue().equals(executionId)) result.add(entry);
        }
        return result;
    }

    private void notifyStateChanged(String executionId, String serverId, ExecutionEvent.StateChanged changed) {
        for (Map.Entry<ExecutionManagerListener, String> entry : listeners(executionId)) {
            entry.getKey().onExecutionChangeState(executionId, serverId, changed.getNewState());
        }
    }

    private void notifyFailed(String executionId, String description, String message, List<FailedCommand> failed, EPError error) {
        // Logged once per failure, before any listener is called.
        EPOS.log.w(TAG, "Execution " + executionId + " failed: " + message);
        for (Map.Entry<ExecutionManagerListener, String> entry : listeners(executionId)) {
            // A null list becomes an empty list, so listeners never receive null failed commands.
            entry.getKey().onExecutionFailed(executionId, description, message, failed == null
                    ? Collections.<FailedCommand>emptyList() : failed, error);
        }
    }

    // endregion
}
