/*
 * Declares token refresh, authentication-URL creation, gateway discovery and gateway authorisation
 * steps, each returning an integer.
 */
package com.drarefen.epos.provider.configuration.deltadore

interface IDeltadoreRequest {
    fun startRefreshToken(): Int
    fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int
    fun startDiscoverGateways(): Int
    fun startAuthoriseGateways(gatewayId: String): Int
}
