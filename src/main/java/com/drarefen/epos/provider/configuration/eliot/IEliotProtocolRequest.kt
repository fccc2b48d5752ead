/*
 * Declares this protocol's configuration steps, each returning an integer: token refresh, gateway
 * and device discovery, and authentication by URL or by login and password.
 */
package com.drarefen.epos.provider.configuration.eliot

interface IEliotProtocolRequest {
    fun startRefreshToken(): Int
    fun startDiscoverGateway(gatewayID: String): Int
    fun startDiscoverGateways(): Int
    fun startDiscoverEliotDevices(gatewayID: String): Int
    fun startCreateAuthenticationURL(redirectURL: String, applicationID: String?): Int
    fun startAuthenticateEliotWithLogin(login: String, password: String): Int
    fun startAuthenticationUrlForEliot(redirectUrl: String, applicationId: String?): Int
}
