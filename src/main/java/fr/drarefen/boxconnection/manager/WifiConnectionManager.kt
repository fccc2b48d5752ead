/*
 * Connects the device to a chosen Wi-Fi network and reports the outcome as an RxJava Completable.
 * On Android Q and later it asks ConnectivityManager for a network matching a WifiNetworkSpecifier
 * and binds the process to it once it is available. On older versions it turns Wi-Fi on, adds a
 * WPA configuration, enables that network while disabling the other saved ones, then polls for the
 * right SSID and an IP address, while a broadcast receiver pushes the device back if it joins
 * another network. The steps share the target SSID, the chosen network id, the last IP read and
 * the registered callbacks; connectToWifi assigns wifiManager and connectivityManager, so it must
 * run before the other methods that use them.
 */
package fr.drarefen.boxconnection.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi

import fr.drarefen.boxconnection.BoxConnection
import fr.drarefen.boxconnection.BoxError

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class WifiConnectionManager {
    /**
     * Raw IP integer last read by checkIP from WifiInfo; checkIP treats zero as no address
     * assigned yet.
     */
    var ipAddress: Int = 0
    /**
     * Like wifiManager below, assigned in connectToWifi; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityManager: ConnectivityManager
    lateinit var wifiManager: WifiManager
    var isConnected: Boolean = false
    /**
     * Target SSID without quotes, set by createWifiConfiguration and compared by addNetwork,
     * checkIfConnectedToTheRightWifi and the broadcast receiver.
     */
    private var mNetworkSSID: String = ""
    /**
     * Id of the saved configuration picked by addNetwork; the receiver re-enables it when the
     * device drifts to another network.
     */
    var mNetworkId = 0
    /**
     * Callback of the current Q-style request; non-null means it is registered, and releaseNetwork
     * clears it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Callback registered by useInternetInterface, unregistered and replaced on each call.
     */
    private var internetCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * WifiInfo reports a UTF-8 SSID wrapped in quotes, so the name is quoted before comparing,
     * e.g. Box matches "Box".
     */
    fun checkSSID(ssid: String): Boolean {
        val currentSSID = wifiManager.connectionInfo.ssid
        return currentSSID == "\"" + ssid + "\""
    }

    /**
     * Completes when the system grants the requested network and errors with UNABLE_TO_CONNECT
     * when it cannot; the process is bound to the network so its sockets use it even if it has no
     * internet.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun newConnect(context: Context, ssid: String, password: String, withInternet: Boolean): Completable {
        return Completable.create { emitter ->
            val specifier = WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build()

            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .apply {
                        // A default NetworkRequest asks for internet capability, so removing it
                        // lets the request match a local network that offers no internet access.
                        if (!withInternet) {
                            removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        }
                    }
                    .setNetworkSpecifier(specifier)
                    .build()

            // The callback binds through this local instance, while releaseNetwork uses the field
            // that connectToWifi set.
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // An RxJava create emitter runs its cancellable once it completes, so this flag keeps
            // the request and the binding alive after a successful onAvailable.
            var available = false
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    connectivityManager.bindProcessToNetwork(network)
                    available = true
                    // The callback can fire again after the Completable has finished; the disposed
                    // check keeps it from emitting twice.
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }

                override fun onUnavailable() {
                    // The request was not satisfied; the callback is unregistered before the error
                    // so a retry starts clean.
                    releaseNetwork()
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("UNABLE_TO_CONNECT"))
                    }
                }

                // The Completable has already completed by now, so losing the network only unbinds
                // and unregisters and reports no error.
                override fun onLost(network: Network) {
                    releaseNetwork()
                }
            }

            // An earlier request is released first so only one callback stays registered.
            releaseNetwork()
            // Stored before the cancellable is set so the identity check below can tell this
            // request apart from a later one.
            this.networkCallback = networkCallback
            emitter.setCancellable {
                // A stale subscription being cancelled must not release a newer request that
                // replaced this callback in the field.
                if (!available && this.networkCallback === networkCallback) {
                    releaseNetwork()
                }
            }
            connectivityManager.requestNetwork(request, networkCallback)
        }
    }

    /**
     * Does nothing when no request is registered; clearing the field stops a second call from
     * unregistering the same callback again.
     */
    fun releaseNetwork() {
        networkCallback?.let {
            connectivityManager.bindProcessToNetwork(null)
            connectivityManager.unregisterNetworkCallback(it)
            this.networkCallback = null
        }
    }

    /**
     * The managers are fetched when this is called, not on subscribe; withInternet only affects
     * the Q path.
     */
    fun connectToWifi(context: Context, ssid: String, password: String, withInternet: Boolean = false): Completable {
        wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return newConnect(context, ssid, password, withInternet)
        } else {
            return Completable.create { emitter ->
                val wifiInfo = wifiManager.connectionInfo
                // Below Q the Completable finishes at once when the device is already on the
                // target SSID in a connected or obtaining-IP state.
                if (isWifiConnected(wifiInfo) && checkSSID(ssid)) {
                    emitter.onComplete()
                } else {
                    // Wi-Fi is switched on here, and checkIfWifiIsEnabled then polls if the radio
                    // still reports it as disabled.
                    if (!wifiManager.isWifiEnabled) {
                        wifiManager.isWifiEnabled = true
                    }

                    // Legacy chain: wait for Wi-Fi, add and select the network, unregister the
                    // receiver, then wait for an IP address.
                    checkIfWifiIsEnabled()
                            .subscribe({ isEnabled ->
                                Log.e(TAG, "Wifi is enabled : " + wifiManager.isWifiEnabled + " connect to wifi SSID : " + ssid + " isWPA : " + true)
                                if (isEnabled) {
                                    val config = createWifiConfiguration(ssid, password)
                                    val added = addNetwork(config)
                                            .subscribe({ wifiAdded ->
                                                unregisterWifiBroadcast(context)
                                                if (wifiAdded) {
                                                    checkIP()
                                                            .subscribe({
                                                                emitter.onComplete()
                                                            }, { error ->
                                                                emitter.onError(error)
                                                            })
                                                }
                                            }, { error ->
                                                unregisterWifiBroadcast(context)
                                                emitter.onError(error)
                                            })
                                    // Disposing the outer Completable disposes the addNetwork
                                    // subscription, which stops its SSID polling.
                                    emitter.setDisposable(added)
                                    // addNetwork can fail synchronously when no saved entry
                                    // matches; the receiver is registered only while that step is
                                    // still pending.
                                    if (!added.isDisposed) {
                                        context.registerReceiver(mWifiBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                                    }
                                } else {
                                    // Reached when the enable polling ended with Wi-Fi still off;
                                    // it maps to CANNOT_ENABLE_WIFI.
                                    Log.e(TAG, "Waited 25000, isConnected ? " + isConnected)
                                    emitter.onError(BoxError(BoxConnection.Error.CANNOT_ENABLE_WIFI))
                                }
                            }, { error ->
                                emitter.onError(error)
                            })
                }
            }
        }
    }

    /**
     * OBTAINING_IPADDR counts as connected, so this can be true before an address exists, which is
     * why the legacy path also runs checkIP; a null detailed state gives false.
     */
    private fun isWifiConnected(wifiInfo: WifiInfo): Boolean {
      return WifiInfo.getDetailedStateOf(wifiInfo.supplicantState)?.let { state ->
            state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR
      } ?: false
    }

    /**
     * Q and later release the network request; older versions ask WifiManager to disconnect. The
     * isInitialized guards make this callable before any connect.
     */
    fun disconnectWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val callback = networkCallback
            if (callback != null && ::connectivityManager.isInitialized) {
                releaseNetwork()
            }
        } else {
            if (::wifiManager.isInitialized) {
                wifiManager.disconnect()
            }
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; swallowing it lets both the
     * success and error branches call this.
     */
    fun unregisterWifiBroadcast(context: Context) {
        try {
            context.unregisterReceiver(mWifiBroadcastReceiver)
        } catch (e: Exception) {
            // Do nothing
        }
    }

    /**
     * Also records the target SSID in mNetworkSSID, which addNetwork matches against, so this must
     * run before addNetwork. SSID and key are quoted as WifiConfiguration expects for text values,
     * and WPA or WPA2 with TKIP or CCMP are allowed.
     */
    fun createWifiConfiguration(networkSSID: String, networkPass: String): WifiConfiguration {
        val config = WifiConfiguration()
        mNetworkSSID = networkSSID
        config.SSID = "\"" + networkSSID + "\""
        config.preSharedKey = "\"" + networkPass + "\""
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.status = WifiConfiguration.Status.ENABLED
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
        return config
    }

    /**
     * Emits true at once when Wi-Fi is on; otherwise polls every 2 s until Wi-Fi is on with an
     * active network connected or connecting, or until the limit is reached, then emits only
     * whether Wi-Fi is enabled.
     */
    private fun checkIfWifiIsEnabled(): Single<Boolean> {
        return Single.create { emitter ->
            if (!wifiManager.isWifiEnabled) {
                // Wifi module has been disabled, enable it
                wifiManager.isWifiEnabled = true

                // Poll the Wifi module state every 2 seconds
                var attempt = 0
                // takeUntil tests before onNext increments attempt: ticks 0 to 9 raise attempt to
                // 10, and the tick at about 22 s meets the limit and ends polling.
                Observable.interval(2, TimeUnit.SECONDS)
                        .takeUntil(Predicate {
                            val activeNetwork = connectivityManager.activeNetworkInfo
                            val isConnectedOrConnecting = activeNetwork != null && activeNetwork.isConnectedOrConnecting
                            (wifiManager.isWifiEnabled && isConnectedOrConnecting) || attempt >= MAX_ATTEMPT_ENABLE_WIFI
                        })
                        .subscribe({
                            Log.d("Wifi", "Attempt to enabled Wifi")
                            attempt++
                        }, { error ->
                            emitter.onError(error)
                        }, {
                            if (wifiManager.isWifiEnabled) {
                                emitter.onSuccess(true)
                            } else {
                                emitter.onSuccess(false)
                            }
                        })
            } else {
                emitter.onSuccess(true)
            }
        }
    }

    /**
     * Saves the configuration, then walks the saved networks: the first entry whose quoted SSID
     * matches is enabled with the others disabled, and every other entry is disabled. Emits true
     * once the device is on that SSID, or CANNOT_CONNECT_TO_WIFI on timeout or when no entry
     * matches.
     */
    fun addNetwork(conf: WifiConfiguration): Single<Boolean> {
        return Single.create { emitter ->
            wifiManager.addNetwork(conf)
            var networkAdded = false
            Log.e(TAG, "Network added conf : " + conf)
            val list = wifiManager.configuredNetworks
            for (i in list) {
                Log.d(TAG, i.SSID + " qr code : \"" + mNetworkSSID + "\"")
                // networkAdded limits selection to the first match; later entries with the same
                // SSID fall to the disable branch.
                if (i.SSID != null && i.SSID == "\"" + mNetworkSSID + "\"" && !networkAdded) {
                    wifiManager.disconnect()
                    Log.e(TAG, "Disconnect wifi")
                    mNetworkId = i.networkId
                    wifiManager.enableNetwork(i.networkId, true)
                    Log.e(TAG, "Enable network")
                    // Wait 25 seconds max for the phone to be connected to the right SSID
                    var attempt = 0
                    // takeWhile tests before the increment: ticks 0 to 24 raise attempt to 25, so
                    // polling ends by about 26 s and completion re-checks the SSID once more.
                    emitter.setDisposable(Observable.interval(1, TimeUnit.SECONDS)
                            .takeWhile { attempt < MAX_ATTEMPT_CONNECT_WIFI && !checkIfConnectedToTheRightWifi() }
                            .subscribe({
                                attempt++
                            }, { error ->
                                emitter.onError(error)
                            }, {
                                if (checkIfConnectedToTheRightWifi()) {
                                    emitter.onSuccess(true)
                                } else {
                                    emitter.onError(BoxError(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI))
                                }
                            }))
                    networkAdded = true
                } else {
                    // Disabling every other saved network keeps the device from joining one of
                    // them instead.
                    wifiManager.disableNetwork(i.networkId)
                }
            }
            if (!networkAdded) {
                emitter.onError(BoxError(BoxConnection.Error.CANNOT_CONNECT_TO_WIFI))
            }
        }
    }

    /**
     * Binds the whole process to whichever network satisfies the request, which replaces any
     * binding made by newConnect; with forceUseWifi the request requires Wi-Fi with internet
     * capability.
     */
    fun useInternetInterface(context: Context, forceUseWifi: Boolean) {
        val connectionManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val builder = NetworkRequest.Builder()

        if (forceUseWifi) {
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }

        if (connectionManager != null) {
            internetCallback?.let { connectionManager.unregisterNetworkCallback(it) }
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    connectionManager.bindProcessToNetwork(network)
                }
            }
            internetCallback = callback
            connectionManager.requestNetwork(builder.build(), callback)
        }
    }

    /**
     * Both names are trimmed of leading and trailing spaces and control characters and lose all
     * quotes, so a current SSID of "Box" matches a target of Box.
     */
    fun checkIfConnectedToTheRightWifi(): Boolean {
        val currentWifi = wifiManager.connectionInfo
        val currentSSID = currentWifi.ssid
        val regex = "\"".toRegex()
        Log.e(TAG, "SSID : " + currentSSID + " isConnected : " + isConnected + " info wifi : " + currentSSID.replace(regex, "") + " Barcode wifi : " + mNetworkSSID.replace(regex, ""))
        val currentSSID1 = currentWifi.ssid.trim { it <= ' ' }.replace("\"".toRegex(), "")
        val networkSSID = mNetworkSSID.trim { it <= ' ' }.replace("\"".toRegex(), "")
        return isWifiConnected(currentWifi) && currentSSID1 == networkSSID
    }

    /**
     * Polls the IP every 2 s and stores it in ipAddress. takeWhile stops on a non-zero value, or
     * after ticks 0 to 14 raise attempt to 15, so the tick at about 32 s ends with CANNOT_GET_IP.
     */
    fun checkIP(): Single<Boolean> {
        return Single.create { emitter ->
            // Wait 30 seconds max to get an IP address from the access point
            var attempt = 0
            Observable.interval(2, TimeUnit.SECONDS)
                    .takeWhile {
                        // Check if we have an IP address
                        ipAddress = wifiManager.connectionInfo.ipAddress
                        Log.e(TAG, "IP : " + ipAddress)
                        ipAddress == 0 && attempt < MAX_ATTEMPT_IP
                    }
                    .subscribe({
                        attempt++
                    }, { error ->
                        emitter.onError(error)
                    }, {
                        if (ipAddress != 0) {
                            emitter.onSuccess(true)
                        } else {
                            emitter.onError(Throwable("CANNOT_GET_IP"))
                        }
                    })
        }
    }

    /**
     * Registered for CONNECTIVITY_ACTION during the legacy connect; it ignores intents without
     * NetworkInfo and any intent arriving before wifiManager is set.
     */
    private val mWifiBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO) ?: return

            if (::wifiManager.isInitialized) {
                val wifiInfo = wifiManager.connectionInfo
                val ssid = wifiInfo.ssid

                Log.i(TAG, "onReceive ssid : " + ssid)

                if (TextUtils.isEmpty(ssid)) {
                    return
                }

                if (ssid != "\"" + mNetworkSSID + "\"") {
                    // WifiInfo reports <unknown ssid> when the name is not known; such states are
                    // skipped so the target network is never removed by mistake.
                    if (networkInfo.isConnected && !ssid.equals("<unknown ssid>", ignoreCase = true)) {
                        Log.i(TAG, "onReceive Disable network : " + ssid)
                        // Connected to another network: drop it and switch back to the expected one
                        wifiManager.disableNetwork(wifiInfo.networkId)
                        // This deletes the other network's saved configuration, not just disables
                        // it, before re-enabling the id that addNetwork chose.
                        wifiManager.removeNetwork(wifiInfo.networkId)
                        wifiManager.disconnect()
                        wifiManager.enableNetwork(mNetworkId, true)
                        // Reconnect after 2 seconds
                        Observable.timer(2000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .subscribe {
                                    Log.e(TAG, "onReceive Reconnect")
                                    wifiManager.reconnect()
                                }
                    }
                }
            }
        }
    }

    /**
     * The attempt limits count polling ticks: 2 s ticks when enabling Wi-Fi, 1 s ticks when
     * waiting for the SSID and 2 s ticks when waiting for an IP. INSTANCE is a lazily built shared
     * instance, created once under the default synchronized lazy.
     */
    companion object {
        const val TAG = "WifiConnectionManager"
        private const val MAX_ATTEMPT_ENABLE_WIFI = 10
        private const val MAX_ATTEMPT_CONNECT_WIFI = 25
        private const val MAX_ATTEMPT_IP = 15
        private const val WIFI_CONNECTION_TIME_OUT = 25000L
        val INSTANCE:WifiConnectionManager by lazy {
            WifiConnectionManager()
        }
    }
}
