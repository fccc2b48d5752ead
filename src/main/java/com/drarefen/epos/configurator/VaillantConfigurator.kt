/*
 * Runs two asynchronous discovery flows for gateways whose ids start with "VAILLANT-": finding a
 * gateway from its serial number, and finding the devices behind a known gateway. Each public
 * entry sends a protocol request and treats a request id of -1 as a rejected request. When the
 * request is accepted, it registers a temporary event listener with the poll manager. A discover
 * complete or failed event then unregisters that listener and reports to the caller's listener.
 * Device discovery also registers a device-manager listener that collects device URLs until the
 * outcome is reported.
 */
package com.drarefen.epos.configurator

import android.os.Handler
import com.drarefen.epos.device.Device
import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.PollManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.provider.configuration.vaillant.EPVaillantProtocolRequest
import org.json.JSONException

object VaillantConfigurator : Configurator() {

    const val GATEWAY_VAILLANT_PREFIX = "VAILLANT-"
    const val ERROR_INVALID_VAILLANT_GATEWAY = "INVALID_VAILLANT_GATEWAY"
    const val ERROR_INVALID_REQUEST = "INVALID_REQUEST"
    const val ERROR_DISCOVER_GATEWAY_FAILED = "DISCOVER_GATEWAY_FAILED"
    const val ERROR_DISCOVER_DEVICES_FAILED = "DISCOVER_DEVICES_FAILED"

    @Throws(JSONException::class)
    fun startDiscoverGateway(serialNumber: String, listener: VaillantDiscoverGatewayListener) {
        // A result of -1 means no request was sent, so the caller gets ERROR_INVALID_REQUEST at
        // once and no listener is registered.
        val requestId = EPVaillantProtocolRequest.startVaillantDiscoverGateway(serialNumber)
        if (requestId == -1) {
            listener.onVaillantDiscoverGateway(
                null, EPError(
                    null, ERROR_INVALID_REQUEST
                )
            )
        } else {
            // The success branch does not finish discovery; it only starts waiting for poll events
            // that carry the real outcome. A request failure goes straight to the caller with its
            // own error.
            requestId.request(
                { waitForVaillantDiscoverEventAndNotify(serialNumber, listener) },
                { _, error -> listener.onVaillantDiscoverGateway(null, error) }
            )
        }
    }

    /**
     * timeDelayAfterDiscover is in seconds. The gateway id is checked before any request, so an id
     * without the prefix never reaches the protocol layer.
     */
    fun startDiscoverDevices(
        gatewayId: String,
        timeDelayAfterDiscover: Int = 5,
        listener: VaillantDiscoverDevicesListener
    ) {
        if (!isVaillantGateway(gatewayId)) {
            listener.onVaillantDiscoverDevices(
                null, EPError(
                    null, ERROR_INVALID_VAILLANT_GATEWAY
                )
            )
        } else {
            val requestId = EPVaillantProtocolRequest.startVaillantDiscoverDevices(gatewayId)
            if (requestId == -1) {
                listener.onVaillantDiscoverDevices(
                    null, EPError(
                        null, ERROR_INVALID_REQUEST
                    )
                )
            } else {
                requestId.request(
                    { waitForVaillantDiscoverDevicesEventAndNotify(gatewayId, timeDelayAfterDiscover, listener) },
                    { _, error -> listener.onVaillantDiscoverDevices(null, error) }
                )
            }
        }
    }

    private fun generateGatewayId(serialNumber: String): String {
        // For example, serial "1234" gives "VAILLANT-1234", which isVaillantGateway accepts.
        return GATEWAY_VAILLANT_PREFIX + serialNumber
    }

    internal fun isVaillantGateway(gatewayId: String): Boolean {
        return gatewayId.startsWith(GATEWAY_VAILLANT_PREFIX)
    }

    private fun waitForVaillantDiscoverEventAndNotify(serialNumber: String, listener: VaillantDiscoverGatewayListener) {
        val eventListener
                = object : EventListener {
            override fun onEventReceived(eventPoll: EventPoll) {
                // Events are matched by name only here, so the first complete or failed event
                // received ends the wait. Any other event name is ignored and the listener stays
                // registered.
                when (eventPoll.eventName) {
                    "DiscoverCompleteEvent" -> {
                        notifyDiscoverGateway(serialNumber, listener, true, this)
                    }

                    "DiscoverFailedEvent" -> {
                        notifyDiscoverGateway(serialNumber, listener, false, this)
                    }
                }
            }

            override fun onEventReceived(event: Event) {
            }
        }
        PollManager.getInstance().registerEventListener(eventListener)
    }

    private fun notifyDiscoverGateway(
        serialNumber: String,
        listener: VaillantDiscoverGatewayListener,
        success: Boolean,
        eventListener: EventListener
    ) {
        // Unregistering before notifying stops later events from reporting the same discovery
        // again.
        PollManager.getInstance().unregisterEventListener(eventListener)
        if (success) {
            // The gateway list is reloaded before the caller hears of success, so the new id can
            // be looked up from the callback.
            GatewayManager.getInstance().initGateways()
            listener.onVaillantDiscoverGateway(generateGatewayId(serialNumber), null)
        } else {
            listener.onVaillantDiscoverGateway(null, EPError(null, ERROR_DISCOVER_GATEWAY_FAILED))
        }
    }

    private fun waitForVaillantDiscoverDevicesEventAndNotify(
        vaillantGatewayId: String,
        timeDelayAfterDiscover: Int = 5,
        listener: VaillantDiscoverDevicesListener
    ) {
        // Shared by both listeners below: it fills from onDeviceAdded until notifyDiscoverDevices
        // reports it.
        val devices = ArrayList<String>()

        val deviceListener = object : DeviceManagerListener {
            override fun onDeviceAdded(device: Device) {
                devices.add(device.deviceUrl)
            }
        }

        val eventListener = object : EventListener {
            override fun onEventReceived(eventPoll: EventPoll) {
                // Only events from the requested gateway count; events from other gateways leave
                // both listeners registered.
                if(isVaillantGateway(eventPoll.gatewayId) && vaillantGatewayId == eventPoll.gatewayId){
                    when (eventPoll.eventName) {
                        "DiscoverCompleteEvent" -> {
                            // Devices added during the delay are still collected. For example, 5
                            // gives a 5000 ms wait, while 0 or a negative value reports at once.
                            // Handler() binds to the looper of the thread that delivers the event.
                            if (timeDelayAfterDiscover > 0) {
                                val handler = Handler()
                                handler.postDelayed({
                                    notifyDiscoverDevices(deviceListener, listener, devices, true, this)
                                }, (timeDelayAfterDiscover * 1000).toLong())
                            } else {
                                notifyDiscoverDevices(deviceListener, listener, devices, true, this)
                            }
                        }

                        "DiscoverFailedEvent" -> {
                            notifyDiscoverDevices(deviceListener, listener, devices, false, this)
                        }
                    }
                }
            }

            override fun onEventReceived(event: Event) {
            }
        }

        DeviceManager.getInstance().registerListener(deviceListener)
        PollManager.getInstance().registerEventListener(eventListener)
    }

    private fun notifyDiscoverDevices(
        deviceListener: DeviceManagerListener,
        listener: VaillantDiscoverDevicesListener,
        devices: MutableList<String>,
        success: Boolean,
        eventListener: EventListener
    ) {
        // Both listeners are removed before reporting, so the device list stops growing at this
        // point.
        DeviceManager.getInstance().unregisterListener(deviceListener)
        PollManager.getInstance().unregisterEventListener(eventListener)
        if (success) {
            // toList hands the caller a snapshot that later changes to the working list do not
            // affect.
            listener.onVaillantDiscoverDevices(devices.toList(), null)
        } else {
            listener.onVaillantDiscoverDevices(null, EPError(null, ERROR_DISCOVER_DEVICES_FAILED))
        }
    }

    interface VaillantDiscoverGatewayListener {
        fun onVaillantDiscoverGateway(gatewayId: String?, error: EPError?)
    }

    interface VaillantDiscoverDevicesListener {
        fun onVaillantDiscoverDevices(devices: List<String>?, error: EPError?)
    }
}
