package com.drarefen.epos.device.overkiz

import com.drarefen.epos.models.CommandParameter

/**
 * The intensity a light takes when switched on ("core:LightOnIntensityState" and the
 * "setOnIntensity" command): the last one used, or full.
 */
enum class LightOnIntensity(val value: String, val commandParamType: CommandParameter.Type) {
    LAST("last", CommandParameter.Type.STRING),
    FULL("100", CommandParameter.Type.INTEGER),
    UNKNOWN("", CommandParameter.Type.STRING);

    companion object {
        @JvmStatic
        fun fromString(value: String?): LightOnIntensity = values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
