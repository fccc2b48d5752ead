package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Bridge to a heating appliance bus; its "discover" command makes it create the devices it finds.
 */
open class DeDietrichSTCStack(json: JSONObject) : Device(json) {

    fun applyDiscover(label: String?): String? = applyWithCommand(Command("discover"), label)

    /** Discovery sets no state on the stack itself. */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
