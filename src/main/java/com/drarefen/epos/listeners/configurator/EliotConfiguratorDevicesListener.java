/*
 * Callback given a success flag, a list of device strings, and an error string.
 */
package com.drarefen.epos.listeners.configurator;

import java.util.List;

public interface EliotConfiguratorDevicesListener {
    void onSomfyProtectDevicesDiscoveryComplete(boolean success, List<String> devices, String error);
}
