/*
 * Mutable builder for server settings, a login credential and installed features, whose values are
 * read back through its properties and the internal features map.
 */
package com.drarefen.epos.init

import com.drarefen.epos.init.features.InitFeature
import com.drarefen.epos.init.features.InitFeatureConfig
import com.drarefen.epos.models.local.EPLoginCredential

/**
 * DSL for common SDK configuration
 */
class ConnectionDefinition {

    /**
     * Null until it is set directly or by one of the credential functions; each call replaces the
     * earlier credential.
     */
    var credential: EPLoginCredential? = null

    var serverUrl = ""
    /**
     * Only this field has a non-empty default.
     */
    var endpoint = "enduser-mobile-web/enduserAPI"
    var apiKey = ""
    var applicationId = ""

    /**
     * Read-only view of the backing map, so later installs remain visible through it.
     */
    internal val features: Map<String, FeatureRegistration> get() = _features
    private val _features = mutableMapOf<String, FeatureRegistration>()

    /**
     * Installs a specific [InitFeature] with optional parameters
     */
    fun <TBuilder : Any, Feature : InitFeature> install(
        feature: InitFeatureConfig<TBuilder, Feature>,
        cache: Boolean = false,
        configure: TBuilder.() -> Unit = {},
    ) {
        val config: TBuilder.() -> Unit = { configure() }
        // Features are keyed by feature.key, so installing the same feature twice keeps only the
        // last registration.
        _features[feature.key] = FeatureRegistration(feature.prepare(config), cache)
    }

    /**
     * Sets the credentials
     */
    fun userIdPassword(userId: String, password: String) {
        credential = EPLoginCredential.UserIdPassword(userId, password)
    }

    fun accessToken(accessToken: String) {
        credential = EPLoginCredential.AccessToken(accessToken)
    }

    fun jwtToken(jwt: String) {
        credential = EPLoginCredential.Jwt(jwt)
    }

    fun oauth(token: String) {
        credential = EPLoginCredential.OAuth(token)
    }

    fun authHeaders(headers: Map<String, String>) {
        credential = EPLoginCredential.AuthHeaders(headers)
    }

    /**
     * Feature item with ignore cache if required
     */
    class FeatureRegistration internal constructor(
        val feature: InitFeature,
        val cached: Boolean,
    )
}
