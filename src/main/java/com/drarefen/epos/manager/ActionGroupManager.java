/*
 * Keeps the action groups in a list plus a map by oid, and sends create, update, delete and reload
 * requests through EPActionGroupRequest. Each request id is recorded so the shared
 * EPRequestManager callbacks can be matched. A reload's answer goes to InitParserManager, while an
 * operation's answer runs the caller's callback and then starts a reload. Polled deletion events
 * drop the group locally; other action group events trigger a reload. initialize() must run for
 * events to arrive, and clear() resets all state and detaches from both sources.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.events.ActionGroupEvent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONGenericIdParser;
import com.drarefen.epos.provider.actionGroup.EPActionGroupRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The action groups (scenarios) of the setup, and their creation, update and deletion.
 */
public class ActionGroupManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static ActionGroupManager sInstance;

    public interface ActionGroupManagerListener {
        void onActionGroupsChanged();

        void onActionGroupDeleted(String oid);
    }

    /**
     * Replaced as a whole by setActionGroups rather than edited in place.
     */
    private List<ActionGroup> mActionGroups = new ArrayList<>();
    /**
     * Rebuilt from mActionGroups in setActionGroups; a group with a null oid is stored under the
     * empty string key.
     */
    private Map<String, ActionGroup> mActionGroupsById = new HashMap<>();
    private final List<ActionGroupManagerListener> mListeners = new CopyOnWriteArrayList<>();
    /** Request id -> the caller's callback, and the oid it concerns (null for a creation). */
    private final Map<Integer, SingleAsyncOperationRunnable> mOperations = new ConcurrentHashMap<>();
    /**
     * Oids of pending update and delete requests. A creation has none until its answer is parsed.
     */
    private final Map<Integer, String> mOperationOids = new ConcurrentHashMap<>();
    /**
     * Id of the pending reload request, or -1 when none is pending.
     */
    private int mReloadRequestId = -1;

    private ActionGroupManager() {
    }

    public static ActionGroupManager getInstance() {
        if (sInstance == null) {
            synchronized (ActionGroupManager.class) {
                if (sInstance == null) {
                    sInstance = new ActionGroupManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Only the poll listener is registered here; the request listener is added when a request
        // is sent.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        // Fresh collections instead of clear(), so lists already handed out keep their contents.
        mActionGroups = new ArrayList<>();
        mActionGroupsById = new HashMap<>();
        mOperations.clear();
        mOperationOids.clear();
        mReloadRequestId = -1;
    }

    public List<ActionGroup> getActionGroups() {
        return mActionGroups;
    }

    public void setActionGroups(List<ActionGroup> actionGroups) {
        // Copies the input so the caller's later changes don't reach this manager, then rebuilds
        // the id map. If two groups share an oid, the later one wins in the map.
        mActionGroups = new ArrayList<>(actionGroups);
        Map<String, ActionGroup> byId = new HashMap<>();
        for (ActionGroup actionGroup : mActionGroups) {
            byId.put(actionGroup.getActionGroupOID() == null ? "" : actionGroup.getActionGroupOID(), actionGroup);
        }
        mActionGroupsById = byId;
    }

    public Map<String, ActionGroup> getActionGroupsByIdMap() {
        return mActionGroupsById;
    }

    /**
     * Replaces only the map; mActionGroups is not touched.
     */
    public void setActionGroupsByIdMap(Map<String, ActionGroup> actionGroupsById) {
        mActionGroupsById = actionGroupsById;
    }

    public ActionGroup getActionGroupById(String oid) {
        // A null oid gives null without a map lookup.
        return oid == null ? null : mActionGroupsById.get(oid);
    }

    public int createActionGroup(ActionGroup actionGroup, SingleAsyncOperationRunnable listener) {
        // A creation files no oid; the new one is read from the server's answer in
        // onRequestComplete.
        return track(EPActionGroupRequest.createActionGroup(actionGroup), null, listener);
    }

    public int updateActionGroup(ActionGroup actionGroup, SingleAsyncOperationRunnable listener) {
        return track(EPActionGroupRequest.updateActionGroup(actionGroup), actionGroup.getActionGroupOID(), listener);
    }

    public int deleteActionGroup(String oid, SingleAsyncOperationRunnable listener) {
        return track(EPActionGroupRequest.deleteActionGroup(oid), oid, listener);
    }

    /**
     * Registers this manager for request callbacks, then files the callback and the oid under the
     * request id. A request with neither is still sent, but its answer is ignored.
     */
    private int track(int requestId, String oid, SingleAsyncOperationRunnable listener) {
        EPRequestManager.getInstance().registerListener(this);
        if (listener != null) mOperations.put(requestId, listener);
        if (oid != null) mOperationOids.put(requestId, oid);
        return requestId;
    }

    /**
     * Loads the action groups again; the listeners hear of it once they are in.
     */
    public void reload() {
        EPRequestManager.getInstance().registerListener(this);
        // The new id replaces any earlier pending reload, so only the latest reload's answer is
        // parsed.
        mReloadRequestId = EPActionGroupRequest.getActionGroups();
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // Reload answers are matched first. Listeners are told only when
        // InitParserManager.processActionGroup returns true.
        if (requestId == mReloadRequestId) {
            mReloadRequestId = -1;
            if (InitParserManager.getInstance().processActionGroup(content, headers)) notifyListeners();
            return;
        }
        SingleAsyncOperationRunnable listener = mOperations.remove(requestId);
        String oid = mOperationOids.remove(requestId);
        // An id with neither a callback nor an oid was not filed by track, so its answer is
        // ignored.
        if (listener == null && oid == null) return;
        // No filed oid means a creation: the new oid is parsed from the answer body with
        // JSONGenericIdParser. It stays null if the body is missing or fails to parse.
        if (oid == null) {
            JSONGenericIdParser parser = new JSONGenericIdParser();
            if (content != null && parser.parse(new ByteArrayInputStream(content))) oid = parser.getOid();
        }
        // The callback runs before the reload is sent, so it sees the lists as they were.
        if (listener != null) listener.run(true, oid, null);
        // Each finished tracked operation triggers a reload to pick up the server's state.
        reload();
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // A failed reload only clears the pending id; the listeners are not told.
        if (error.getRequestId() == mReloadRequestId) {
            mReloadRequestId = -1;
            return;
        }
        SingleAsyncOperationRunnable listener = mOperations.remove(error.getRequestId());
        String oid = mOperationOids.remove(error.getRequestId());
        // The error body is turned into an EPError for the callback; for a creation the oid passed
        // is null.
        if (listener != null) listener.run(false, oid, ByteArrayExtKt.toEPError(error.getContent().getBytes()));
    }

    @Override
    public void onEventReceived(Event event) {
        // Deleted is checked before the general case, so a deletion is applied locally without a
        // reload.
        if (event instanceof ActionGroupEvent.Deleted) {
            String oid = ((ActionGroupEvent) event).getActionGroupOID();
            List<ActionGroup> remaining = new ArrayList<>();
            for (ActionGroup actionGroup : mActionGroups) {
                // Keeps every group whose oid differs; groups with a null oid are always kept.
                if (!oid.equals(actionGroup.getActionGroupOID())) remaining.add(actionGroup);
            }
            setActionGroups(remaining);
            // Listeners hear of the deletion with its oid first, then of the general change.
            notifyListenersForDeletion(oid);
            notifyListeners();
        } else if (event instanceof ActionGroupEvent) {
            // Any other action group event reloads the whole list.
            reload();
        }
    }

    /**
     * Only the newer Event form is handled.
     */
    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    public void registerListener(ActionGroupManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(ActionGroupManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The copy-on-write list lets a listener unregister during the loop.
     */
    public void notifyListeners() {
        for (ActionGroupManagerListener listener : mListeners) {
            listener.onActionGroupsChanged();
        }
    }

    public void notifyListenersForDeletion(String oid) {
        for (ActionGroupManagerListener listener : mListeners) {
            listener.onActionGroupDeleted(oid);
        }
    }
}
