package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * An OVP gateway's Modbus main controller; pairing looks it up among the unknown devices, not controlled.
 */
open class ModbusMainController(json: JSONObject) : Device(json) {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
