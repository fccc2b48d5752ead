/*
 * Two argument-less callbacks: one for a gateway event, one for a failed sync.
 */
package com.drarefen.epos.listeners;

public interface GatewayManagerListener {
    void onGatewayEvent();

    void onGatewaySyncFailedEvent();
}
