/*
 * Callbacks for token generation with a success flag and an error, and for receiving an access
 * token and a refresh token.
 */
package com.drarefen.epos.listeners.configurator;

public interface EliotConfiguratorListener {
    void onGenerateTokenEvent(boolean success, String error);

    void onTokenEvent(boolean success, String accessToken, String refreshToken, String error);
}
