/*
 * Keeps a process-wide, per-gateway record of available protocols built from poll events, and
 * tells registered listeners when a protocol appears or disappears. Each event carries a gateway
 * id and a protocol, and protocols are matched by id, so a protocol already listed for that
 * gateway is neither added nor announced twice. initialize() empties every collection and
 * subscribes to PollManager, while clear() empties them and unsubscribes, so any listener
 * registered before initialize() is discarded.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.events.Event
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.models.Service

class EPConfigurationManager private constructor() : EPOSManager, EventListener {

    companion object {
        @Volatile private var instance: EPConfigurationManager? = null

        @JvmStatic
        fun getInstance(): EPConfigurationManager {
            // Double-checked locking: the first read skips the lock once the instance exists, and
            // the second read inside synchronized ensures racing threads create only one instance,
            // with @Volatile making the write visible to them.
            return instance ?: synchronized(this) {
                instance ?: EPConfigurationManager().also { instance = it }
            }
        }
    }

    val listService = mutableListOf<Service>()

    private val listAvailableProtocol = mutableMapOf<String, MutableList<Protocol>>()
    private val listActiveProtocol = mutableMapOf<String, MutableList<Protocol>>()

    private val listeners = mutableListOf<Listener>()

    @Deprecated("Use EPGatewayProtocolsManager")
    interface Listener {
        @Deprecated("Use EPGatewayProtocolsManager")
        fun onProtocolAvailable(protocol: Protocol)

        @Deprecated("Use EPGatewayProtocolsManager")
        fun onProtocolUnavailable(protocol: Protocol)
    }

    @Deprecated("Use EPGatewayProtocolsManager")
    fun getAvailableProtocolsForGateway(gateway: String): List<Protocol> {
        // An unknown gateway yields an empty list rather than null; for a known gateway the stored
        // mutable list itself is returned, so it reflects later events.
        return listAvailableProtocol[gateway] ?: listOf()
    }

    @Deprecated("Use EPGatewayProtocolsManager")
    fun getActiveProtocolsForGateway(gateway: String): List<Protocol> {
        return listActiveProtocol[gateway] ?: listOf()
    }

    @Deprecated("Use EPGatewayProtocolsManager")
    fun registerListener(listener: Listener) {
        // Duplicate registration is ignored, so each listener hears every event once.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @Deprecated("Use EPGatewayProtocolsManager")
    fun unregisterListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun notifyAvailable(protocol: Protocol) {
        // clone list to avoid ConcurrentModificationException if user remove listener
        val clonedList = listeners.toList()

        for (listener in clonedList) {
            listener.onProtocolAvailable(protocol)
        }
    }

    private fun notifyUnvailable(protocol: Protocol) {
        // clone list to avoid ConcurrentModificationException if user remove listener
        val clonedList = listeners.toList()

        for (listener in clonedList) {
            listener.onProtocolUnavailable(protocol)
        }
    }

    override fun initialize() {
        listActiveProtocol.clear()
        listAvailableProtocol.clear()
        listService.clear()
        listeners.clear()

        // Runs after the listeners list has been cleared, so only listeners registered after this
        // call receive notifications.
        PollManager.getInstance().registerEventListener(this )
    }

    override fun clear() {
        listActiveProtocol.clear()
        listAvailableProtocol.clear()
        listService.clear()
        listeners.clear()

        PollManager.getInstance().unregisterEventListener(this)
    }

    override fun onEventReceived(event: Event) {}

    override fun onEventReceived(eventPoll: EventPoll) {
        when (eventPoll.eventName) {
            "DeviceProtocolUnavailableEvent" -> {
                // getOrPut adds an empty entry even when the gateway was never seen, so an
                // unavailable event for an unknown gateway leaves that gateway mapped to an empty
                // list.
                val list = listAvailableProtocol.getOrPut(eventPoll.gatewayId) { mutableListOf() }
                // Matching is by protocol id, and the stored instance removed here, not the
                // event's instance, is what listeners receive.
                val index = list.indexOfFirst { it.id == eventPoll.protocolType.id }
                if (index != -1) {
                    notifyUnvailable(list.removeAt(index))
                }
            }

            "DeviceProtocolAvailableEvent" -> {
                val list = listAvailableProtocol.getOrPut(eventPoll.gatewayId) { mutableListOf() }
                // If a protocol with this id is already listed for the gateway, nothing is added
                // and no listener is called.
                if (list.none { it.id == eventPoll.protocolType.id }) {
                    list.add(eventPoll.protocolType)
                    notifyAvailable(eventPoll.protocolType)
                }
            }

            else -> { /* Ignore */
            }
        }
    }

    /**
     * Both getters hand out the live maps behind a read-only type, so callers see later changes.
     */
    fun getListActiveProtocol(): Map<String, List<Protocol>> = listActiveProtocol

    fun getListAvailableProtocol(): Map<String, List<Protocol>> = listAvailableProtocol
}
