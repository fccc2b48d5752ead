/*
 * Keeps an in-memory list of scheduled action groups in step with trigger events from the poll
 * manager, and tells registered listeners when a group is created or cancelled. The static entry
 * points forward each request to an offline or online implementation chosen anew on every call and
 * return its Int result. initialize must run before any events arrive. A trigger-set event fetches
 * the group, parses it from JSON and adds it once per trigger ID, while a cancellation removes it.
 * clear drops the list and listeners and stops receiving events.
 */
package com.drarefen.epos.provider.scheduledActionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.ScheduledActionGroup
import com.drarefen.epos.provider.IProvider
import org.json.JSONObject

/**
 * <p>
 * Class responsible for making the request for scenarios when they are scheduled.
 * Also responsible for notifying and scanning events related to the creation
 * and cancellation of scenarios.
 * </p>
 *
 */
class EPScheduledActionGroupRequest private constructor() : EPOSManager,
    EventListener {
    companion object {
        @Volatile
        private var instance: EPScheduledActionGroupRequest? = null

        @JvmStatic
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: EPScheduledActionGroupRequest().also {
                    instance = it
                }
            }

        @JvmStatic
        fun createScheduledActionGroup(actionGroupOID: String, utcTimestamp: Long): Int {
            return Factory.provide().createScheduledActionGroup(actionGroupOID, utcTimestamp)
        }

        @JvmStatic
        fun deleteDelayedScheduledActionGroup(triggerID: String): Int {
            return Factory.provide().deleteDelayedScheduledActionGroup(triggerID)
        }

        @JvmStatic
        fun getDelayedScheduledActionGroup(triggerID: String): Int {
            return Factory.provide().getDelayedScheduledActionGroup(triggerID)
        }

        @JvmStatic
        fun getDelayedScheduledActionGroups(): Int {
            return Factory.provide().getDelayedScheduledActionGroups()
        }

        @JvmStatic
        fun startGetScheduledActionGroups(): Int {
            return Factory.provide().startGetScheduledActionGroups()
        }

        object Factory : IProvider<IScheduledActionGroupRequest> {
            /**
             * Re-evaluated on every call, so a switch between offline and online mode applies to
             * the next request without recreating anything.
             */
            override fun provide(): IScheduledActionGroupRequest {
                return if (EPOSAgent.isOffLine()) ScheduledActionGroupRequestOffline
                else ScheduledActionGroupRequestOnline
            }
        }
    }

    /**
     * <p>
     * Scheduled action groups known so far, kept in sync with the trigger events
     * </p>
     */
    private val mScheduledActionGroups = mutableListOf<ScheduledActionGroup>()

    /**
     * see[mScheduledActionGroups]
     */
    fun getScheduledActionGroups(): MutableList<ScheduledActionGroup> {
        // Returns the live list itself, so changes made by a caller alter the state this class
        // tracks.
        return mScheduledActionGroups
    }

    /**
     * see[Listener]
     */
    private val listeners = mutableListOf<Listener>()

    /**
     * Notified when a scheduled action group is created or cancelled
     */
    interface Listener {
        fun onScheduledActionGroupCreated(triggerID: String)
        fun onScheduledActionGroupDeleted(triggerID: String)
    }

    /**
     * see[Listener]
     */
    fun registerListener(listener: Listener) {
        // Registering the same listener twice is ignored, so each listener gets one callback per
        // event.
        if (!listeners.contains(listener)) this.listeners.add(listener)
    }

    /**
     * see[Listener]
     */
    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    /**
     * see[Listener]
     */
    private fun notifyCreated(triggerID: String) {
        // Iterates a copy so a listener can register or unregister from inside its callback
        // without a concurrent modification error.
        listeners.toList().forEach {
            it.onScheduledActionGroupCreated(triggerID)
        }
    }

    /**
     * see[Listener]
     */
    private fun notifyDeleted(triggerID: String) {
        listeners.toList().forEach {
            it.onScheduledActionGroupDeleted(triggerID)
        }
    }

    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    /**
     * After clear, initialize must run again before any events are received.
     */
    override fun clear() {
        mScheduledActionGroups.clear()
        listeners.clear()
        PollManager.getInstance().unregisterEventListener(this)
    }

    /**
     * Plain events are ignored; only EventPoll events change the list.
     */
    override fun onEventReceived(event: Event) {}

    /**
     * see [EventPoll]
     */
    override fun onEventReceived(eventPoll: EventPoll) {
        when (eventPoll.eventName) {
            "DelayedTriggerSetEvent" -> {
                // An empty trigger ID is skipped, so no fetch is made for it.
                eventPoll.triggerID
                    .takeIf { it.isNotEmpty() }?.let {
                        // The callback parses the returned content into a ScheduledActionGroup. A
                        // group whose triggerId is already listed is dropped without notifying, so
                        // repeated set events for one trigger add it only once.
                        getDelayedScheduledActionGroup(it).request({ contentString: String ->
                            val scheduledActionGroup = ScheduledActionGroup(
                                JSONObject(contentString)
                            )
                            if (mScheduledActionGroups.firstOrNull { item ->
                                    item.triggerId == scheduledActionGroup.triggerId
                                } != null) return@request
                            mScheduledActionGroups.add(scheduledActionGroup)
                            notifyCreated(scheduledActionGroup.triggerId)
                        })
                    }
            }
            "DelayedTriggerCancelledEvent" -> {
                if (eventPoll.triggerID.isEmpty()) return
                // Listeners are told of the deletion even when no listed group matched the ID.
                mScheduledActionGroups.removeAll { it.triggerId == eventPoll.triggerID }
                notifyDeleted(eventPoll.triggerID)
            }
        }
    }


    /**
     * <p>
     * Adds the given scheduled groups to the known list
     * </p>
     */
    fun addScheduledActionGroup(list: List<ScheduledActionGroup>) {
        // Unlike the event path, this makes no triggerId check, so adding a group that is already
        // listed keeps both copies.
        mScheduledActionGroups.addAll(list)
    }
}
