/*
 * Callback that receives the full list of checked device URLs after each change.
 */
package com.elbelio.HiKumo.features.consumption.adapters

interface SensorSwitchListener {
    fun onSensorClickListener(devicesChecked: List<String>)
}
