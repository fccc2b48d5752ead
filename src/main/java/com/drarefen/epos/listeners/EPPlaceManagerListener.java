/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.drarefen.epos.listeners;

public interface EPPlaceManagerListener {
    void onPlacesChanged();
}
