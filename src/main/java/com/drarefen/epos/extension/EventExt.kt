package com.drarefen.epos.extension

import com.drarefen.epos.events.Event
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.requests.EPRequest

/**
 * Calls [onEvent] once, when the next event named by this string arrives from the poll.
 */
fun String.waitForEvent(onEvent: () -> Unit) {
    val eventName = this
    waitForEvent(onEventsArrivals = Pair(eventName, eventName), onCallback = { onEvent() }, onCallbackFailed = { onEvent() })
}

/**
 * Waits for the first polled event named by either side of [onEventsArrivals]: the first name calls
 * [onCallback], the second [onCallbackFailed], then the wait ends.
 */
fun waitForEvent(
    onEventsArrivals: Pair<String, String>,
    onCallback: (EventPoll) -> Unit,
    onCallbackFailed: (EventPoll) -> Unit
) {
    PollManager.getInstance().registerEventListener(object : EventListener {
        override fun onEventReceived(event: Event) {
            if (event.name == onEventsArrivals.first || event.name == onEventsArrivals.second) {
                onEventReceived(EventPoll().apply { eventName = event.name; eventTime = event.timestamp })
            }
        }

        override fun onEventReceived(eventPoll: EventPoll) {
            val success = eventPoll.eventName == onEventsArrivals.first
            if (!success && eventPoll.eventName != onEventsArrivals.second) return
            PollManager.getInstance().unregisterEventListener(this)
            if (success) onCallback(eventPoll) else onCallbackFailed(eventPoll)
        }

        override fun onFetchError(errorType: EPRequest.Error?, requestId: Int, message: String?, epError: EPError?) {}
    })
}
