/*
 * Callback given an event name together with its EventPoll.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EventPoll;

public interface MediaRendererManagerListener {
    void onMediaRendererEvent(String eventName, EventPoll eventPoll);
}
