/*
 * Stores the URL carried by each ExternalServiceEvent.URL poll event under its service id, once
 * initialize has registered this object with PollManager. getUrl returns the latest URL for an id,
 * or null before any has arrived, and clear unregisters the object and forgets every URL.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.events.Event
import com.drarefen.epos.events.ExternalServiceEvent
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EventPoll

/**
 * Keeps the URLs the server hands out for the external services, by service id.
 */
object ExternalServicesManager : EPOSManager, EventListener {

    private val urls = mutableMapOf<String, String>()

    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    override fun clear() {
        PollManager.getInstance().unregisterEventListener(this)
        urls.clear()
    }

    fun getUrl(serviceId: String): String? = urls[serviceId]

    override fun onEventReceived(event: Event) {
        if (event is ExternalServiceEvent.URL) {
            // A later URL event for the same service id replaces the earlier URL.
            urls[event.serviceId] = event.url
        }
    }

    override fun onEventReceived(eventPoll: EventPoll) {}
}
