package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * The gateway's EnOcean radio; it is looked up among the setup devices, not controlled.
 */
open class EnOceanTransceiver(json: JSONObject) : Device(json) {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
