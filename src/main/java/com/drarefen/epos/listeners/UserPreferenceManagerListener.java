/*
 * Callback interface with one argument-less method for a user preference event.
 */
package com.drarefen.epos.listeners;

public interface UserPreferenceManagerListener {
    void onUserPreferenceEvent();
}
