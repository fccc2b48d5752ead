package com.drarefen.epos.extension.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.device.attributeValue

/** The lamp model reported in the "hue:LampType" attribute. */
fun Device.getLampType(): EPOSDevicesStates.HueLampType =
    EPOSDevicesStates.HueLampType.fromString("hue:LampType".attributeValue(this))
