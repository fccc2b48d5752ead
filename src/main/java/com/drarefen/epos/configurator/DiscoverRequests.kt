package com.drarefen.epos.configurator

import android.os.Handler
import android.os.Looper
import com.drarefen.epos.extension.request
import com.drarefen.epos.extension.waitForEvent
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.requests.EPRequest

/**
 * A discover request only starts the job on the server. Its end comes by poll, as the first of
 * these two events.
 */
internal val DISCOVER_EVENTS = Pair("DiscoverCompleteEvent", "DiscoverFailedEvent")

/**
 * Form of request() for a success that needs the discover event rather than the answer body:
 * [onEvent] gets the complete event, and a failed event reaches [error] with no request error.
 */
@JvmName("requestUntilDiscoverEvent")
internal fun Int.request(onEvent: (EventPoll) -> Unit, error: (EPRequest.Error?, EPError) -> Unit): Int =
    request({ _: String ->
        waitForDiscoverEvent(onEvent) { error(null, EPError("DISCOVER_FAILED", DISCOVER_EVENTS.second)) }
    }, error)

internal fun waitForDiscoverEvent(onComplete: (EventPoll) -> Unit, onFailed: () -> Unit) {
    waitForEvent(
        onEventsArrivals = DISCOVER_EVENTS,
        onCallback = { onComplete(it) },
        onCallbackFailed = { onFailed() }
    )
}

/**
 * Request success handler that collects the devices created until the discover ends, then waits
 * [delayInSeconds] more for late ones before handing over the URLs, in order of creation.
 */
internal fun collectDiscoveredDevices(
    delayInSeconds: Long,
    onSuccess: (List<String>) -> Unit,
    onFailed: () -> Unit
): (String) -> Unit = {
    val devices = mutableListOf<String>()
    val deviceListener = object : DeviceManagerListener {
        override fun onDeviceCreated(deviceUrl: String) {
            if (!devices.contains(deviceUrl)) devices.add(deviceUrl)
        }
    }
    DeviceManager.getInstance().registerListener(deviceListener)
    waitForDiscoverEvent({
        Handler(Looper.getMainLooper()).postDelayed({
            DeviceManager.getInstance().unregisterListener(deviceListener)
            onSuccess(devices.toList())
        }, delayInSeconds * 1000)
    }, {
        DeviceManager.getInstance().unregisterListener(deviceListener)
        onFailed()
    })
}

/**
 * request() in the form EPDeDietrichConfigurator calls it: the request id as first argument, and
 * the failure with the error read from the answer first.
 */
internal fun request(requestId: Int, onSuccess: (String) -> Unit, onFailure: (EPError?, EPRequest.Error?) -> Unit): Int =
    requestId.request(onSuccess, { type, error -> onFailure(error, type) })
