/*
 * Turns InitManager's listener-based login into a Completable. The listener is registered only for
 * this call and is removed on success, on error or on disposal.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.InitListener
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.local.EPLoginCredential
import io.reactivex.Completable

/**
 * Logs in with the credential when subscribed; completes once the init succeeded, fails with the
 * init error's name otherwise.
 */
fun InitManager.startLoginRx(credential: EPLoginCredential): Completable {
    return Completable.create { emitter ->
        val listener = object : InitListener {
            override fun onInitSuccess() {
                unregisterListener(this)
                emitter.onComplete()
            }

            override fun onInitError(error: InitManager.InitError, epError: EPError?) {
                unregisterListener(this)
                // An error is emitted only while subscribed, because onError after disposal goes
                // to the global RxJavaPlugins handler.
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable(error.name))
                }
            }

            override fun onProgress(mask: InitManager.AppInitMask) {}

            override fun onReadyToLaunch() {}
        }
        // The cancellable and the listener are set before startLogin, so a callback arriving
        // during that call still reaches the emitter.
        emitter.setCancellable { unregisterListener(listener) }
        registerListener(listener)
        startLogin(credential)
    }
}
