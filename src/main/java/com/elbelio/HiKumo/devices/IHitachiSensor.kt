/*
 * Default name, URL and history accessors that cast the implementer to Device or Sensor.
 */
package com.elbelio.HiKumo.devices

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.Sensor

interface IHitachiSensor {
    val deviceName get() = (this as Device).label

    val deviceURL get() = (this as Device).deviceUrl

    val getHistoryState get() = (this as Sensor).historyState
}
