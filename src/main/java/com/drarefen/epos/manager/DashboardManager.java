/*
 * Keeps three lists (executions running now, past executions and scheduled action groups), filled
 * by setters or by a parsed response, and hands out copies of them. Once initialize registers it
 * with PollManager, execution events keep the current list in step. A registered execution is
 * added as in progress, and state changes either update it or drop it. The lists are
 * copy-on-write, so events can change them while other threads read or iterate them. Its own
 * listeners hear only of scheduled events, and only when notifyScheduledEvent is called. clear
 * stops event delivery and empties the data lists but keeps the listeners.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.events.Event;
import com.drarefen.epos.events.ExecutionEvent;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.models.Execution;
import com.drarefen.epos.models.HistoryExecution;
import com.drarefen.epos.models.ScheduledActionGroup;
import com.drarefen.epos.parsers.JSONCurrentExecutionParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the setup runs: the current executions, the execution history and the scheduled action
 * groups.
 */
public class DashboardManager implements EPOSManager, EventListener {

    private static DashboardManager sInstance;

    public interface DashboardManagerListener {
        void onScheduledEvent();
    }

    /**
     * Copy-on-write iterators work on a snapshot, so onEventReceived can remove entries from this
     * list inside its own loop without a ConcurrentModificationException.
     */
    private final List<Execution> mCurrentExecutions = new CopyOnWriteArrayList<>();
    private final List<HistoryExecution> mHistory = new CopyOnWriteArrayList<>();
    private final List<ScheduledActionGroup> mScheduled = new CopyOnWriteArrayList<>();
    private final List<DashboardManagerListener> mListeners = new CopyOnWriteArrayList<>();

    private DashboardManager() {
    }

    public static DashboardManager getInstance() {
        if (sInstance == null) {
            synchronized (DashboardManager.class) {
                if (sInstance == null) {
                    sInstance = new DashboardManager();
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
        mCurrentExecutions.clear();
        mHistory.clear();
        mScheduled.clear();
    }

    public List<Execution> getCurrentExecutions() {
        // Returns a copy, so caller edits do not reach the stored list and later events do not
        // change the returned one; the Execution objects are shared.
        return new ArrayList<>(mCurrentExecutions);
    }

    /**
     * Replaces the current executions with those of a current-executions response.
     */
    public void parseCurrentExecution(byte[] content) {
        JSONCurrentExecutionParser parser = new JSONCurrentExecutionParser();
        // When the content is null, parsing fails or the parser reports an error, the previous
        // executions are kept rather than cleared.
        if (content != null && parser.parse(new ByteArrayInputStream(content)) && !parser.hasError()) {
            // clear and addAll are two separate steps, so a reader on another thread can briefly
            // see an empty list.
            mCurrentExecutions.clear();
            mCurrentExecutions.addAll(parser.getExecutions());
        }
    }

    public List<HistoryExecution> getHistory() {
        return new ArrayList<>(mHistory);
    }

    public void setHistory(List<HistoryExecution> history) {
        mHistory.clear();
        if (history != null) mHistory.addAll(history);
    }

    public List<ScheduledActionGroup> getScheduled() {
        return new ArrayList<>(mScheduled);
    }

    public void setScheduledActionGroup(List<ScheduledActionGroup> scheduled) {
        mScheduled.clear();
        if (scheduled != null) mScheduled.addAll(scheduled);
    }

    /**
     * Adds it unless it is there already; tells whether it was added.
     */
    public boolean addScheduledActionGroup(ScheduledActionGroup scheduled) {
        // contains relies on equals, so duplicate detection follows ScheduledActionGroup's own
        // equality; null is refused.
        if (scheduled == null || mScheduled.contains(scheduled)) return false;
        mScheduled.add(scheduled);
        return true;
    }

    public void registerListener(DashboardManagerListener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per notification.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(DashboardManagerListener listener) {
        mListeners.remove(listener);
    }

    public void notifyScheduledEvent() {
        // Iterates over a snapshot, so a listener may unregister itself from inside
        // onScheduledEvent.
        for (DashboardManagerListener listener : mListeners) {
            listener.onScheduledEvent();
        }
    }

    /**
     * A registered execution becomes current; it stays until it completes or fails.
     */
    @Override
    public void onEventReceived(Event event) {
        if (event instanceof ExecutionEvent.Registered) {
            ExecutionEvent.Registered registered = (ExecutionEvent.Registered) event;
            Execution execution = new Execution();
            execution.setId(registered.getExecId());
            execution.setStartTime(registered.getTimestamp());
            // No check is made for an existing id, so receiving the same registration twice yields
            // two entries.
            execution.setState(Execution.STATE_IN_PROGRESS);
            execution.setMetaDate(registered.getMetadata());
            mCurrentExecutions.add(execution);
        } else if (event instanceof ExecutionEvent.StateChanged) {
            ExecutionEvent.StateChanged changed = (ExecutionEvent.StateChanged) event;
            // The state is compared by its enum constant name, ignoring case. COMPLETED or FAILED
            // removes the entry, and any other name is stored as the execution's state string.
            String state = changed.getNewState().name();
            // Every entry with a matching id is handled, not just the first. Events for ids not in
            // the list are ignored.
            for (Execution execution : mCurrentExecutions) {
                if (changed.getExecId().equals(execution.getId())) {
                    if (state.equalsIgnoreCase("COMPLETED") || state.equalsIgnoreCase("FAILED")) {
                        mCurrentExecutions.remove(execution);
                    } else {
                        execution.setState(state);
                    }
                }
            }
        }
    }

    /**
     * Event polls are ignored; only single events change the lists.
     */
    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }
}
