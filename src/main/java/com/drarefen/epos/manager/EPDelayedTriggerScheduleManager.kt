/*
 * Tracks scheduled action groups for delayed triggers from poll events and tells listeners when
 * one is created or deleted. A set event fetches the group through an asynchronous request and
 * stores it only if no group with that trigger id is present, while a cancel event removes the
 * first stored group with that id. initialize() and clear() only subscribe to and unsubscribe from
 * PollManager, so the stored groups and listeners survive clear(). Listener registration and
 * notification share one lock.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.ScheduledActionGroup
import com.drarefen.epos.provider.scheduledActionGroup.EPScheduledActionGroupRequest
import java.util.Collections
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class EPDelayedTriggerScheduleManager private constructor() : EPOSManager, EventListener {

    companion object {
        @JvmStatic
        val instance: EPDelayedTriggerScheduleManager by lazy { EPDelayedTriggerScheduleManager() }
    }

    // region Listener

    interface Listener {

        fun onScheduledActionGroupCreated(scheduledActionGroup: ScheduledActionGroup)

        fun onScheduledActionGroupDeleted(scheduledActionGroup: ScheduledActionGroup)

    }

    // endregion

    // region Override EPOSManager

    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    override fun clear() {
        PollManager.getInstance().unregisterEventListener(this)
    }

    // endregion

    // region Override EventListener

    override fun onEventReceived(event: Event) {
        // No op
    }

    override fun onEventReceived(eventPoll: EventPoll) {
        // Events with any other name are ignored.
        when (eventPoll.eventName) {
            "DelayedTriggerSetEvent" -> onDelayedTriggerSet(eventPoll)
            "DelayedTriggerCancelledEvent" -> onDelayedTriggerCanceled(eventPoll)
            else -> {}
        }
    }

    // endregion

    private val _listeners = Collections.synchronizedSet(mutableSetOf<Listener>())

    /**
     * Groups are added only by the set-event callback and removed only by cancellation, one group
     * per trigger id.
     */
    val scheduledActionGroups = mutableListOf<ScheduledActionGroup>()

    // region Public methods

    fun requestDelayedTrigger(triggerId: String,
                              onSuccess: (scheduledActionGroup: ScheduledActionGroup) -> Unit,
                              onError: (epError: EPError) -> Unit = {}): Int {

        // The raw response is parsed as a JSON object into a ScheduledActionGroup, and the first
        // argument of the error callback is dropped before onError is called.
        return EPScheduledActionGroupRequest
                .getDelayedScheduledActionGroup(triggerId)
                .request({ onSuccess(ScheduledActionGroup(JSONObject(it))) },
                        { _, epError -> onError(epError) })
    }

    fun deleteScheduledActionGroup(triggerId: String,
                                   onSuccess: () -> Unit,
                                   onError: (epError: EPError) -> Unit): Int {

        return EPScheduledActionGroupRequest
                .deleteDelayedScheduledActionGroup(triggerId)
                .request({ onSuccess() },
                        { _, epError -> onError(epError) })
    }

    fun registerListener(listener: Listener) {
        // Collections.synchronizedSet locks on itself, so this block uses the same monitor as the
        // set's own methods; adding an existing listener has no effect.
        synchronized(_listeners) {
            _listeners.add(listener)
        }
    }

    fun unregisterListener(listener: Listener) {
        synchronized(_listeners) {
            _listeners.remove(listener)
        }
    }

    // endregion

    // region Internal methods

    internal fun notifyCreated(scheduledActionGroup: ScheduledActionGroup) {
        // Iterating a synchronized set has to be done while holding its monitor, and that monitor
        // also blocks register and unregister calls from other threads during the loop.
        synchronized(_listeners) {
            _listeners.forEach {
                it.onScheduledActionGroupCreated(scheduledActionGroup)
            }
        }
    }

    internal fun notifyDeleted(scheduledActionGroup: ScheduledActionGroup) {
        synchronized(_listeners) {
            _listeners.forEach {
                it.onScheduledActionGroupDeleted(scheduledActionGroup)
            }
        }
    }

    // endregion

    // region Private methods

    private fun onDelayedTriggerSet(event: EventPoll) {
        // The duplicate check runs when the response arrives, so two set events for one trigger
        // cause two requests but store and announce the group once; onError keeps its empty
        // default, so a failed request changes nothing.
        requestDelayedTrigger(event.triggerID, { scheduledActionGroup ->
            if (scheduledActionGroups.none { it.triggerId == event.triggerID }) {
                scheduledActionGroups.add(scheduledActionGroup)

                notifyCreated(scheduledActionGroup)
            }
        })
    }

    private fun onDelayedTriggerCanceled(event: EventPoll) {
        // indexOfFirst gives -1 for an unknown trigger id, takeIf turns that into null, and the
        // whole removal and notification is then skipped.
        scheduledActionGroups.indexOfFirst { it.triggerId == event.triggerID }
            .takeIf { it != -1 }
            ?.let { index ->
                scheduledActionGroups.removeAt(index)
                    .let { notifyDeleted(it) }
            }
    }

    // endregion

}
