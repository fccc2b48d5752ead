package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device

// Property forms of the device URL reads in DeviceExt.kt (a separate file, as their JVM getters
// share those functions' names).

val Device.deviceGateway: String?
    get() = getDeviceGateway()

val Device.deviceAddress: String
    get() = getDeviceAddress()
