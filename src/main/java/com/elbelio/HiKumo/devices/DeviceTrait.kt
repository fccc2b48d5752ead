/*
 * Label and URL accessors that assume the implementer is a Device; any other implementer throws
 * ClassCastException.
 */
package com.elbelio.HiKumo.devices

import com.drarefen.epos.device.Device

interface DeviceTrait {

    val deviceAssociated: List<Device>

    fun getDeviceLabel() = (this as Device).label

    fun getDeviceUrl() = (this as Device).deviceUrl

}
