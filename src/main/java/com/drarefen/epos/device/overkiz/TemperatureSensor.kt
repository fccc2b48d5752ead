package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.TemperatureMeasuredType
import com.drarefen.epos.device.Sensor
import com.drarefen.epos.extension.device.stateValue
import org.json.JSONObject

/**
 * Temperature sensor; "core:TemperatureState" is in the unit its measured-type attribute gives.
 */
open class TemperatureSensor(json: JSONObject) : Sensor(json) {

    /** The measured value as reported, or EPConstant.TEMPERATURE when unknown. */
    val currentTemperature: Float
        get() = "core:TemperatureState".stateValue(this, EPConstant.TEMPERATURE)

    /** The measured value in degrees Celsius, converted from Kelvin or Fahrenheit when needed. */
    val currentTemperatureCelsius: Float
        get() {
            val temperature = currentTemperature
            if (temperature == EPConstant.TEMPERATURE.value) return temperature
            return when (temperatureMeasuredType) {
                TemperatureMeasuredType.KELVIN -> temperature - KELVIN_OFFSET_TO_CELSIUS
                TemperatureMeasuredType.FAHRENHEIT -> (temperature - 32f) * 5f / 9f
                else -> temperature
            }
        }

    override fun getHistoryState(): String = "core:TemperatureState"
}
