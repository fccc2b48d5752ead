/*
 * Selects how EPRequestManager is created: with defaults, with a custom Volley HTTP stack, or with
 * a hostname verifier and SSL socket factory.
 */
package com.drarefen.epos.agent

import android.content.Context
import com.android.volley.toolbox.BaseHttpStack
import com.drarefen.epos.requests.EPRequestManager
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

sealed class InstanceType {
    /**
     * Creates the instance without returning it; each new subclass needs its own branch.
     */
    fun createRequestManagerInstance(context: Context) {
        when (this) {
            is Default -> EPRequestManager.createInstance(context)
            is BaseStack -> EPRequestManager.createInstance(context, this.httpStack)
            is Verifier -> EPRequestManager.createInstance(context, this.hostnameVerifier, this.sslSocketFactory)
        }
    }

    object Default : InstanceType()
    class BaseStack(val httpStack: BaseHttpStack) : InstanceType()
    class Verifier(val hostnameVerifier: HostnameVerifier, val sslSocketFactory: SSLSocketFactory) : InstanceType()
}
