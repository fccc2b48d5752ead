package com.drarefen.epos.device

import org.json.JSONObject

/**
 * Builds the SDK device class named after the widget (device.overkiz.<widget>, with a JSONObject
 * constructor); any other widget is refused with an exception.
 */
open class DefaultDeviceFactory : DeviceFactory() {
    @Throws(Exception::class)
    override fun getDevice(o: JSONObject): Device {
        val widget = o.optString("widget")
        val cls = Class.forName("com.drarefen.epos.device.overkiz.$widget")
        return cls.getConstructor(JSONObject::class.java).newInstance(o) as Device
    }
}
