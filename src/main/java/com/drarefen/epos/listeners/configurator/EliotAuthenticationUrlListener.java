/*
 * Callback given a success flag, a URL string, and an error string.
 */
package com.drarefen.epos.listeners.configurator;

public interface EliotAuthenticationUrlListener {
    void onEliotAuthenticationUrl(boolean success, String url, String error);
}
