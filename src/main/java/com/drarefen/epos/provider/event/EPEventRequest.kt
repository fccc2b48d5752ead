package com.drarefen.epos.provider.event

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

object EPEventRequest {
    /**
     * Registers an event listener on the server; the answer is {"id": registrationId}.
     */
    @JvmStatic
    fun startEventsRegister(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("events", "register")
            .send()

    /**
     * Fetches the events queued for the registration since the last fetch (a JSON array).
     */
    @JvmStatic
    fun startEventPollRequest(registrationId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("events", registrationId.encodeUtf8(), "fetch")
            .send()
}
