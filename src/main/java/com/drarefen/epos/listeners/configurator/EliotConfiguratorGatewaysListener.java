/*
 * Callback given a success flag, the discovered sites as Plant objects, and an error string.
 */
package com.drarefen.epos.listeners.configurator;

import com.drarefen.epos.models.Plant;

import java.util.List;

public interface EliotConfiguratorGatewaysListener {
    void onSomfyProtectSitesDiscovered(boolean success, List<Plant> sites, String error);
}
