/*
 * Callback with one method that receives a token string.
 */
package com.drarefen.epos.listeners;

public interface GatewayManagerTokenListener {
    void onTokenReceived(String token);
}
