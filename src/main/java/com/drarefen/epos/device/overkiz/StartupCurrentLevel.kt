package com.drarefen.epos.device.overkiz

import com.drarefen.epos.models.CommandParameter

/**
 * The intensity a Zigbee light takes when power comes back ("zigbee:StartUpCurrentLevelState" and
 * the "setStartUpCurrentLevel" command): the one it had before, the lowest, or the highest.
 */
enum class StartupCurrentLevel(val value: String, val commandParamType: CommandParameter.Type) {
    PREVIOUS("previous", CommandParameter.Type.STRING),
    MINIMUM("minimum", CommandParameter.Type.STRING),
    MAXIMUM("maximum", CommandParameter.Type.STRING),
    UNKNOWN("", CommandParameter.Type.STRING);

    companion object {
        @JvmStatic
        fun fromString(value: String?): StartupCurrentLevel = values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
