package com.drarefen.epos.device

import org.json.JSONObject

/**
 * Builds a Device from its JSON description (EposConfig.deviceFactory). The setup parser uses it for
 * every device of the setup.
 */
abstract class DeviceFactory {
    @Throws(Exception::class)
    abstract fun getDevice(o: JSONObject): Device
}
