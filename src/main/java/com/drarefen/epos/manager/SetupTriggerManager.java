/*
 * Holds four trigger lists in memory and brings them in line with the server through a two-step
 * request chain. A create or update request is kept in mChangeRequests. When it completes, reload
 * fetches all setup triggers and keeps that request in mReloadRequests with the same change. When
 * the fetch completes and processSetupTrigger accepts its content, the listeners hear the change.
 * PollManager trigger events start the same reload with no change request first. Offline, create
 * and update edit the lists directly and notify at once. A failed request only drops its pending
 * id.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.events.SetupTriggerEvent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SetupTriggerListener;
import com.drarefen.epos.models.DelayedCommandsSchedulingTrigger;
import com.drarefen.epos.models.DiscreteTrigger;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.provider.setupTriggers.EPSetupTriggersRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The setup triggers: the weekly command schedules of the devices (generic command scheduling
 * triggers) and the other trigger kinds. After each change they are loaded again and the listeners
 * told what happened.
 */
public class SetupTriggerManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static SetupTriggerManager sInstance;

    /**
     * OTHER gets no specific callback, only onSetupTriggerEvent.
     */
    private enum Change { CREATED, UPDATED, DELETED, OTHER }

    /**
     * Copy-on-write, so getters can copy the lists and offline updates can replace entries while
     * they iterate.
     */
    private final List<GenericCommandSchedulingTrigger> mGenericTriggers = new CopyOnWriteArrayList<>();
    private final List<DelayedCommandsSchedulingTrigger> mDelayedTriggers = new CopyOnWriteArrayList<>();
    private final List<DiscreteTrigger> mDiscreteTriggers = new CopyOnWriteArrayList<>();
    private final List<SetupTrigger> mIfThenTriggers = new CopyOnWriteArrayList<>();
    private final List<SetupTriggerListener> mListeners = new CopyOnWriteArrayList<>();
    /** Request id -> what it changes, for the changes and for the reloads that follow them. */
    private final Map<Integer, Change> mChangeRequests = new ConcurrentHashMap<>();
    private final Map<Integer, Change> mReloadRequests = new ConcurrentHashMap<>();

    private SetupTriggerManager() {
    }

    public static SetupTriggerManager getInstance() {
        if (sInstance == null) {
            synchronized (SetupTriggerManager.class) {
                if (sInstance == null) {
                    sInstance = new SetupTriggerManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
        // Trigger events reach onEventReceived only after this registration with PollManager.
        PollManager.getInstance().registerEventListener(this);
    }

    @Override
    public void clear() {
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        // Null lists empty all four stores.
        setTriggers(null, null, null, null);
        mChangeRequests.clear();
        mReloadRequests.clear();
    }

    public void setTriggers(List<GenericCommandSchedulingTrigger> generic, List<DelayedCommandsSchedulingTrigger> delayed,
                            List<DiscreteTrigger> discrete, List<SetupTrigger> ifThen) {
        replace(mGenericTriggers, generic);
        replace(mDelayedTriggers, delayed);
        replace(mDiscreteTriggers, discrete);
        replace(mIfThenTriggers, ifThen);
    }

    private static <T> void replace(List<T> list, List<T> values) {
        list.clear();
        // The list objects stay the same and only their contents change. A null values list leaves
        // the list empty.
        if (values != null) list.addAll(values);
    }

    public List<GenericCommandSchedulingTrigger> getAllGenericCommandSchedulingTriggers() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList<>(mGenericTriggers);
    }

    public GenericCommandSchedulingTrigger getGenericCommandSchedulingTriggerByUrl(String deviceUrl) {
        for (GenericCommandSchedulingTrigger trigger : mGenericTriggers) {
            // Returns the first trigger for that device URL. Returns null when none matches,
            // including when deviceUrl is null.
            if (trigger.getDeviceUrl() != null && trigger.getDeviceUrl().equals(deviceUrl)) return trigger;
        }
        return null;
    }

    public List<DelayedCommandsSchedulingTrigger> getAllDelayedCommandsSchedulingTriggers() {
        return new ArrayList<>(mDelayedTriggers);
    }

    public List<DiscreteTrigger> getAllDiscreteTriggers() {
        return new ArrayList<>(mDiscreteTriggers);
    }

    public void addDiscreteTrigger(DiscreteTrigger trigger) {
        // Changes only the local list: no request is sent and no listener is told.
        mDiscreteTriggers.add(trigger);
    }

    public List<SetupTrigger> getAllIfThenTriggers() {
        return new ArrayList<>(mIfThenTriggers);
    }

    public void createGenericCommandsSchedulingTrigger(GenericCommandSchedulingTrigger trigger) {
        if (EPOSAgent.isOffLine()) {
            // Offline (demo) the trigger is kept here, as the server would keep it.
            trigger.setOid(StringUtils.createUID());
            mGenericTriggers.add(trigger);
            // Listeners are told at once, as there is no request to wait for.
            notifyListeners(Change.CREATED);
            return;
        }
        EPRequestManager.getInstance().registerListener(this);
        // The returned request id is the key, and the same change is carried on to the reload that
        // follows.
        mChangeRequests.put(EPSetupTriggersRequest.createSetupTrigger(trigger), Change.CREATED);
    }

    public void updateGenericCommandsSchedulingTrigger(GenericCommandSchedulingTrigger trigger) {
        if (EPOSAgent.isOffLine()) {
            for (GenericCommandSchedulingTrigger stored : mGenericTriggers) {
                // Every stored trigger with the same oid is replaced by the given object. If none
                // matches, the list is unchanged but listeners still hear UPDATED.
                if (stored.getOid().equals(trigger.getOid())) mGenericTriggers.set(mGenericTriggers.indexOf(stored), trigger);
            }
            notifyListeners(Change.UPDATED);
            return;
        }
        EPRequestManager.getInstance().registerListener(this);
        mChangeRequests.put(EPSetupTriggersRequest.updateSetupTrigger(trigger.getOid(), trigger), Change.UPDATED);
    }

    private void reload(Change change) {
        EPRequestManager.getInstance().registerListener(this);
        // Each reload fetches all setup triggers and remembers which change led to it.
        mReloadRequests.put(EPSetupTriggersRequest.getSetupTriggers(), change);
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // A completed change leads only to a reload, and the return keeps one id from being
        // handled as both kinds.
        Change change = mChangeRequests.remove(requestId);
        if (change != null) {
            reload(change);
            return;
        }
        change = mReloadRequests.remove(requestId);
        // Listeners hear the change only when processing the fetched content succeeds. Otherwise
        // the chain ends with no notification.
        if (change != null && InitParserManager.getInstance().processSetupTrigger(content, headers)) {
            notifyListeners(change);
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // The id is removed from both maps, and no listener hears of the failure.
        mChangeRequests.remove(error.getRequestId());
        mReloadRequests.remove(error.getRequestId());
    }

    @Override
    public void onEventReceived(Event event) {
        // Created, Updated and Deleted map to their own change, and ModeChanged to OTHER. Any
        // other event is ignored.
        if (event instanceof SetupTriggerEvent.Created) {
            reload(Change.CREATED);
        } else if (event instanceof SetupTriggerEvent.Updated) {
            reload(Change.UPDATED);
        } else if (event instanceof SetupTriggerEvent.Deleted) {
            reload(Change.DELETED);
        } else if (event instanceof SetupTriggerEvent.ModeChanged) {
            reload(Change.OTHER);
        }
    }

    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    public void registerListener(SetupTriggerListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(SetupTriggerListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners(Change change) {
        for (SetupTriggerListener listener : mListeners) {
            switch (change) {
                case CREATED:
                    listener.onSetupTriggerCreatedEvent();
                    break;
                case UPDATED:
                    listener.onSetupTriggerUpdatedEvent();
                    break;
                case DELETED:
                    listener.onSetupTriggerDeletedEvent();
                    break;
                default:
                    break;
            }
            // Follows the specific callback for every change, OTHER included.
            listener.onSetupTriggerEvent();
        }
    }
}
