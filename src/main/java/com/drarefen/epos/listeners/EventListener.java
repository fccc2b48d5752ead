package com.drarefen.epos.listeners;

import com.drarefen.epos.events.Event;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.requests.EPRequest;

/**
 * Polled events, from PollManager. Each event comes once as an {@link Event} and, on the older path,
 * as an {@link EventPoll}.
 */
public interface EventListener {
    void onEventReceived(Event event);

    /**
     * The older form of the same event; implementers that follow only {@link Event}s leave it.
     */
    @Deprecated
    default void onEventReceived(EventPoll eventPoll) {
    }

    /**
     * A poll failed (request error type, HTTP status, message, parsed error body).
     */
    default void onFetchError(EPRequest.Error errorType, int statusCode, String message, EPError epError) {
    }
}
