/*
 * Callback with success and failure pairs for two discoveries, devices and sensors. Each success
 * carries a string list.
 */
package com.drarefen.epos.listeners;

import java.util.List;

public interface OVPConfiguratorDiscoverListener {
    void onOVPDiscoverSuccess(List<String> devices);

    void onOVPDiscoverFail(String error);

    void onOVPDiscoverSensorSuccess(List<String> sensors);

    void onOVPDiscoverSensorFail(String error);
}
