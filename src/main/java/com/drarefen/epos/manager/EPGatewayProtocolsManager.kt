/*
 * Keeps per-gateway caches of available, active and supported protocols, filled by gateway
 * requests and kept current by poll events, and passes changes on to registered listeners.
 * fetchAll and gateway-attach events run a chained fetch (available, then active, then supported)
 * for each gateway, and detach events drop that gateway's entries. Device protocol events edit
 * only the available set, and only for gateways already in the cache. initialize must run before
 * events arrive; clear empties the caches and listeners and stops event delivery.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.events.DeviceProtocolEvent
import com.drarefen.epos.events.Event
import com.drarefen.epos.events.GatewayEvent
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Gateway
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.requests.EPRequest
import java.util.Collections
import org.json.JSONArray

/**
 * [EPGatewayProtocolsManager] is responsible for managing the protocols supported by each gateway.
 */
internal object EPGatewayProtocolsManager :  EPOSManager, EventListener {

    /**
     * Keyed by gateway id; values are immutable sets that are replaced whole on each update rather
     * than changed in place.
     */
    private val _availableProtocols = Collections.synchronizedMap(mutableMapOf<String, Set<Protocol>>())
    private val _activeProtocols    = Collections.synchronizedMap(mutableMapOf<String, Set<Protocol>>())
    private val _supportedProtocols = Collections.synchronizedMap(mutableMapOf<String, Set<Protocol>>())

    /**
     * Merged view across all gateways: every gateway's set is flattened and duplicates removed, so
     * {A,B} and {B,C} give [A,B,C].
     */
    val availableProtocols get() = _availableProtocols.values.flatten().distinct()
    val activeProtocols    get() = _activeProtocols.values.flatten().distinct()
    val supportedProtocols get() = _supportedProtocols.values.flatten().distinct()

    /**
     * Starts one chained fetch per gateway and returns at once; errors reach only the default
     * no-op onError.
     */
    fun fetchAll(gateways: List<Gateway>){
        gateways.forEach {
            getProtocolsForGatewayId(it.gateWayId)
        }
    }

    /**
     * Returns an empty list for an unknown gateway; toList hands back a copy, so callers cannot
     * change the cache.
     */
    fun getAvailableProtocolByGatewayId(gatewayId: String): List<Protocol> = _availableProtocols[gatewayId]?.toList() ?: listOf()
    fun getActiveProtocolsByGatewayId(gatewayId: String): List<Protocol> = _activeProtocols[gatewayId]?.toList() ?: listOf()
    fun getSupportedProtocolsByGatewayId(gatewayId: String): List<Protocol> = _supportedProtocols[gatewayId]?.toList() ?: listOf()

    /**
     * On success the parsed list is cached as a set, which drops duplicates, but onSuccess still
     * gets the parsed list as it came. On failure the cache is left unchanged.
     */
    fun requestAvailableProtocols(
        gatewayId: String,
        onSuccess: (List<Protocol>) -> Unit = {},
        onError:   (EPError) -> Unit = {}
    ) {
        request(
            EPGatewayRequest.getAvailableProtocols(gatewayId),
            { response ->
                val protocols = response.getJsonStringToProtocolList()
                _availableProtocols[gatewayId] = protocols.toSet()
                onSuccess(protocols)
            },
            { _, error ->
                onError(error)
            }
        )
    }

    /**
     * Same flow as requestAvailableProtocols, but it writes the active cache.
     */
    fun requestActiveProtocols(
        gatewayId: String,
        onSuccess: (List<Protocol>) -> Unit = {},
        onError:   (EPError) -> Unit = {}
    ) {
        request(
            EPGatewayRequest.getActiveProtocols(gatewayId),
            { response ->
                val protocols = response.getJsonStringToProtocolList()
                _activeProtocols[gatewayId] = protocols.toSet()
                onSuccess(protocols)
            },
            { _, error ->
                onError(error)
            }
        )
    }

    /**
     * Same flow as requestAvailableProtocols, but it writes the supported cache.
     */
    fun requestSupportedProtocols(
        gatewayId: String,
        onSuccess: (List<Protocol>) -> Unit = {},
        onError:   (EPError) -> Unit = {}
    ) {
        request(
            EPGatewayRequest.getSupportedProtocols(gatewayId),
            { response ->
                val protocols = response.getJsonStringToProtocolList()
                _supportedProtocols[gatewayId] = protocols.toSet()
                onSuccess(protocols)
            },
            { _, error ->
                onError(error)
            }
        )
    }

    /**
     * A plain set; the notify methods iterate over a toList copy, so a listener can register or
     * unregister from inside a callback.
     */
    private val listeners = mutableSetOf<Listener>()

    fun registerListener(listener: Listener) {
        listeners += listener
    }

    fun unregisterListener(listener: Listener) {
        listeners -= listener
    }

    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface Listener {

        fun onProtocolChanged(
            availableProtocols: List<Protocol>,
            activatedProtocols: List<Protocol>,
            supportedProtocols: List<Protocol>
        ) {}

        fun onProtocolAvailable(gatewayId: String, protocol: Protocol) {}

        fun onProtocolUnavailable(gatewayId: String, protocol: Protocol) {}

        fun onProtocolActiveChanged(gatewayId: String, protocols: List<Protocol>) {}
    }

    /**
     * Events only reach this object after this registration.
     */
    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    /**
     * Listeners are dropped too, so callers must register again after clear, and initialize must
     * run again to receive events.
     */
    override fun clear() {
        _availableProtocols.clear()
        _activeProtocols.clear()
        _supportedProtocols.clear()
        listeners.clear()
        PollManager.getInstance().unregisterEventListener(this)
    }

    @Deprecated("Use new event", ReplaceWith("onEventReceived"))
    override fun onEventReceived(poll: EventPoll) {
        super.onEventReceived(poll)
    }

    override fun onEventReceived(event: Event) {
        // Protocol Down and Ready events are ignored.
        when (event) {
            is GatewayEvent.ActiveProtocolsChanged -> onActiveProtocolsChanged(event)
            is GatewayEvent.Attached           -> onGatewayAttached(event)
            is GatewayEvent.Detached           -> onGatewayDetached(event)
            is DeviceProtocolEvent.Available   -> onDeviceProtocolAvailable(event)
            is DeviceProtocolEvent.Unavailable -> onDeviceProtocolUnavailable(event)
            is GatewayEvent.Protocol.Down,
            is GatewayEvent.Protocol.Ready -> return
        }
    }

    override fun onFetchError(e: EPRequest.Error, errorCode: Int, message: String, epError: EPError) {
        super.onFetchError(e, errorCode, message, epError)
    }

    private fun onActiveProtocolsChanged(event: GatewayEvent.ActiveProtocolsChanged) = with (event) {
        // Only the listeners are told; the active cache is not updated from this event.
        notifyProtocolActiveChanged(gatewayId, protocolTypes.map(Protocol::fromId))
    }

    private fun onGatewayAttached(event: GatewayEvent.Attached) = with (event) {
        // Listeners get the merged view only after all three fetches succeed; if any of them
        // fails, no notification is sent.
        getProtocolsForGatewayId(gatewayId) { notifyProtocolChanged() }
    }

    private fun onGatewayDetached(event: GatewayEvent.Detached) = with (event) {
        _availableProtocols.remove(gatewayId)
        _activeProtocols.remove(gatewayId)
        _supportedProtocols.remove(gatewayId)
        // The merged lists sent here no longer hold this gateway's protocols, unless another
        // gateway also reports them.
        notifyProtocolChanged()
    }

    private fun onDeviceProtocolAvailable(event: DeviceProtocolEvent.Available) = with(event) {
        // Events for gateways that were never fetched are ignored, so no partial set is created
        // ahead of a full fetch.
        val protocols = _availableProtocols[gatewayId] ?: return
        _availableProtocols[gatewayId] = protocols + protocolType
        notifyProtocolAvailable(gatewayId, protocolType)
    }

    private fun onDeviceProtocolUnavailable(event: DeviceProtocolEvent.Unavailable) = with(event) {
        val protocols = _availableProtocols[gatewayId] ?: return
        // Set minus removes the protocol if it is present; listeners are notified even when it was
        // absent.
        _availableProtocols[gatewayId] = protocols - protocolType
        notifyProtocolUnavailable(gatewayId, protocolType)
    }

    /**
     * Fetches the available, then the active, then the supported protocols of the gateway,
     * and calls [onSuccess] once all three requests have succeeded.
     */
    private fun getProtocolsForGatewayId(gatewayId: String, onSuccess: () -> Unit = {}) {
        // Each request starts only after the previous one succeeds, so a failure stops the chain
        // and leaves the later caches at their old values.
        requestAvailableProtocols(gatewayId, onSuccess = {
            requestActiveProtocols(gatewayId, onSuccess = {
                requestSupportedProtocols(gatewayId, onSuccess = {
                    onSuccess()
                })
            })
        })
    }

    private fun notifyProtocolChanged() {
        listeners.toList().forEach {
            // Each listener gets the merged, deduplicated lists across all gateways, not the lists
            // of one gateway.
            it.onProtocolChanged(availableProtocols, activeProtocols, supportedProtocols)
        }
    }

    private fun notifyProtocolAvailable(gatewayId: String, protocol: Protocol) {
        listeners.toList().forEach {
            it.onProtocolAvailable(gatewayId, protocol)
        }
    }

    private fun notifyProtocolUnavailable(gatewayId: String, protocol: Protocol) {
        listeners.toList().forEach {
            it.onProtocolUnavailable(gatewayId, protocol)
        }
    }

    private fun notifyProtocolActiveChanged(gatewayId: String, activeProtocols: List<Protocol>) {
        listeners.toList().forEach {
            it.onProtocolActiveChanged(gatewayId, activeProtocols)
        }
    }

    private fun String.getJsonStringToProtocolList(): List<Protocol> {
        // The JSONArray constructor throws if the response text is not a JSON array.
        val json = JSONArray(this)
        val types = mutableListOf<Int>()

        repeat(json.length()) { i ->
            val type = json.optInt(i)
            types += type
        }

        return types.map(Protocol::fromId)
    }
}
