/*
 * Connects the app to a local box and reports progress as a stream of State values. The steps are
 * an optional Wi-Fi join, gateway discovery by PIN, then authentication. Builder collects the
 * settings, and connect() chains cold stages with concatWith. Discovery therefore only starts once
 * the Wi-Fi stage completes, and connecting only once a gateway is found. The token the connection
 * returns goes to the caller's callback, and failures surface as stream errors.
 */
package fr.drarefen.boxconnection

import android.content.Context
import android.location.LocationManager
import com.drarefen.epos.manager.InitManager
import fr.drarefen.boxconnection.manager.BoxConnectionManager
import fr.drarefen.boxconnection.manager.LocalManager
import fr.drarefen.boxconnection.manager.WifiConnectionManager
import fr.drarefen.parser.models.ConnectionInputContent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/*
 * This is where you start, either hotspot => box or directly if you are already on the same wifi network
 */
@Suppress("JoinDeclarationAndAssignment", "EXPERIMENTAL_API_USAGE")
object BoxConnection {
    /**
     * Returns false when the location service is unavailable, as well as when GPS is off.
     */
    fun isGPSEnabled(context: Context) = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true

    fun connectToWifi(context: Context, ssid: String, password: String) =
        WifiConnectionManager.INSTANCE.connectToWifi(context, ssid, password)

    enum class Start {
        WIFI, BOX
    }

    enum class State {
        CONNECTING_TO_WIFI, CONNECTED_TO_WIFI,
        SEARCHING_BOX,
        BOX_FOUND, CONNECTING_TO_BOX, CONNECTED_TO_BOX
    }

    enum class Error {
        CANNOT_ENABLE_WIFI,

        CANNOT_GET_IP,

        CANNOT_CONNECT_TO_WIFI,

        COULD_NOT_CONNECT_TO_BOX,

        NO_BOX_DISCOVERED,
        CANNOT_CONNECT_TO_BOX,
        SERVER_ERROR,

        BAD_CREDENTIALS,
        USER_DISABLED,
        NOT_IN_PAIRING_MODE,

        NOT_AUTHENTICATED,

        SERVER_DOWN,

        EPOS_NOT_INITIALIZED,

        ACCOUNT_LOCKED
    }

    class Builder(internal val context: Context) {
        private var start = Start.WIFI
        private var ssid = ""
        private var password = ""
        private var pin = ""
        /**
         * The default init mask is the bitwise OR of the Setup, History and ActiveProtocols flags.
         */
        internal var mask: Long = InitManager.AppInitMask.Setup.id or InitManager.AppInitMask.History.id or InitManager.AppInitMask.ActiveProtocols.id
        internal var token = ""

        fun startAt(start: Start) = apply { this.start = start }
        fun ssid(ssid: String) = apply { this.ssid = ssid }
        fun password(password: String) = apply { this.password = password }
        fun pin(pin: String) = apply { this.pin = pin }
        fun setToken(token: String) = apply { this.token = token }
        fun mask(mask: Long) = apply { this.mask = mask }
        /**
         * A null SSID or password from the content becomes an empty string.
         */
        fun fromContent(content: ConnectionInputContent) = apply {
            ssid = content.ssid ?: ""
            password = content.password ?: ""
            pin = content.boxPin
        }

        fun connect(callback: (token: String) -> Unit = {}): Observable<State> {
            // defer reads start at subscription time, so a change made after connect() but before
            // subscribing still applies. A BOX start goes straight to CONNECTED_TO_WIFI and
            // SEARCHING_BOX.
            val stateIO = Observable.defer {
                if (start == Start.WIFI) WifiConnectionManager.INSTANCE.connectToWifi(context, ssid, password).startWith(Observable.just(State.CONNECTING_TO_WIFI))
                else Observable.empty()
            }.concatWith(Observable.just(State.CONNECTED_TO_WIFI, State.SEARCHING_BOX))

            // Each retry resubscribes through the one-second delay, which allows up to six
            // discovery attempts.
            val box = BoxConnectionManager.INSTANCE.discoverGateway(context, pin, LocalManager.ServiceType.KIZBOX)
                .delaySubscription(1, TimeUnit.SECONDS).retry(5)

            val next = box.flatMapObservable { gateway ->
                BoxConnectionManager.INSTANCE.connectToGateway(context, gateway, mask, token)
                    .onErrorResumeNext(Function<Throwable, SingleSource<String>> {
                        // A rejected token is dropped and the connection retried without it
                        if (it is BoxError && it.error == Error.NOT_AUTHENTICATED) {
                            token = ""
                            // The builder's token is cleared, so later connect calls also start
                            // without it. This reconnect runs up to five times, each after one
                            // second.
                            BoxConnectionManager.INSTANCE.connectToGateway(context, gateway, mask, token).delaySubscription(1, TimeUnit.SECONDS).retry(4)
                        } else Single.error(it)
                    })
                    .flatMapCompletable { token ->
                        Completable.fromAction { callback(token) }
                    }.startWith(Observable.just(State.BOX_FOUND, State.CONNECTING_TO_BOX))
            }

            // The timeout applies between emissions: the stream errors if no new State arrives
            // within a minute of subscribing or of the previous State.
            val total = stateIO.concatWith(next)
                .concatWith(Observable.just(State.CONNECTED_TO_BOX))
                .timeout(1, TimeUnit.MINUTES)
            return total
        }
    }
}
