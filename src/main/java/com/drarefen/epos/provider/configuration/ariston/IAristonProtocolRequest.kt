/*
 * Declares this protocol's configuration steps (token refresh, gateway and device discovery,
 * authentication-URL creation), each returning an integer.
 */
package com.drarefen.epos.provider.configuration.ariston

interface IAristonProtocolRequest {
    fun startRefreshToken(): Int
    fun startDiscoverGateway(gatewayID: String): Int
    fun startDiscoverGateways(): Int
    fun startDiscoverDevices(gatewayID: String): Int
    fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int
}
