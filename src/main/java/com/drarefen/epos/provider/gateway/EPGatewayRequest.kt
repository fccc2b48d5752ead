/*
 * Static entry points that each delegate one-to-one to the implementation the factory returns at
 * that moment. The choice is made on every call, so switching the agent's offline mode affects the
 * next request without re-creating anything. Any method the chosen implementation does not
 * override falls back to the interface default of -1.
 */
package com.drarefen.epos.provider.gateway

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.provider.IProvider

/**
 * Gateway requests, sent by the offline implementation in offline (demo) mode and by the online one
 * otherwise; each returns the request id.
 */
object EPGatewayRequest {
    /**
     * Interface methods such as activationMylinkModuleForGateway and the disconnection-alert calls
     * have no static wrapper here; reach them through Factory.provide().
     */
    @JvmStatic fun getGateways(): Int = Factory.provide().getGateways()
    @JvmStatic fun getGateway(gatewayId: String): Int = Factory.provide().getGateway(gatewayId)
    @JvmStatic fun getBoxVersion(gatewayId: String): Int = Factory.provide().getBoxVersion(gatewayId)
    @JvmStatic fun updateGateway(gatewayId: String): Int = Factory.provide().updateGateway(gatewayId)
    /**
     * applicationId is nullable and is forwarded as is.
     */
    @JvmStatic fun attachGatewayWithId(gatewayId: String, applicationId: String?): Int = Factory.provide().attachGatewayWithId(gatewayId, applicationId)
    @JvmStatic fun detachGatewayWithId(gatewayId: String, purgeDependencies: Boolean): Int = Factory.provide().detachGatewayWithId(gatewayId, purgeDependencies)
    @JvmStatic fun getAvailableProtocols(gatewayId: String): Int = Factory.provide().getAvailableProtocols(gatewayId)
    @JvmStatic fun getActiveProtocols(gatewayId: String): Int = Factory.provide().getActiveProtocols(gatewayId)
    @JvmStatic fun getSupportedProtocols(gatewayId: String): Int = Factory.provide().getSupportedProtocols(gatewayId)
    @JvmStatic fun getPartnerOffers(gatewayId: String): Int = Factory.provide().getPartnerOffers(gatewayId)
    @JvmStatic fun activatePartnerOffer(gatewayId: String, partnerOffer: String): Int = Factory.provide().activatePartnerOffer(gatewayId, partnerOffer)
    @JvmStatic fun deactivatePartnerOffer(gatewayId: String, partnerOffer: String): Int = Factory.provide().deactivatePartnerOffer(gatewayId, partnerOffer)
    /**
     * protocolType is passed through unchanged as an integer; what it means is left to the
     * implementation.
     */
    @JvmStatic fun refreshStateForGateway(gatewayId: String, protocolType: Int): Int = Factory.provide().refreshStateForGateway(gatewayId, protocolType)
    @JvmStatic fun updateCalendarActivation(active: Boolean, gatewayId: String): Int = Factory.provide().updateCalendarActivation(active, gatewayId)
    @JvmStatic fun updateWeekPlanningActivation(active: Boolean, gatewayId: String): Int = Factory.provide().updateWeekPlanningActivation(active, gatewayId)
    @JvmStatic fun updateSensorTriggersActivation(active: Boolean, gatewayId: String): Int = Factory.provide().updateSensorTriggersActivation(active, gatewayId)
    @JvmStatic fun keepAlive(gatewayId: String, protocolType: Int): Int = Factory.provide().keepAlive(gatewayId, protocolType)
    @JvmStatic fun createLocalToken(gatewayId: String, label: String, token: String): Int = Factory.provide().createLocalToken(gatewayId, label, token)

    /**
     * Public, unlike the internal factory of the condition-group requests, so callers can obtain
     * the current implementation themselves.
     */
    object Factory : IProvider<IGatewayRequest> {
        override fun provide(): IGatewayRequest =
            if (EPOSAgent.isOffLine()) GatewayRequestOffline else GatewayRequestOnline
    }
}
