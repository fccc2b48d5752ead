/*
 * Callback given a success flag and an error string for a gateway discovery.
 */
package com.drarefen.epos.listeners.configurator;

public interface EliotConfiguratorGatewayListener {
    void onEliotGatewayDiscover(boolean success, String error);
}
