package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * UPnP media renderer; renderers playing together share a group id.
 */
open class MediaRenderer(json: JSONObject) : Device(json) {

    /** "upnpcontrol:GroupIdState", or null when the renderer is in no group. */
    val groupId: String?
        get() = "upnpcontrol:GroupIdState".stateValue(this).ifEmpty { null }

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> = emptyList()
}
