/*
 * Narrows an apply-all request to the devices that share the sender's widget, either within one
 * area or across all devices, and passes that list with the commands to the base getApplyAll
 * overload. A null sender gives no actions, and so does a null or empty place OID in the area
 * form.
 */
package com.drarefen.epos.uiclass.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.enums.DeviceType
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.uiclass.UiClass

open class AdjustableSlatsRollerShutter(name: String, deviceType: DeviceType) :
    UiClass(name, deviceType) {
    override fun getApplyAll(placeOID: String?, uiCommand: List<Command>, sender: Device?): List<Action> =
        if (placeOID.isNullOrEmpty() || sender == null) {
            emptyList()
        } else {
            getApplyAll(
                mutableListOf<Device>().apply {
                    // If the sender's widget is null or empty, no device passes the filter, so an
                    // empty list reaches the base overload.
                    getDevicesByAreaOID(placeOID).filter { !sender.widget.isNullOrEmpty() && it.widget == sender.widget }.map(::add) }, uiCommand)
        }

    override fun getApplyAll(uiCommand: List<Command>, sender: Device?): List<Action> =
        if (sender == null) {
            emptyList()
        } else {
            mutableListOf<Device>().apply { getDevices().filter { !sender.widget.isNullOrEmpty() && it.widget == sender.widget }.map(::add) }.run {
                getApplyAll(this, uiCommand)
            }
        }
}
