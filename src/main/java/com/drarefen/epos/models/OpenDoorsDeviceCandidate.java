/*
 * Holds a device's label, address and type together with the id of the gateway it belongs to; only
 * the constructors set these fields.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

public final class OpenDoorsDeviceCandidate {

    private String gatewayId;

    private String deviceLabel;
    private String deviceAddress;
    private String deviceType;

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceLabel() {
        return deviceLabel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public OpenDoorsDeviceCandidate(String deviceLabel, String deviceAddress, String deviceType, String gatewayId) {
        this.gatewayId = gatewayId;
        this.deviceLabel = deviceLabel;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    public OpenDoorsDeviceCandidate(JSONObject jsonObject, String gatewayId) {
        // The gateway id is stored before the null check, so a null object still yields a
        // candidate tied to its gateway, with null device fields. Missing keys become empty
        // strings through optString.
        this.gatewayId = gatewayId;

        if (jsonObject == null) {
            return;
        }

        deviceLabel = jsonObject.optString("deviceLabel");
        deviceAddress = jsonObject.optString("deviceAddress");
        deviceType = jsonObject.optString("deviceType");
    }

}
