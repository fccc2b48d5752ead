/*
 * Holds the settings for logging in: server URLs, an init mask, cache settings and optional API
 * keys. They are set through chained setters, each returning the same instance. Each sealed
 * subclass supplies a login type and a query string. Most subclasses build that query from the
 * API-key prefix plus their own credentials, while the last three send an empty query. validate
 * logs an error for each missing required value.
 */
package com.drarefen.epos.models.local

import com.drarefen.epos.EPOS
import com.drarefen.epos.extension.encodeUri
import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.models.EPOvkApi

/**
 * Allows connecting to the server and retrieving data according to [initMask].
 */
sealed class EPLoginCredential {

    var apiKey: EPOvkApi? = null
        private set
    /**
     * Stored without trailing slashes, via cleanBaseServerUrl.
     */
    private var primaryServer: String = ""
    private var backupServer: String? = null
    /**
     * Defaults to InitManager.DefaultInitMask(). validate flags a zero mask.
     */
    var initMask: Long = InitManager.DefaultInitMask()
        private set
    private var cacheInitMask: Long = InitManager.DefaultInitMask()
    private var cacheType: InitManager.InitCache = InitManager.InitCache.NONE
    abstract val loginType: InitManager.LoginType
    abstract val query: String

    fun getPrimaryServer() = primaryServer

    fun getBackupServer() = backupServer

    fun getCacheInitMask() = cacheInitMask

    fun getCacheType() = cacheType

    private fun cleanBaseServerUrl(server: String) =
        server.run {
            var len = this.length
            while (len > 0 && this[len - 1] == '/') {
                len--
            }
            this.substring(0, len)
        }

    @JvmOverloads
    fun serverUrl(
        primaryServer: String,
        backupServer: String? = null
    ): EPLoginCredential {
        this.primaryServer = cleanBaseServerUrl(primaryServer)
        // A null backup server stays null instead of becoming an empty string.
        this.backupServer = backupServer?.let { cleanBaseServerUrl(it) }
        return this
    }

    fun initMask(initMask: Long): EPLoginCredential {
        this.initMask = initMask
        return this
    }

    @JvmOverloads
    fun cache(
        cacheInitMask: Long,
        cacheType: InitManager.InitCache = InitManager.InitCache.PREFERENCE
    ): EPLoginCredential {
        this.cacheInitMask = cacheInitMask
        this.cacheType = cacheType
        return this
    }

    fun apiKeys(apiKey: EPOvkApi): EPLoginCredential {
        this.apiKey = apiKey
        return this
    }

    /**
     * Yields "apiKey=K&applicationId=A&" when API keys are set. The trailing "&" lets subclasses
     * append their own parameters directly. Without keys the prefix is empty.
     */
    fun getDefaultQuery(): String =
        apiKey?.let {
            "apiKey=${it.apiKey}&applicationId=${it.appId}&"
        } ?: ""

    @Throws(IllegalArgumentException::class)
    open fun validate() {
        // These checks log through EPOS.log and then let the call return normally.
        if (primaryServer.isEmpty()) EPOS.log.e(
            "Login",
            "primaryServer cannot be empty"
        )
        if (initMask == 0L) EPOS.log.e(
            "Login",
            "initMask cannot be empty. Use [InitManager.DefaultInitMask] or create custom"
        )
    }

    data class UserIdPassword(
        val userId: String,
        val userPassword: String
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.USER_ID_PASSWORD

        override val query
            get() = "${getDefaultQuery()}userId=${userId.encodeUtf8()}&userPassword=${userPassword.encodeUri()}"

        override fun validate() {
            super.validate()
            // Logs only when both fields are empty, so a single empty field passes this check.
            if (userId.isEmpty() && userPassword.isEmpty()) EPOS.log.e(
                "Login",
                "userId or password cannot be empty"
            )
        }
    }

    data class UserIdSsoToken(
        val userId: String,
        val ssoToken: String
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.USER_ID_SSO_TOKEN

        override val query
            get() = "${getDefaultQuery()}userId=${userId.encodeUtf8()}&ssoToken=${ssoToken.encodeUtf8()}"

        override fun validate() {
            super.validate()
            // As with UserIdPassword, a message is logged only when both the user id and the token
            // are empty.
            if (userId.isEmpty() && ssoToken.isEmpty()) EPOS.log.e(
                "Login",
                "userId or ssoToken cannot be empty"
            )
        }
    }

    data class AccessToken(
        val accessToken: String
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.ACCESS_TOKEN

        override val query
            get() = "${getDefaultQuery()}accessToken=$accessToken"

        override fun validate() {
            super.validate()
            if (accessToken.isEmpty()) EPOS.log.e(
                "Login",
                "accessToken cannot be empty"
            )
        }
    }

    data class Jwt(
        val jwt: String
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.JWT

        override val query
            get() = "${getDefaultQuery()}jwt=$jwt"

        override fun validate() {
            super.validate()
            if (jwt.isEmpty()) EPOS.log.e(
                "Login",
                "jwt cannot be empty"
            )
        }
    }

    /**
     * OAuth, AuthHeaders and DemoLogin send an empty query and keep the base validate, so only the
     * server and init-mask checks apply to them.
     */
    data class OAuth(
        val token: String
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.NONE

        override val query = ""
    }

    data class AuthHeaders(
        val headers: Map<String, String>
    ) : EPLoginCredential() {

        override val loginType = InitManager.LoginType.NONE

        override val query = ""
    }

    data class DemoLogin(
        val login: String
    ) : EPLoginCredential() {

        /**
         * Unlike OAuth and AuthHeaders, which report LoginType.NONE, this one is marked as a demo
         * login.
         */
        override val loginType = InitManager.LoginType.DEMO

        override val query = ""
    }
}
