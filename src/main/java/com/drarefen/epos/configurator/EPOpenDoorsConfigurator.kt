package com.drarefen.epos.configurator

import android.os.Handler
import android.os.Looper
import com.drarefen.epos.models.EPError

/**
 * Kotlin side of the OpenDoors setup. The authentication URL answer is parsed by
 * CreateAuthenticationUrlCallback and handed to the listener here, always on the main thread.
 */
object EPOpenDoorsConfigurator {

    interface AuthenticationUrlListener {
        fun onSuccess(authenticationUrl: String)
        fun onError(epError: EPError)
    }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    internal fun notifyAuthenticationUrlSuccess(listener: AuthenticationUrlListener, authUrl: String) {
        handler.post { listener.onSuccess(authUrl) }
    }

    internal fun notifyAuthenticationUrlFailed(listener: AuthenticationUrlListener, error: EPError) {
        handler.post { listener.onError(error) }
    }
}
