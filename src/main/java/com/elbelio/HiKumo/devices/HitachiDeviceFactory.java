package com.elbelio.HiKumo.devices;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Creates devices from their JSON description, picking the Hitachi class named after the widget.
 */
public class HitachiDeviceFactory extends DeviceFactory {

    /**
     * Static, so it is shared by every factory; a device whose controllableName is listed here is
     * refused.
     */
    private static ArrayList<String> sensorToRemove = new ArrayList<String>();

    @Override
    public Device getDevice(final JSONObject o) throws Exception {
        if (o == null) {
            throw new IllegalArgumentException("json objects should not be null");
        }
        // Missing keys don't throw here; an unusable widget fails later in Class.forName.
        final String widget = o.optString("widget");
        final String controllableName = o.optString("controllableName");
        if (sensorToRemove.contains(controllableName)) {
            throw new Exception("Device creation failed", new Throwable("This sensor should not appear in the setup"));
        } else {
            return (Device) getConstructorFromName(widget).newInstance(o);
        }
    }

    private static Constructor<?> getConstructorFromName(final String name) throws Exception {
        // Widget "X" maps to class com.elbelio.HiKumo.devices.HitachiX, which needs a public
        // JSONObject constructor, else the lookup exception propagates.
        final Class<?> cls = Class.forName("com.elbelio.HiKumo.devices.Hitachi" + name);
        return cls.getConstructor(JSONObject.class);
    }
}
