package com.drarefen.epos.manager

import com.drarefen.epos.extension.request
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.Secret
import com.drarefen.epos.parsers.JSONSecretsParser
import com.drarefen.epos.requests.EPRequestBuilder

/**
 * Keeps the secrets of the setup, as the server last sent them.
 */
class EPSecretsManager private constructor() : EPOSManager {

    interface SecretsListener {
        fun onSecretsReceived(secrets: List<Secret>)
        fun onSecretsError(error: EPError)
    }

    companion object {
        @Volatile private var instance: EPSecretsManager? = null

        @JvmStatic
        fun getInstance(): EPSecretsManager {
            return instance ?: synchronized(this) {
                instance ?: EPSecretsManager().also { instance = it }
            }
        }
    }

    var secrets: List<Secret> = emptyList()

    override fun initialize() {}

    override fun clear() {
        secrets = emptyList()
    }

    /**
     * Fetches the secrets and keeps them; [listener], if any, is told the outcome. Returns the
     * request id, -1 when the request could not be sent.
     */
    fun startGetSecrets(listener: SecretsListener?): Int {
        return EPRequestBuilder.create()
            .setUrl("setup", "secrets")
            .send()
            .request({ body ->
                val parser = JSONSecretsParser()
                if (parser.parse(body.byteInputStream()) && !parser.hasError()) {
                    secrets = parser.secrets.toList()
                    listener?.onSecretsReceived(secrets)
                } else {
                    listener?.onSecretsError(parser.error ?: EPError("PARSE_ERROR", parser.errorMessage))
                }
            }, { _, error -> listener?.onSecretsError(error) })
    }
}
