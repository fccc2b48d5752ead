/*
 * Wraps the EPOS SDK's callback-based box discovery and local login in RxJava Singles.
 * discoverGateway emits the first box found for a pin, and connectToGateway logs in to a
 * LocalGateway, such as the one discoverGateway emits, and emits the token in use. Both calls
 * configure shared SDK singletons (LocalManager, InitManager, LocalGatewayManager), so settings
 * from one call stay on those managers afterwards. The failures the code catches reach subscribers
 * as BoxError, and SDK init errors are translated by the mapping at the end of the file.
 */
package fr.drarefen.boxconnection.manager

import android.content.Context
import com.drarefen.epos.agent.EposNotStartedException
import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.LocalGatewayManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.LocalGateway
import fr.drarefen.boxconnection.BoxConnection
import fr.drarefen.boxconnection.BoxError
import io.reactivex.Single

/**
 * Finds a box on the local network and logs in to it, each step as a Single that fails with a
 * BoxError.
 */
class BoxConnectionManager {

    companion object {
        /**
         * by lazy uses synchronized initialization by default, so concurrent first accesses still
         * share one instance.
         */
        val INSTANCE: BoxConnectionManager by lazy { BoxConnectionManager() }
    }

    /**
     * The first box whose service is named after [pin]. Disposing stops the discovery.
     */
    fun discoverGateway(context: Context, pin: String, serviceType: LocalManager.ServiceType): Single<LocalGateway> =
        Single.create { emitter ->
            val localManager = LocalManager.INSTANCE
            // The service type is set on the shared LocalManager, so it also stays set after this
            // discovery.
            localManager.serviceType = serviceType
            // The cancellable is set before discovery starts, so disposing at any point, even
            // before a callback, calls clean().
            emitter.setCancellable { localManager.clean() }
            localManager.startLocalDiscover(context, object : LocalManager.Listener {
                override fun onLocalGatewayDiscovered(localGateway: LocalGateway) {
                    // A Single emits at most once, so boxes discovered after the first are
                    // ignored.
                    emitter.onSuccess(localGateway)
                }

                // The SDK's error code is dropped, and every discovery error becomes
                // NO_BOX_DISCOVERED.
                override fun onLocalGatewayDiscoverError(errorCode: Int) {
                    emitter.tryOnError(BoxError(BoxConnection.Error.NO_BOX_DISCOVERED))
                }
            }, pin)
        }

    /**
     * Logs in to [gateway] with [token] and loads what [initMask] asks for. An empty token asks the
     * box, which must be in pairing mode, to register a new one. Gives the token in use.
     */
    fun connectToGateway(context: Context, gateway: LocalGateway, initMask: Long, token: String?): Single<String> =
        Single.create { emitter ->
            val initManager = InitManager.getInstance()
            // The listener is kept in a value so the cancellable below can unregister that same
            // object.
            val listener = object : InitListener {
                override fun onInitSuccess() {
                    // It unregisters itself before emitting, so later init events from the shared
                    // InitManager don't reach a finished emitter.
                    initManager.unregisterListener(this)
                    // The token is read back from the gateway manager, and a null token becomes an
                    // empty string because a Single cannot emit null.
                    emitter.onSuccess(LocalGatewayManager.getInstance().token.orEmpty())
                }

                override fun onInitError(error: InitManager.InitError, epError: EPError?) {
                    initManager.unregisterListener(this)
                    emitter.tryOnError(BoxError(error.toBoxConnectionError()))
                }

                override fun onProgress(mask: InitManager.AppInitMask) {}

                override fun onReadyToLaunch() {}
            }
            // Ending the Single by success, error or disposal runs this cancellable, so the
            // listener is removed in each case, including the catch branch below.
            emitter.setCancellable { initManager.unregisterListener(listener) }
            try {
                LocalGatewayManager.getInstance().setGateway(gateway)
                initManager.setInitMask(initMask)
                // The listener is registered before the login starts, so an early callback is not
                // missed.
                initManager.registerListener(listener)
                // A null or empty token is passed as null, which requests a new registration.
                initManager.startLocalLogin("https://" + gateway.ipAddress, token?.takeIf { it.isNotEmpty() })
            } catch (e: EposNotStartedException) {
                // Any of the SDK calls above can throw this, and the SDK being unstarted becomes
                // EPOS_NOT_INITIALIZED.
                emitter.tryOnError(BoxError(BoxConnection.Error.EPOS_NOT_INITIALIZED))
            }
        }
}

private fun InitManager.InitError.toBoxConnectionError() = when (this) {
    InitManager.InitError.errorBadCredentials -> BoxConnection.Error.BAD_CREDENTIALS
    InitManager.InitError.errorNoConnection -> BoxConnection.Error.CANNOT_CONNECT_TO_BOX
    InitManager.InitError.errorUserDisabled -> BoxConnection.Error.USER_DISABLED
    InitManager.InitError.errorPairingMode -> BoxConnection.Error.NOT_IN_PAIRING_MODE
    InitManager.InitError.errorNotAuthenticated -> BoxConnection.Error.NOT_AUTHENTICATED
    InitManager.InitError.errorServerDown -> BoxConnection.Error.SERVER_DOWN
    InitManager.InitError.errorAccountLock -> BoxConnection.Error.ACCOUNT_LOCKED
    else -> BoxConnection.Error.SERVER_ERROR
}
