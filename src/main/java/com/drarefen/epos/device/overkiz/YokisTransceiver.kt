package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * The gateway's Yokis radio. Its operating version tells whether Yokis devices need a state
 * refresh after a command (see Device.canRefreshDeviceForDelayCommand).
 */
open class YokisTransceiver(json: JSONObject) : Device(json) {

    /** "core:OperatingVersionState", or EPConstant.INTEGER when unknown. */
    val currentOperatingVersion: Int
        get() = "core:OperatingVersionState".stateValue(this, EPConstant.INTEGER)

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
