/*
 * Keeps the end user's preferences in memory and mirrors every change through the server. Online,
 * a create or update sends a request whose id is kept in mChangeRequests; when that request
 * completes, reload asks for the whole list, and its answer goes to
 * InitParserManager.processUserPreference before the listeners hear onUserPreferenceEvent.
 * Offline, the list is changed in place and the listeners are told at once. A preference event
 * from PollManager also triggers a reload, so initialize must run before server-side changes are
 * picked up; clear unregisters from PollManager and EPRequestManager and forgets all pending
 * request ids.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.events.EndUserEvent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.UserPreferenceManagerListener;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.UserPreference;
import com.drarefen.epos.provider.userPreference.EPUserPreferenceRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's preferences (name and value pairs kept by the server). After each change they are
 * loaded again and the listeners told.
 */
public class UserPreferencesManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static UserPreferencesManager sInstance;

    /**
     * Iterators of these lists work on a snapshot, so a listener may register or unregister during
     * notifyListeners without a ConcurrentModificationException.
     */
    private final List<UserPreference> mPreferences = new CopyOnWriteArrayList<>();
    private final List<UserPreferenceManagerListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Ids of create and update requests not yet answered; each is removed on completion or error,
     * so one answer triggers at most one reload.
     */
    private final Set<Integer> mChangeRequests = ConcurrentHashMap.newKeySet();
    /**
     * -1 means no reload is awaited; only the latest reload id is kept, so if reload runs twice
     * before an answer, the first answer matches neither test in onRequestComplete and is ignored.
     */
    private int mReloadRequestId = -1;

    private UserPreferencesManager() {
    }

    public static UserPreferencesManager getInstance() {
        if (sInstance == null) {
            synchronized (UserPreferencesManager.class) {
                if (sInstance == null) {
                    sInstance = new UserPreferencesManager();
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
        PollManager.getInstance().unregisterEventListener(this);
        EPRequestManager.getInstance().unregisterListener(this);
        mPreferences.clear();
        mChangeRequests.clear();
        mReloadRequestId = -1;
    }

    public void setUserPreferences(List<UserPreference> preferences) {
        mPreferences.clear();
        mPreferences.addAll(preferences);
    }

    public List<UserPreference> getUserPreferences() {
        // A copy of the list, so callers cannot add or remove kept preferences, though the
        // UserPreference objects themselves are shared.
        return new ArrayList<>(mPreferences);
    }

    /**
     * Case-sensitive match; the first preference with that name wins and null means none.
     */
    public UserPreference getFirstUserPreferenceByName(String name) {
        for (UserPreference preference : mPreferences) {
            if (preference.getName().equals(name)) return preference;
        }
        return null;
    }

    public void createUserPreference(String name, String value) {
        if (EPOSAgent.isOffLine()) {
            // Offline (demo) the preference is kept here, as the server would keep it.
            mPreferences.add(new UserPreference(StringUtils.createUID(), name, value));
            notifyListeners();
            return;
        }
        // Registered before the request goes out so that its completion reaches onRequestComplete.
        EPRequestManager.getInstance().registerListener(this);
        mChangeRequests.add(EPUserPreferenceRequest.createUserPreference(name, value));
    }

    public void updateUserPreference(String oid, String value) {
        if (EPOSAgent.isOffLine()) {
            for (UserPreference preference : mPreferences) {
                // The loop does not stop at the first match, so every preference with that oid is
                // changed; an unknown oid changes nothing but the listeners are still told.
                if (preference.getOid().equals(oid)) preference.setValue(value);
            }
            notifyListeners();
            return;
        }
        EPRequestManager.getInstance().registerListener(this);
        mChangeRequests.add(EPUserPreferenceRequest.updateUserPreference(oid, value));
    }

    private void reload() {
        EPRequestManager.getInstance().registerListener(this);
        mReloadRequestId = EPUserPreferenceRequest.getUserPreferences();
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        // remove returns true only for a pending change, so each change reloads once; answers to
        // requests of other managers match neither branch and are dropped.
        if (mChangeRequests.remove(requestId)) {
            reload();
        } else if (requestId == mReloadRequestId) {
            mReloadRequestId = -1;
            // The listeners are told only when the answer could be processed.
            if (InitParserManager.getInstance().processUserPreference(content, headers)) {
                notifyListeners();
            }
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        // A failed change is dropped without a reload, so the listeners hear nothing of it.
        mChangeRequests.remove(error.getRequestId());
        if (error.getRequestId() == mReloadRequestId) mReloadRequestId = -1;
    }

    @Override
    public void onEventReceived(Event event) {
        // Any other event leaves the list as it is.
        if (event instanceof EndUserEvent.Preference) {
            reload();
        }
    }

    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    private void notifyListeners() {
        for (UserPreferenceManagerListener listener : mListeners) {
            listener.onUserPreferenceEvent();
        }
    }

    public void registerListener(UserPreferenceManagerListener listener) {
        // Null and already registered listeners are ignored, so each is told once per change.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(UserPreferenceManagerListener listener) {
        mListeners.remove(listener);
    }
}
