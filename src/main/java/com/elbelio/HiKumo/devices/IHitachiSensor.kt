package com.elbelio.HiKumo.devices

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.Sensor

/**
 * Implementers must extend Device, and Sensor for getHistoryState, or the casts throw
 * ClassCastException.
 */
interface IHitachiSensor {
    fun getDeviceName() = (this as Device).label

    fun getDeviceURL() = (this as Device).deviceUrl

    val getHistoryState get() = (this as Sensor).historyState
}
