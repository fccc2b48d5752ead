/*
 * Callback for device discovery. It receives the candidates found as OpenDoorsDeviceCandidate
 * objects, the created device strings at the end, or an error name with a reason.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.OpenDoorsDeviceCandidate;

import java.util.List;

public interface OpenDoorsConfiguratorListener {
    void deviceDiscoverSuccess(List<OpenDoorsDeviceCandidate> candidates);

    void deviceDiscoverFinish(List<String> createdDevices);

    void deviceDiscoverFailed(String errorName, String reason);
}
