/*
 * Finds gateways on the local network over DNS-SD and reports each one to a listener as a
 * LocalGateway holding name, IPv4 address and port. startLocalDiscover browses for serviceType in
 * the "local." domain through Rx2Dnssd, then resolves each service and queries its IP records. The
 * NsdManager.DiscoveryListener callbacks form a second path: they keep only service names shaped
 * like three dash-separated groups of four digits and resolve those. Both paths share the same
 * state: the listener, the serviceName filter, the recorded services and the subscription. clean
 * resets that state, and serviceType must be set before discovery starts.
 */
package fr.drarefen.boxconnection.manager

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.util.Log
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdBindable
import com.github.druk.rx2dnssd.Rx2DnssdEmbedded
import com.drarefen.epos.models.LocalGateway
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LocalManager : NsdManager.DiscoveryListener {

    companion object {
        private val TAG = "LocalManager"

        /**
         * Regex.matches needs the whole name to match, so "1234-5678-9012" passes but
         * "box-1234-5678-9012" does not.
         */
        private val BOX_SERVICE_NAME_REGXP = "\\d{4}-\\d{4}-\\d{4}".toRegex()

        /**
         * There is one shared instance, so starting a new discovery overwrites the listener and
         * filter of any earlier one.
         */
        val INSTANCE : LocalManager by lazy {
            LocalManager()
        }
    }

    interface Listener {
        fun onLocalGatewayDiscovered(localGateway: LocalGateway)
        fun onLocalGatewayDiscoverError(errorCode: Int)
    }

    enum class ServiceType(val value: String) {
        HTTP("_http._tcp."),
        HTTPS("_https._tcp."),
        KIZBOX("_kizbox._tcp.")
    }

    var serviceType: ServiceType = ServiceType.HTTPS

    /**
     * An empty value reports every gateway and keeps browsing. A non-empty value reports only the
     * first case-insensitive match and then stops.
     */
    private var serviceName: String = ""
    private val services: MutableList<NsdServiceInfo> = mutableListOf()

    private var discover: Disposable? = null
    private var listener: Listener? = null
    private var nsdManager: NsdManager? = null

    /**
     * Any other name is ignored. On a match, the listener is cleared before clean disposes the
     * subscription, so no later result reaches it. If the service has no IPv4 address, the gateway
     * is built with a null host.
     */
    private fun success(listener: Listener, service: BonjourService) {
        Log.e("TAG", "Service : $service")
        val localGateway = LocalGateway(service.serviceName, service.inet4Address?.hostAddress, service.port)
        if (this.serviceName.isEmpty()) {
            listener.onLocalGatewayDiscovered(localGateway)
        } else if (this.serviceName.equals(service.serviceName, true)) {
            listener.onLocalGatewayDiscovered(localGateway)
            this.listener = null
            clean()
        }
    }

    /**
     * Browsing runs on the IO scheduler and results arrive on the main thread, so listener
     * callbacks run there.
     */
    private fun useBindable(context: Context) : Flowable<BonjourService> {
        val rxDnssd = Rx2DnssdBindable(context)
        return rxDnssd
            .browse(this.serviceType.value, "local.")
            .compose(rxDnssd.resolve())
            .compose(rxDnssd.queryIPRecords())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun useEmbedded(context: Context): Flowable<BonjourService> {
        val rxDnssd = Rx2DnssdEmbedded(context)
        return rxDnssd
            .browse(this.serviceType.value, "local.")
            .compose(rxDnssd.resolve())
            .compose(rxDnssd.queryIPRecords())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * For KIZBOX, "1234-5678-9012" becomes "gateway-1234-5678-9012". Even the default "" becomes
     * "gateway-", which is non-empty, so KIZBOX discovery always filters and stops at the first
     * match.
     */
    fun startLocalDiscover(context: Context, listener: Listener, serviceName: String = "") {
        this.listener = listener
        this.serviceName = if (this.serviceType === ServiceType.KIZBOX) {
            "gateway-$serviceName"
        } else {
            serviceName
        }

        // On API 31 and above only the embedded variant is used. Below that, onErrorResumeNext
        // switches to the embedded stream if the bindable one fails. That stream is built eagerly
        // but is only subscribed on error.
        this.discover = if (Build.VERSION.SDK_INT >= 31) {
            this.useEmbedded(context)
        } else {
            this.useBindable(context)
                .onErrorResumeNext(this.useEmbedded(context))
        }.subscribe({ service ->
            this.success(listener, service)
        }, { throwable ->
            Log.e(TAG, "An error occured during DNS-SD initialization: ${throwable.printStackTrace()}", throwable)
            // The check uses the raw parameter without the "gateway-" prefix. Error 1001 is
            // reported only if a box with that name was recorded or none was recorded at all;
            // otherwise the failure is silent apart from the log and clean.
            if (services.any { it.serviceName == serviceName }) {
                listener.onLocalGatewayDiscoverError(1001)
            } else if (services.isEmpty()) {
                listener.onLocalGatewayDiscoverError(1001)
            }
            clean()
        })
    }

    /**
     * The subscription is disposed first so success cannot run during the reset. The listener
     * itself is kept.
     */
    fun clean() {
        this.discover?.dispose()
        this.discover = null

        this.serviceName = ""
        this.services.clear()

        try {
            // A failure here is caught and printed, which leaves nsdManager set, but the fields
            // above have already been reset.
            this.nsdManager?.stopServiceDiscovery(this)
            this.nsdManager = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On FAILURE_ALREADY_ACTIVE the resolve is retried at once with no delay or limit. Other
     * failures are only logged.
     */
    private fun resolveService(service: NsdServiceInfo) {
        this.nsdManager?.resolveService(service, object : NsdManager.ResolveListener {

            override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
                when (errorCode) {
                    // Possible Resolve error code
                    NsdManager.FAILURE_INTERNAL_ERROR -> {
                        Log.e(TAG, "FAILURE_INTERNAL_ERROR")
                    }
                    NsdManager.FAILURE_ALREADY_ACTIVE -> {
                        Log.e(TAG, "FAILURE_ALREADY_ACTIVE")
                        resolveService(serviceInfo)
                    }
                    NsdManager.FAILURE_MAX_LIMIT -> {
                        Log.e(TAG, "FAILURE_MAX_LIMIT")
                    }
                }
            }

            override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
                Log.e(TAG, "Resolve Succeeded. $serviceInfo")
                // A resolution without a host produces no callback.
                serviceInfo.host?.let { address ->
                    val localGateway = LocalGateway(serviceInfo.serviceName, address.hostAddress, serviceInfo.port)
                    listener?.let {
                        if (serviceName.isEmpty()) {
                            it.onLocalGatewayDiscovered(localGateway)
                        } else if (serviceName.equals(service.serviceName, true)) {
                            it.onLocalGatewayDiscovered(localGateway)
                            listener = null
                            clean()
                        }
                    }
                }
            }

        })
    }

    override fun onDiscoveryStarted(serviceType: String?) {
        Log.d(TAG, "Service discovery started")
    }

    override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
        Log.d(TAG, "NsdService: $serviceInfo")
        serviceInfo?.let {
            // Types must match exactly, including the trailing dot, for example "_https._tcp.".
            if (serviceInfo.serviceType != serviceType.value) {
                Log.d(TAG, "Unknown Service Type: ${serviceInfo.serviceType}")
            } else {
                val subject: CharSequence = serviceInfo.serviceName
                if (BOX_SERVICE_NAME_REGXP.matches(subject)) {
                    Log.d(TAG, "Found box : ${serviceInfo.serviceName}")
                    // Recorded boxes feed the error check in startLocalDiscover.
                    this.services.add(serviceInfo)
                    this.resolveService(serviceInfo)
                }
            }
        }
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo?) {
        this.services.remove(serviceInfo)
    }

    override fun onDiscoveryStopped(serviceType: String?) {
        this.clean()
    }

    /**
     * clean runs first. Because it keeps the listener, the error still reaches it.
     */
    override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
        this.clean()
        this.listener?.onLocalGatewayDiscoverError(errorCode)
    }

    override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
        this.clean()
        this.listener?.onLocalGatewayDiscoverError(errorCode)
    }
}
