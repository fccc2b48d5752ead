/*
 * Loads gateway configuration at startup, either from cached answers or from the network, and
 * hands each answer to the InitParserManager. Flags chosen through Config and the Feature
 * companion decide which parts besides the gateway list are loaded. loadLocal parses the chosen
 * cached parts in parallel. loadRemote first fetches and parses the gateway list, then reads the
 * current gateway id and fetches the remaining parts in parallel using that id. initMask names the
 * cached parts the feature relies on, always starting with Gateways.
 */
package com.drarefen.epos.init.features

import com.drarefen.epos.extension.coroutineRequest
import com.drarefen.epos.manager.EPGatewayVersionManager
import com.drarefen.epos.manager.EPVersionManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.InitParserManager
import com.drarefen.epos.provider.gateway.EPGatewayRequest
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.EPInitCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withContext

/**
 * Feature for gateway configuration loading and management during initialization.
 * Supports loading gateway information, protocols, versions, and partner offers.
 */
class GatewayFeature(
    private val availableProtocol: Boolean,
    private val activeProtocol: Boolean,
    private val supportedProtocol: Boolean,
    private val version: Boolean,
    private val partnerOffers: Boolean
) : InitFeature {

    /**
     * Only availableProtocol, activeProtocol and version add entries after Gateways; for example,
     * with only version set the list is [Gateways, GatewayVersion].
     */
    override val initMask: List<AppInitMask>
        get() = buildList {
            add(AppInitMask.Gateways)
            if (availableProtocol) add(AppInitMask.AvailableProtocol)
            if (activeProtocol) add(AppInitMask.ActiveProtocols)
            if (version) add(AppInitMask.GatewayVersion)
        }

    override suspend fun loadLocal(parserManager: InitParserManager) {
        // Each part is parsed in its own async child on Default. joinAll waits for all of them,
        // and a child that throws cancels its siblings and makes withContext rethrow.
        withContext(Dispatchers.Default) {
            val jobs = buildList {
                add(async { loadGateways(parserManager) })
                if (availableProtocol) add(async { loadAvailableProtocols(parserManager) })
                if (activeProtocol) add(async { loadActiveProtocols(parserManager) })
                if (version) add(async { loadVersion(parserManager) })
                if (partnerOffers) add(async { loadPartnerOffers(parserManager) })
            }
            jobs.joinAll()
        }
    }

    override suspend fun loadRemote(parserManager: InitParserManager) {
        // Network calls run on IO, and every request below is awaited inside this block, so
        // loadRemote returns only after all of them finish.
        withContext(Dispatchers.IO) {
            // Always load gateways
            val gatewayResult = EPGatewayRequest.getGateways().coroutineRequest()
            // On success the body bytes and the response headers are parsed before any other
            // request is made.
            if (gatewayResult.isSuccess) {
                val (body, headers) = gatewayResult.getOrThrow()
                parserManager.processGateways(body.toByteArray(), headers)
            }
            // getOrThrow rethrows a failed request, so a gateway failure ends loadRemote before
            // any follow-up request starts.
            gatewayResult.getOrThrow()

            // Check if we need further requests
            if (!availableProtocol && !activeProtocol && !supportedProtocol && !version && !partnerOffers) {
                return@withContext
            }

            // The id is read only after processGateways has run. When there is no current gateway,
            // the optional requests are skipped without an error.
            val gatewayId = GatewayManager.getInstance().currentGateWay?.gateWayId ?: return@withContext

            val jobs = buildList {
                if (availableProtocol) {
                    add(async {
                        // Parse on success, then getOrThrow, so a failed request fails this child;
                        // that cancels the other requests and the failure surfaces from
                        // withContext.
                        val result = EPGatewayRequest.getAvailableProtocols(gatewayId).coroutineRequest()
                        if (result.isSuccess) {
                            val (body, _) = result.getOrThrow()
                            parserManager.processAvailableProtocols(body.toByteArray())
                        }
                        result.getOrThrow()
                    })
                }
                if (activeProtocol) {
                    add(async {
                        val result = EPGatewayRequest.getActiveProtocols(gatewayId).coroutineRequest()
                        if (result.isSuccess) {
                            val (body, _) = result.getOrThrow()
                            parserManager.processActiveProtocols(body.toByteArray())
                        }
                        result.getOrThrow()
                    })
                }
                if (version) {
                    add(async {
                        // Versions are fetched before checkVersion runs; this branch does not use
                        // gatewayId.
                        EPGatewayVersionManager.fetchVersions()
                        EPVersionManager.instance.checkVersion()
                    })
                }
                if (partnerOffers) {
                    add(async {
                        val result = EPGatewayRequest.getPartnerOffers(gatewayId).coroutineRequest()
                        if (result.isSuccess) {
                            val (body, headers) = result.getOrThrow()
                            // Partner offers are parsed with the response headers, unlike the
                            // protocol answers, which are parsed from the body alone.
                            parserManager.processPartnerOffers(body.toByteArray(), headers)
                        }
                        result.getOrThrow()
                    })
                }
            }
            // All follow-up requests start before this point, so they run concurrently and are
            // joined here.
            jobs.joinAll()
        }
    }

    /**
     * Each load* hands the answer cached under its init mask (by EPInitCacheRequester) to the
     * parser; nothing is parsed when the cache holds no answer.
     */
    private fun cached(mask: AppInitMask): ByteArray? =
        EPInitCacheManager.instance.getCache(mask.toString()).takeIf { it.isNotEmpty() }?.toByteArray()

    private fun loadGateways(parserManager: InitParserManager) {
        // No headers are available for a cached answer, so an empty map is passed.
        cached(AppInitMask.Gateways)?.let { parserManager.processGateways(it, emptyMap()) }
    }

    private fun loadAvailableProtocols(parserManager: InitParserManager) {
        cached(AppInitMask.AvailableProtocol)?.let { parserManager.processAvailableProtocols(it) }
    }

    private fun loadActiveProtocols(parserManager: InitParserManager) {
        cached(AppInitMask.ActiveProtocols)?.let { parserManager.processActiveProtocols(it) }
    }

    private fun loadVersion(parserManager: InitParserManager) {
        cached(AppInitMask.GatewayVersion)?.let { parserManager.processGatewayVersion(it, emptyMap()) }
    }

    private fun loadPartnerOffers(parserManager: InitParserManager) {
        cached(AppInitMask.PartnerOffers)?.let { parserManager.processPartnerOffers(it, emptyMap()) }
    }

    /**
     * Configuration class for the Gateways feature.
     */
    class Config internal constructor() {
        /**
         * These are set only through protocol(). Each call overwrites all three, so any flag the
         * block leaves unset goes back to false.
         */
        internal var availableProtocol = false
        internal var activeProtocol = false
        internal var supportedProtocol = false

        /** Load gateway version information */
        var version = false

        /** Load partner offers */
        var partnerOffers = false

        /** Configure which protocols to load */
        fun protocol(block: ProtocolDefinition.() -> Unit) {
            // A fresh ProtocolDefinition with every flag false is built on each call.
            val protocolDef = ProtocolDefinition().apply(block)
            this.availableProtocol = protocolDef.available
            this.activeProtocol = protocolDef.active
            this.supportedProtocol = protocolDef.supported
        }

        /**
         * Protocol definitions available for the feature.
         */
        class ProtocolDefinition {
            /** Load available protocols of the gateway */
            var available = false
            /** Load currently active protocols */
            var active = false
            /** Supported protocols */
            var supported = false
        }
    }

    /**
     * The companion is the feature's factory and identifies it by the key "Gateways".
     */
    companion object Feature : InitFeatureConfig<Config, GatewayFeature> {
        override val key: String
            get() = "Gateways"

        /**
         * Prepares a GatewayFeature from the provided configuration block.
         */
        override fun prepare(block: Config.() -> Unit): GatewayFeature {
            // The block runs on a fresh Config with every flag false, and the flags are then
            // copied into the feature's read-only properties.
            val config = Config().apply(block)
            return GatewayFeature(
                availableProtocol = config.availableProtocol,
                activeProtocol = config.activeProtocol,
                supportedProtocol = config.supportedProtocol,
                version = config.version,
                partnerOffers = config.partnerOffers
            )
        }
    }
}
