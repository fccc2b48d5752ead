package com.drarefen.epos.agent

import com.drarefen.epos.EPOS
import com.drarefen.epos.requests.EPRequestManager
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Sets the SDK's logger, then creates the request layer from builder.requestDefaults: the instance type picks the
 * EPRequestManager.createInstance overload. A trusted certificate (a raw-resource key store and its
 * password) replaces the default trust for the Default type, and its user-agent text is appended to
 * every request's user agent.
 */
internal fun loadRequestSettings(builder: EposConfigBuilder) {
    // The SDK logs through the configured logger from here on, the request layer included.
    EPOS.logger = builder.logger
    val settings = builder.requestDefaults.build()
    val certificate = settings.requestSettings
    if (certificate != null && certificate.keystoreId != 0 && settings.instanceType is InstanceType.Default) {
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        builder.context.resources.openRawResource(certificate.keystoreId).use {
            keyStore.load(it, certificate.keystorePassword.toCharArray())
        }
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(keyStore)
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagerFactory.trustManagers, null)
        InstanceType.Verifier(HttpsURLConnection.getDefaultHostnameVerifier(), sslContext.socketFactory)
            .createRequestManagerInstance(builder.context)
    } else {
        settings.instanceType.createRequestManagerInstance(builder.context)
    }
    EPRequestManager.getInstance()?.setUserAgentAppending(certificate?.userAgentAppending)
}
