/*
 * Every method has a default body, so adding a method here breaks no implementation. Callers must
 * treat -1 as "no request id".
 */
package com.drarefen.epos.provider.gateway

/**
 * Gateway requests. A method an implementation does not override sends nothing and returns -1 (the
 * offline implementation supports only the function switches).
 */
interface IGatewayRequest {
    fun getGateways(): Int = -1
    fun getGateway(gatewayId: String): Int = -1
    fun getBoxVersion(gatewayId: String): Int = -1
    fun updateGateway(gatewayId: String): Int = -1
    fun attachGatewayWithId(gatewayId: String, applicationId: String?): Int = -1
    fun detachGatewayWithId(gatewayId: String, purgeDependencies: Boolean): Int = -1
    fun getAvailableProtocols(gatewayId: String): Int = -1
    fun getActiveProtocols(gatewayId: String): Int = -1
    fun getSupportedProtocols(gatewayId: String): Int = -1
    fun getPartnerOffers(gatewayId: String): Int = -1
    fun activatePartnerOffer(gatewayId: String, partnerOffer: String): Int = -1
    fun deactivatePartnerOffer(gatewayId: String, partnerOffer: String): Int = -1
    /**
     * The first parameter is named gateway_id, so callers using Kotlin named arguments must use
     * that spelling; EPGatewayRequest passes it by position.
     */
    fun refreshStateForGateway(gateway_id: String, protocolType: Int): Int = -1
    fun activationMylinkModuleForGateway(gatewayId: String): Int = -1
    fun updateSensorTriggersActivation(active: Boolean, gatewayId: String): Int = -1
    fun updateCalendarActivation(active: Boolean, gatewayId: String): Int = -1
    fun updateWeekPlanningActivation(active: Boolean, gatewayId: String): Int = -1
    fun getDisconnectionAlert(gatewayId: String): Int = -1
    /**
     * timeout is a plain Int with no unit given in the signature; implementations decide what it
     * means.
     */
    fun updateDisconnectionAlert(gatewayId: String, timeout: Int): Int = -1
    /**
     * Takes no gateway ID, and targetPushSubscriptions may be null.
     */
    fun updateDisconnectionConfiguration(notificationTitle: String, notificationText: String, targetPushSubscriptions: Array<String>?, notificationType: String): Int = -1
    fun keepAlive(gatewayId: String, protocolType: Int): Int = -1
    fun createLocalToken(gatewayId: String, label: String, token: String): Int = -1
}
