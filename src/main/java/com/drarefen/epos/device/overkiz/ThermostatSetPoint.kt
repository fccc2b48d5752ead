package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceStateCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * Room thermostat set-point, "core:TargetRoomTemperatureState", set by "setTargetTemperature".
 */
open class ThermostatSetPoint(json: JSONObject) : Device(json) {

    val currentRoomTemperature: Float
        get() = "core:TargetRoomTemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> =
        DeviceStateCommandUtils.getStatesFromParameters(commandList, mapOf("setTargetTemperature" to listOf("core:TargetRoomTemperatureState")))
}
