/*
 * Keeps the calendar rules in three lists by kind (weekly, daily, specific day) and mirrors
 * changes into EPCalendarRuleManager. Each create, update, delete or fetch request is filed under
 * its request id as an Operation. When EPRequestManager reports the answer, the operation's kind
 * decides what happens. A creation only learns the new oids and fetches each rule; the fetched
 * rule is then added and announced as created or updated. Updates and deletions change the lists
 * directly from the operation's data. Polled created and updated events go through the same fetch,
 * while deleted events remove the rule at once. initialize() must run for events to arrive, and
 * clear() empties everything and detaches.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.events.CalendarRuleEvent;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.extension.CalendarRuleExtKt;
import com.drarefen.epos.listeners.CalendarRuleManagerListener;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.models.CalendarRule;
import com.drarefen.epos.models.CalendarRuleDaily;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.provider.calendar.EPCalendarRequest;
import com.drarefen.epos.requests.EPRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calendar rules of the setup by kind (weekly, daily, specific day), and their creation,
 * update and deletion. The listeners hear of each rule created, updated or deleted.
 */
public class CalendarRuleManager implements EPOSManager, EventListener, EPRequestManager.EPRequestManagerListener {

    private static CalendarRuleManager sInstance;

    /**
     * FETCH loads one rule by oid, after a creation or a polled event.
     */
    private enum Kind { CREATE, UPDATE, DELETE, FETCH }

    /** What a request does, the rules or oid it concerns, and who waits for it. */
    private static final class Operation {
        final Kind kind;
        /**
         * Rules sent with a create or update; they are the objects added locally when an update
         * succeeds. Null for delete and fetch.
         */
        final List<? extends CalendarRule> rules;
        /**
         * Oid of the rule for update, delete and fetch. Null for a creation, whose oids come from
         * the answer.
         */
        final String oid;
        final SingleAsyncOperationRunnable listener;

        Operation(Kind kind, List<? extends CalendarRule> rules, String oid, SingleAsyncOperationRunnable listener) {
            this.kind = kind;
            this.rules = rules;
            this.oid = oid;
            this.listener = listener;
        }
    }

    /**
     * Copy-on-write lists, so the getters can copy them while rules change, and remove() can
     * delete from a list it is iterating.
     */
    private List<CalendarRuleWeekly> mWeeklyRules = new CopyOnWriteArrayList<>();
    private List<CalendarRuleDaily> mDailyRules = new CopyOnWriteArrayList<>();
    private List<CalendarRuleSpecificDay> mSpecificRules = new CopyOnWriteArrayList<>();
    private final List<CalendarRuleManagerListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Pending requests by id; an entry is removed when its answer or error arrives.
     */
    private final Map<Integer, Operation> mOperations = new ConcurrentHashMap<>();

    private CalendarRuleManager() {
    }

    public static CalendarRuleManager getInstance() {
        if (sInstance == null) {
            synchronized (CalendarRuleManager.class) {
                if (sInstance == null) {
                    sInstance = new CalendarRuleManager();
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
        // Null lists become empty ones, so this also empties EPCalendarRuleManager.
        setRules(null, null, null);
        mOperations.clear();
    }

    // region rules

    /**
     * Takes the rules loaded at login; EPCalendarRuleManager gets them too.
     */
    public void setRules(List<CalendarRuleWeekly> weekly, List<CalendarRuleDaily> daily, List<CalendarRuleSpecificDay> specific) {
        // Each setter copies its input, so the caller's lists are not kept. The combined list for
        // EPCalendarRuleManager is built from these copies: weekly first, then daily, then
        // specific.
        setWeeklyRules(weekly);
        setDailyRules(daily);
        setSpecificRules(specific);
        List<CalendarRule> all = new ArrayList<>();
        all.addAll(mWeeklyRules);
        all.addAll(mDailyRules);
        all.addAll(mSpecificRules);
        EPCalendarRuleManager.INSTANCE.setRules(all);
    }

    public List<CalendarRuleWeekly> getWeeklyRules() {
        // Returns a copy; changing it doesn't affect the stored rules.
        return getAllCalendarRuleWeekly();
    }

    public void setWeeklyRules(List<CalendarRuleWeekly> rules) {
        // A null list gives an empty one; the list object is replaced, not edited.
        mWeeklyRules = new CopyOnWriteArrayList<>(rules == null ? Collections.<CalendarRuleWeekly>emptyList() : rules);
    }

    public List<CalendarRuleDaily> getDailyRules() {
        return getAllCalendarRuleDaily();
    }

    public void setDailyRules(List<CalendarRuleDaily> rules) {
        mDailyRules = new CopyOnWriteArrayList<>(rules == null ? Collections.<CalendarRuleDaily>emptyList() : rules);
    }

    public List<CalendarRuleSpecificDay> getSpecificRules() {
        return getAllCalendarRuleSpecificDay();
    }

    public void setSpecificRules(List<CalendarRuleSpecificDay> rules) {
        mSpecificRules = new CopyOnWriteArrayList<>(rules == null ? Collections.<CalendarRuleSpecificDay>emptyList() : rules);
    }

    public List<CalendarRuleWeekly> getAllCalendarRuleWeekly() {
        return new ArrayList<>(mWeeklyRules);
    }

    public List<CalendarRuleDaily> getAllCalendarRuleDaily() {
        return new ArrayList<>(mDailyRules);
    }

    public List<CalendarRuleSpecificDay> getAllCalendarRuleSpecificDay() {
        return new ArrayList<>(mSpecificRules);
    }

    public CalendarRuleWeekly getCalendarRuleWeeklyByOID(String oid) {
        for (CalendarRuleWeekly rule : mWeeklyRules) {
            // Only the weekly list is searched, and a rule with a null oid never matches.
            if (rule.getOid() != null && rule.getOid().equals(oid)) return rule;
        }
        return null;
    }

    /**
     * Adds the rule to the list of its kind, or replaces the one with its oid. Tells whether it was
     * new.
     */
    public boolean add(CalendarRule rule) {
        // Removing first makes this a replacement when any list holds a rule with that oid, even
        // the list of another kind. For example, adding a daily rule with the oid of a stored
        // weekly rule leaves only the daily one, and isNew is false.
        boolean isNew = remove(rule.getOid()) == null;
        if (rule instanceof CalendarRuleWeekly) {
            mWeeklyRules.add((CalendarRuleWeekly) rule);
        } else if (rule instanceof CalendarRuleDaily) {
            mDailyRules.add((CalendarRuleDaily) rule);
        } else if (rule instanceof CalendarRuleSpecificDay) {
            mSpecificRules.add((CalendarRuleSpecificDay) rule);
        }
        // EPCalendarRuleManager is told of the rule whether it is new or replaces one.
        EPCalendarRuleManager.INSTANCE.addOrUpdateCalendarRule(rule);
        return isNew;
    }

    /**
     * Searches the weekly, daily, then specific lists and removes only the first rule with the
     * oid. A null oid matches nothing. Unlike add, this does not update EPCalendarRuleManager.
     */
    private CalendarRule remove(String oid) {
        // The array lets one loop cover the three lists. Removing inside the loop works because
        // each list is copy-on-write and iterates over a snapshot.
        for (List<? extends CalendarRule> list : new List[]{mWeeklyRules, mDailyRules, mSpecificRules}) {
            for (CalendarRule rule : list) {
                if (rule.getOid() != null && rule.getOid().equals(oid)) {
                    list.remove(rule);
                    return rule;
                }
            }
        }
        return null;
    }

    /**
     * Sets up a new weekly rule from today, for rank years (CalendarRule.DATE_INFINIT: no end), on
     * the days of dayMask.
     */
    public void setDefaultCalendarRuleWeeklyForYearAndDayMask(int rank, CalendarRuleWeekly.DayMask dayMask, CalendarRuleWeekly rule) {
        // Passes the rank and the day mask to the extension with a fixed GMT+1 time zone, not the
        // device's.
        CalendarRuleExtKt.setDefaultCalendarRuleWeeklyForYearAndDayMask(rule, rank, dayMask, TimeZone.getTimeZone("GMT+1"));
    }

    // endregion

    // region requests

    public void createCalendarRulesWeekly(List<CalendarRuleWeekly> rules) {
        // Batch creations have no callback; the new rules arrive only through the fetches that
        // follow.
        send(EPCalendarRequest.createRules(new ArrayList<CalendarRule>(rules)), new Operation(Kind.CREATE, rules, null, null));
    }

    public void createCalendarRulesSpecific(List<CalendarRuleSpecificDay> rules) {
        send(EPCalendarRequest.createRules(new ArrayList<CalendarRule>(rules)), new Operation(Kind.CREATE, rules, null, null));
    }

    public void createCalendarRuleWeekly(CalendarRuleWeekly rule, SingleAsyncOperationRunnable listener) {
        // The single rule is wrapped in a list, and the oid is unknown until the answer arrives.
        send(EPCalendarRequest.createRule(rule), new Operation(Kind.CREATE, Collections.singletonList(rule), null, listener));
    }

    public void createCalendarRuleSpecific(CalendarRuleSpecificDay rule, SingleAsyncOperationRunnable listener) {
        send(EPCalendarRequest.createRule(rule), new Operation(Kind.CREATE, Collections.singletonList(rule), null, listener));
    }

    public void updateCalendarRulesWeekly(List<CalendarRuleWeekly> rules) {
        // The rules are kept in the operation and added locally only once the server confirms the
        // update.
        send(EPCalendarRequest.updateRules(new ArrayList<CalendarRule>(rules)), new Operation(Kind.UPDATE, rules, null, null));
    }

    public void updateCalendarRuleWeekly(CalendarRuleWeekly rule, SingleAsyncOperationRunnable listener) {
        // The callback is given the oid of the rule as it was sent.
        send(EPCalendarRequest.updateRule(rule), new Operation(Kind.UPDATE, Collections.singletonList(rule), rule.getOid(), listener));
    }

    public void updateCalendarRuleSpecific(CalendarRuleSpecificDay rule, SingleAsyncOperationRunnable listener) {
        send(EPCalendarRequest.updateRule(rule), new Operation(Kind.UPDATE, Collections.singletonList(rule), rule.getOid(), listener));
    }

    public void deleteCalendarRule(String oid) {
        // Deletion without a callback; the local lists still change when it succeeds.
        deleteCalendarRule(oid, null);
    }

    public void deleteCalendarRule(String oid, SingleAsyncOperationRunnable listener) {
        send(EPCalendarRequest.deleteRule(oid), new Operation(Kind.DELETE, null, oid, listener));
    }

    private void fetch(String oid) {
        // Loads one rule by oid. Its answer goes through the FETCH branch, which announces a
        // creation or an update.
        send(EPCalendarRequest.getCalendarRule(oid), new Operation(Kind.FETCH, null, oid, null));
    }

    private void send(int requestId, Operation operation) {
        // Registers this manager with EPRequestManager on each request, then files the operation
        // under its id.
        EPRequestManager.getInstance().registerListener(this);
        mOperations.put(requestId, operation);
    }

    @Override
    public void onRequestStarted(int requestId, String path) {
    }

    @Override
    public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
        Operation operation = mOperations.remove(requestId);
        // An id with no filed operation is ignored.
        if (operation == null) return;
        // A missing body becomes empty text, which the JSON parsing below rejects.
        String text = content == null ? "" : new String(content, StandardCharsets.UTF_8);
        switch (operation.kind) {
            case CREATE: {
                // A creation answer is read only for oids; each one is fetched, so the full rule
                // is added and announced when it arrives.
                List<String> oids = createdOids(text);
                for (String oid : oids) {
                    fetch(oid);
                }
                // The callback gets the first oid, or null when none was found, before any fetch
                // has answered.
                if (operation.listener != null) operation.listener.run(true, oids.isEmpty() ? null : oids.get(0), null);
                break;
            }
            case UPDATE:
                // The rules sent are stored as confirmed, and each is announced as updated even if
                // it was not held before. One general event follows.
                for (CalendarRule rule : operation.rules) {
                    add(rule);
                    notifyCalendarRuleUpdatedListener(rule.getOid());
                }
                notifyCalendarRuleEventListener();
                if (operation.listener != null) operation.listener.run(true, operation.oid, null);
                break;
            case DELETE:
                // Listeners hear of the deletion only if the rule was still held locally. A polled
                // deleted event may already have removed it, and then only the callback runs.
                if (remove(operation.oid) != null) {
                    // The mirror is rebuilt from the three lists, since remove() doesn't update
                    // it.
                    EPCalendarRuleManager.INSTANCE.setRules(allRules());
                    notifyCalendarRuleDeletedListener(operation.oid);
                    notifyCalendarRuleEventListener();
                }
                // The callback reports success whether or not a local rule was removed.
                if (operation.listener != null) operation.listener.run(true, operation.oid, null);
                break;
            case FETCH:
                try {
                    // createFromJson picks the rule's kind. A null result is skipped without
                    // notice, and a parse error is only logged.
                    CalendarRule rule = CalendarRule.createFromJson(new JSONObject(text));
                    if (rule != null) {
                        // add's result picks the event: created when no rule had the oid, updated
                        // otherwise.
                        if (add(rule)) {
                            notifyCalendarRuleCreatedListener(rule.getOid());
                        } else {
                            notifyCalendarRuleUpdatedListener(rule.getOid());
                        }
                        notifyCalendarRuleEventListener();
                    }
                } catch (Exception e) {
                    EPOS.log.e("CalendarRuleManager", "Cannot read rule " + operation.oid + ": " + e);
                }
                break;
        }
    }

    @Override
    public void onRequestError(EposError.Network error) {
        Operation operation = mOperations.remove(error.getRequestId());
        // Operations without a callback, such as fetches and batch requests, are dropped.
        // Otherwise the error body becomes an EPError, with a null oid for creations.
        if (operation != null && operation.listener != null) {
            operation.listener.run(false, operation.oid, ByteArrayExtKt.toEPError(error.getContent().getBytes()));
        }
    }

    /**
     * The oids a creation answers with: {"calendarRuleOID": ...} or {"calendarRulesOIDs": [...]}.
     */
    private static List<String> createdOids(String text) {
        // Both keys are read when present, array entries first. A body that is not JSON gives an
        // empty list after logging. For example, {"calendarRulesOIDs":["a","b"]} gives [a, b].
        List<String> oids = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(text);
            JSONArray array = object.optJSONArray("calendarRulesOIDs");
            for (int i = 0; array != null && i < array.length(); i++) {
                oids.add(array.optString(i));
            }
            if (object.has("calendarRuleOID")) oids.add(object.optString("calendarRuleOID"));
        } catch (Exception e) {
            EPOS.log.e("CalendarRuleManager", "No rule oid in " + text);
        }
        return oids;
    }

    /**
     * Same order as setRules: weekly, then daily, then specific.
     */
    private List<CalendarRule> allRules() {
        List<CalendarRule> all = new ArrayList<>();
        all.addAll(mWeeklyRules);
        all.addAll(mDailyRules);
        all.addAll(mSpecificRules);
        return all;
    }

    // endregion

    // region events

    @Override
    public void onEventReceived(Event event) {
        // For created and updated events the rule is fetched by oid, and the answer is handled
        // like any other fetch.
        if (event instanceof CalendarRuleEvent.Created || event instanceof CalendarRuleEvent.Updated) {
            fetch(((CalendarRuleEvent) event).getCalendarRuleOID());
        } else if (event instanceof CalendarRuleEvent.Deleted) {
            String oid = ((CalendarRuleEvent) event).getCalendarRuleOID();
            // A deleted event removes the rule at once; listeners hear nothing if it was not held.
            // EPCalendarRuleManager is not rebuilt here.
            if (remove(oid) != null) {
                notifyCalendarRuleDeletedListener(oid);
                notifyCalendarRuleEventListener();
            }
        }
    }

    /**
     * Only the newer Event form is handled.
     */
    @Override
    public void onEventReceived(EventPoll eventPoll) {
    }

    // endregion

    // region listeners

    public void registerListener(CalendarRuleManagerListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(CalendarRuleManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Each notify method loops over the copy-on-write list, so a listener may unregister during a
     * call.
     */
    public void notifyCalendarRuleCreatedListener(String oid) {
        for (CalendarRuleManagerListener listener : mListeners) {
            listener.onCalendarRuleCreatedEvent(oid);
        }
    }

    public void notifyCalendarRuleUpdatedListener(String oid) {
        for (CalendarRuleManagerListener listener : mListeners) {
            listener.onCalendarRuleUpdatedEvent(oid);
        }
    }

    public void notifyCalendarRuleDeletedListener(String oid) {
        for (CalendarRuleManagerListener listener : mListeners) {
            listener.onCalendarRuleDeletedEvent(oid);
        }
    }

    public void notifyCalendarRuleEventListener() {
        for (CalendarRuleManagerListener listener : mListeners) {
            listener.onCalendarRuleEvent();
        }
    }

    // endregion
}
