/*
 * Keeps an in-memory cache of calendar rules in step with a remote service and passes changes on
 * to registered listeners. Read requests fetch rules and return them, and the list request also
 * writes them into the cache. Create, update and delete requests never touch the cache themselves;
 * when the request succeeds, they register a one-shot listener that waits for the matching
 * notification. Those notifications come from poll events. After initialize registers the manager
 * with PollManager, each calendar-rule event either refetches the rule (created, updated) or
 * removes it (deleted), updates the cache and notifies listeners. So write callbacks rely on
 * events arriving after initialize.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.events.CalendarRuleEvent
import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.asStringList
import com.drarefen.epos.extension.device.toSafeJSONObject
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.models.CalendarRuleAnnually
import com.drarefen.epos.models.CalendarRuleDaily
import com.drarefen.epos.models.CalendarRuleMonthly
import com.drarefen.epos.models.CalendarRuleSpecificDay
import com.drarefen.epos.models.CalendarRuleWeekly
import com.drarefen.epos.models.EPError
import com.drarefen.epos.parsers.JSONCalendarRuleParser
import com.drarefen.epos.provider.calendar.EPCalendarRequest
import org.json.JSONObject

/**
 * Calendar Rule Manager
 */
object EPCalendarRuleManager : EPOSManager, EventListener {

    /**
     * All three callbacks have empty default bodies, so an implementer overrides only the ones it
     * needs; the one-shot listeners below each override exactly one.
     */
    interface Listener {
        fun onCalendarRuleCreated(rule: CalendarRule) {}
        fun onCalendarRuleDeleted(rule: CalendarRule) {}
        fun onCalendarRuleUpdated(rule: CalendarRule) {}
    }

    /**
     * Declared but not used in this object; the shown failures all report ERROR_PARSING.
     */
    const val ERROR_RULE_TYPE_UNSUPPORTED = "UNSUPPORTED_RULE_TYPE"
    /**
     * Error code passed to onError whenever a response cannot be turned into rules.
     */
    const val ERROR_PARSING = "PARSING_ERROR"

    /**
     * A set, so registering the same listener twice has no extra effect.
     */
    private val listeners = mutableSetOf<Listener>()
    /**
     * A getter, so each access builds a fresh parser; requestCalendarRules reads it once and
     * chains on that single instance.
     */
    private val parser get() = JSONCalendarRuleParser()

    /**
     * Backing cache; it is changed only through the rules setter, addOrUpdateCalendarRule and the
     * delete-event handler.
     */
    private val _rules: MutableList<CalendarRule> = mutableListOf()

    /**
     * The getter hands out the backing list itself, typed read-only, so callers see later cache
     * changes through it.
     */
    var rules: List<CalendarRule>
        get() = _rules
        set(value) {
            // Refills the existing list instead of replacing it, so lists already obtained from
            // the getter show the new contents.
            _rules.apply {
                clear()
                addAll(value)
            }
        }

    override fun initialize() {
        // Without this registration no CalendarRuleEvent reaches onEventReceived, and the cache is
        // never updated from events.
        PollManager.getInstance().registerEventListener(this)
    }

    override fun clear() {
        PollManager.getInstance().unregisterEventListener(this)
    }

    fun registerListener(listener: Listener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * Searches only the local cache, with no request; returns null when no cached rule has that
     * OID.
     */
    fun getCalendarRuleByOID(oid: String) = rules.firstOrNull { it.oid == oid }

    /**
     * Returns a Calendar Rule for the given OID
     */
    fun requestCalendarRule(
        oid: String,
        onSuccess: (CalendarRule) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.getCalendarRule(oid = oid)
        // Only a parse failure becomes ERROR_PARSING; a transport error is forwarded unchanged,
        // and its first argument is dropped.
        request(
            request = request,
            onSuccess = { json ->
                runCatching {
                    // JSONObject throws on malformed text, and a null result from createFromJson
                    // is turned into an exception; runCatching catches both and reports
                    // ERROR_PARSING. Exceptions thrown by the caller's onSuccess are outside
                    // runCatching and propagate.
                    JSONObject(json)
                        .let { CalendarRule.createFromJson(it) }
                        .also { it ?: throw NullPointerException(ERROR_PARSING) }
                }.onSuccess { onSuccess(it) }.onFailure {
                    onError(EPError(ERROR_PARSING, ""))
                }
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Requests the list of Calendar Rules
     */
    fun requestCalendarRules(
        onSuccess: (List<CalendarRule>) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.getCalendarRules()
        // Unlike the single-rule fetch, this path also writes the results into the cache.
        request(
            request = request,
            onSuccess = { json ->
                runCatching {
                    // parse returns a Boolean, and false is turned into a thrown Error;
                    // runCatching catches any Throwable, so that also ends in onFailure.
                    parser
                        .also { it.parse(json.byteInputStream()) || throw Error(ERROR_PARSING) }
                        .let {
                            // The result is the daily rules, then the specific-day rules, then the
                            // weekly rules.
                            it.getParsedCalendarDailyRule() +
                                    it.getParsedCalendarSpecificDayRule() +
                                    it.getParsedCalendarWeeklyRule()
                        }
                }.onSuccess { rules ->
                    rules.forEach { addOrUpdateCalendarRule(rule = it) }
                    // The cache is updated before the caller's callback, so the callback can
                    // already read the merged cache. Cached rules missing from the response are
                    // kept, and no listener notifications are sent.
                    onSuccess(rules)
                }.onFailure {
                    onError(EPError(ERROR_PARSING, ""))
                }
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Creates a new Calendar Rule
     */
    fun createCalendarRule(
        rule: CalendarRule,
        onSuccess: (CalendarRule) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.createRule(rule = rule)
        // The response body is ignored. The rule is reported only when a later created event has
        // been refetched and cached.
        request(
            request = request,
            onSuccess = {
                registerListener(
                    listener = object : Listener {
                        // There is no OID check, so the first created notification after the
                        // request succeeds completes this call, whichever rule it carries.
                        override fun onCalendarRuleCreated(rule: CalendarRule) {
                            onSuccess(rule)
                            // Unregistering from inside the callback works because the notify
                            // functions iterate over a copy of the listener set.
                            unregisterListener(this)
                        }
                    }
                )
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Updates the given Calendar Rule
     */
    fun updateCalendarRule(
        rule: CalendarRule,
        onSuccess: (CalendarRule) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.updateRule(rule = rule)
        // Captured here because the listener's parameter, also named rule, shadows the argument
        // inside the callback.
        val ruleOID = rule.oid
        request(
            request = request,
            onSuccess = {
                registerListener(
                    listener = object : Listener {
                        // Notifications for other OIDs are ignored, and the listener stays
                        // registered until its own OID arrives.
                        override fun onCalendarRuleUpdated(rule: CalendarRule) {
                            if (rule.oid == ruleOID) {
                                onSuccess(rule)
                                unregisterListener(this)
                            }
                        }
                    }
                )
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Deletes the Calendar Rule with the given [oid]
     *
     * This method will not make any action on local.
     * Wait for [Listener.onCalendarRuleDeleted] notification
     */
    fun deleteCalendarRule(
        oid: String,
        onSuccess: (CalendarRule) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.deleteRule(oid = oid)
        // The cached rule is not removed here; removal happens only in onCalendarRuleDeletedEvent,
        // which also feeds this listener.
        request(
            request = request,
            onSuccess = {
                registerListener(
                    listener = object : Listener {
                        // The deleted-event handler notifies only when the OID was cached, so this
                        // callback waits forever for a rule that was never in the cache.
                        override fun onCalendarRuleDeleted(rule: CalendarRule) {
                            if (rule.oid == oid) {
                                onSuccess(rule)
                                unregisterListener(this)
                            }
                        }
                    }
                )
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Creates the list of calendar rules
     */
    fun createCalendarRules(
        rules: List<CalendarRule>,
        onSuccess: (List<CalendarRule>) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.createRules(rules = rules)
        // The created OIDs are read from the "calendarRulesOIDs" array; if that array is absent,
        // the list is empty and no notification matches.
        request(
            request = request,
            onSuccess = { json ->
                val oids = json.toSafeJSONObject(JSONObject())
                    .optJSONArray("calendarRulesOIDs")
                    ?.asStringList() ?: listOf()

                val createdRules = mutableListOf<CalendarRule>()

                registerListener(
                    listener = object : Listener {
                        // Runs for every created notification until done, including those for
                        // rules outside this batch.
                        override fun onCalendarRuleCreated(rule: CalendarRule) {
                            if (oids.contains(rule.oid)) {
                                createdRules.add(rule)
                            }

                            // Completion compares against the number of rules requested. With
                            // three rules, the third matching notification calls onSuccess. With
                            // an empty input, the first created notification of any rule completes
                            // the call with an empty list.
                            if (rules.size == createdRules.size) {
                                onSuccess(createdRules)
                                unregisterListener(this)
                            }
                        }
                    }
                )
            },
            onError = { _, error -> onError(error) }
        )
    }

    /**
     * Updates the given list of calendar rules
     */
    fun updateCalendarRules(
        rules: List<CalendarRule>,
        onSuccess: (List<CalendarRule>) -> Unit = { _ -> },
        onError: (EPError) -> Unit = { _ -> }
    ) {
        // Create Request
        val request = EPCalendarRequest.updateRules(rules = rules)
        // The response body is ignored; matching uses the OIDs of the rules that were passed in.
        request(
            request = request,
            onSuccess = {

                val updatedRules = mutableListOf<CalendarRule>()

                registerListener(
                    listener = object : Listener {
                        override fun onCalendarRuleUpdated(rule: CalendarRule) {
                            // A rule counts when any requested rule shares its OID.
                            if (rules.any { it.oid == rule.oid }) {
                                updatedRules.add(rule)
                            }

                            // Checked after every update notification. With two rules, onSuccess
                            // fires on the second match with the refetched rules, in arrival
                            // order.
                            if (rules.size == updatedRules.size) {
                                onSuccess(updatedRules)
                                unregisterListener(this)
                            }
                        }
                    }
                )
            },
            onError = { _, error -> onError(error) }
        )
    }

    //region Event
    override fun onEventReceived(event: Event) {
        when (event) {
            // Any other kind of event is ignored here, and the Created, Deleted and Updated
            // branches cover the calendar-rule events.
            !is CalendarRuleEvent -> return
            is CalendarRuleEvent.Created -> onCalendarRuleCreatedEvent(event)
            is CalendarRuleEvent.Deleted -> onCalendarRuleDeletedEvent(event)
            is CalendarRuleEvent.Updated -> onCalendarRuleUpdatedEvent(event)
        }
    }

    /**
     * This method add the calendar rule to the cache.
     *
     * We check if there is a rule with the same OID.
     * IF
     * true -> Replace it
     * false -> add it to the list
     */
    fun addOrUpdateCalendarRule(rule: CalendarRule) {
        // Matching is by OID only, so a rule with the same OID replaces the cached one at the same
        // position instead of being added again.
        val index = _rules.indexOfFirst { it.oid == rule.oid }
        if (index != -1) _rules[index] = rule else _rules.add(rule)
    }

    /**
     * When We create a new Rule:
     *
     * - Request calendar rule from cloud
     * - Add it to cache
     * - Notifies [EPCalendarRuleManager.Listener.onCalendarRuleCreated]
     */
    private fun onCalendarRuleCreatedEvent(event: CalendarRuleEvent.Created) {
        // A failed fetch uses the default no-op onError, so the cache stays as it was and no
        // created notification is sent. Because this goes through addOrUpdate, a created event for
        // an OID already cached replaces that entry.
        requestCalendarRule(oid = event.calendarRuleOID, onSuccess = { rule ->
            addOrUpdateCalendarRule(rule = rule)
            notifyCalendarRuleCreated(rule = rule)
        })
    }

    /**
     * When We Update a rule:
     *
     * - Request calendar rule from cloud
     * - Update cache
     * - Notifies [Listener.onCalendarRuleUpdated]
     */
    private fun onCalendarRuleUpdatedEvent(event: CalendarRuleEvent.Updated) {
        // Refetches the rule instead of trusting the event payload, so listeners receive the
        // server's current version.
        requestCalendarRule(oid = event.calendarRuleOID, onSuccess = { rule ->
            addOrUpdateCalendarRule(rule = rule)
            notifyCalendarRuleUpdated(rule = rule)
        })
    }

    /**
     * When We Delete a rule:
     *
     * - Remove calendar rule from cache
     * - Notifies [Listener.onCalendarRuleDeleted]
     */
    private fun onCalendarRuleDeletedEvent(event: CalendarRuleEvent.Deleted) {
        // Works on the cache alone, with no request, because the rule no longer exists remotely.
        val index = _rules.indexOfFirst { it.oid == event.calendarRuleOID }
        if (index != -1) {
            val rule = _rules.removeAt(index)
            // The removed instance is the one passed on, so listeners get the last cached version
            // of the rule.
            notifyCalendarRuleDeleted(rule = rule)
        }
    }
    //endregion

    //region Listeners
    internal fun notifyCalendarRuleCreated(rule: CalendarRule) = listeners.toList().let { listeners ->
        listeners.forEach { it.onCalendarRuleCreated(rule = rule) }
    }

    /**
     * Each notify function loops over a snapshot of the set. Listeners may unregister themselves,
     * or register others, during the loop, and changes made during the loop take effect only on
     * the next notification.
     */
    internal fun notifyCalendarRuleUpdated(rule: CalendarRule) = listeners.toList().let { listeners ->
        listeners.forEach { it.onCalendarRuleUpdated(rule = rule) }
    }

    internal fun notifyCalendarRuleDeleted(rule: CalendarRule) = listeners.toList().let { listeners ->
        listeners.forEach { it.onCalendarRuleDeleted(rule = rule) }
    }
    //endregion

    //region Getters
    //region Specific
    val calendarRuleSpecificDay: List<CalendarRuleSpecificDay>
        get() = rules.filterIsInstance(CalendarRuleSpecificDay::class.java)
    //endregion

    //region Daily
    val calendarRuleDaily: List<CalendarRuleDaily>
        get() = rules.filterIsInstance(CalendarRuleDaily::class.java)
    //endregion

    //region Weekly
    val calendarRuleWeekly: List<CalendarRuleWeekly>
        get() = rules.filterIsInstance(CalendarRuleWeekly::class.java)
    //endregion

    //region Monthly
    val calendarRuleMonthly: List<CalendarRuleMonthly>
        get() = rules.filterIsInstance(CalendarRuleMonthly::class.java)
    //endregion

    //region Annually
    val calendarRuleAnnually: List<CalendarRuleAnnually>
        get() = rules.filterIsInstance(CalendarRuleAnnually::class.java)
    //endregion
    //endregion
}
