package com.drarefen.epos.listeners;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.models.DeviceAttribute;
import com.drarefen.epos.models.DeviceState;

import java.util.List;

/**
 * Device changes told by DeviceManager (on the main thread). Every callback has an empty default, so
 * implementers override only what they follow.
 */
public interface DeviceManagerListener {
    default void onDeviceCreated(String deviceUrl) {
    }

    default void onDeviceUpdated(String deviceUrl) {
    }

    default void onDeviceRemoved(String deviceUrl) {
    }

    default void onDeviceStateChanged(String deviceUrl, List<DeviceState> states) {
    }

    default void onDeviceAttributeChanged(String deviceUrl, List<DeviceAttribute> attributes) {
    }

    default void onDeviceEvent(List<String> deviceUrls) {
    }

    default void onDeviceAdded(Device device) {
    }
}
