package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.DeviceState
import kotlin.reflect.full.companionObjectInstance
import org.json.JSONObject

/**
 * A sensor that measures different indicators of the indoor air quality.
 */
open class AirQualitySensor(json: JSONObject) : Device(json) {

    /**
     * The battery state of the device.
     */
    fun getCurrentBatteryState(): EPOSDevicesStates.BatteryState {
        return EPOSDevicesStates.BatteryState.fromString(getValueForDeviceStateName("core:BatteryState"))
    }

    /**
     * The global air quality.
     */
    fun getCurrentAirQuality(): EPOSDevicesStates.AirQualityState {
        val value = "core:AirQualityState".stateValue(this)
        // Use the enum's companion getter if present, otherwise match the enum values exactly
        val getter = EPOSDevicesStates.AirQualityState::class.companionObjectInstance as? EPOSDevicesStates.IGetter<EPOSDevicesStates.AirQualityState>
        // Lookup order is the companion IGetter, then an exact toString() match, then UNKNOWN.
        return getter?.fromString(value)
            ?: EPOSDevicesStates.AirQualityState::class.java.enumConstants?.firstOrNull { it.toString().equals(value, ignoreCase = false) }
            ?: EPOSDevicesStates.AirQualityState.UNKNOWN
    }

    /**
     * The reason affecting the air quality.
     */
    fun getCurrentAirQualityReason(): AirQualityReasonState {
        val value = "core:AirQualityReasonState".stateValue(this)
        val getter = AirQualityReasonState::class.companionObjectInstance as? EPOSDevicesStates.IGetter<AirQualityReasonState>
        // The companion implements IGetter, so values here match case-insensitively and anything
        // unmatched, including null, comes back as UNKNOWN.
        return getter?.fromString(value)
            ?: AirQualityReasonState::class.java.enumConstants?.firstOrNull { it.toString().equals(value, ignoreCase = false) }
            ?: AirQualityReasonState.UNKNOWN
    }

    /**
     * State of the global air quality.
     */
    fun getCurrentGlobalAirQuality(): GlobalAirQualityState {
        val value = "core:GlobalAirQualityState".stateValue(this)
        val getter = GlobalAirQualityState::class.companionObjectInstance as? EPOSDevicesStates.IGetter<GlobalAirQualityState>
        return getter?.fromString(value)
            ?: GlobalAirQualityState::class.java.enumConstants?.firstOrNull { it.toString().equals(value, ignoreCase = false) }
            ?: GlobalAirQualityState.UNKNOWN
    }

    /**
     * The hygro thermal comfort state of this sensor.
     */
    fun getCurrentHygrothermalComfortState(): EPOSDevicesStates.HygrothermalComfortState {
        return EPOSDevicesStates.HygrothermalComfortState.fromString(getValueForDeviceStateName("enocean:HygrothermalComfortState"))
    }

    /**
     * The reason affecting the air quality.
     * @suppress
     */
    enum class AirQualityReasonState(private val value: String) {
        /**
         * The state of the drynessIndicator indicator.
         */
        DRYNESS_INDICATOR("drynessIndicator"),

        /**
         * The state of the mould indicator.
         */
        MOULD_INDICATOR("mouldIndicator"),

        /**
         * The state of the dust mites indicator.
         */
        DUST_MITES_INDICATOR("dustMitesIndicator"),

        /**
         * The state of all indicators.
         */
        ALL("all"),
        /**
         * The empty value makes fromString("") and toString() round-trip through UNKNOWN.
         */
        UNKNOWN("");

        /**
         * toString() returns the device's string value, and both fromString and the exact-match
         * scan compare against it. Changing a string here changes which incoming values parse. For
         * example, "mouldIndicator" and "MOULDINDICATOR" both give MOULD_INDICATOR.
         */
        override fun toString(): String {
            return value
        }

        /**
         * Class that defines companion operation on the [AirQualityReasonState] enum.
         */
        companion object : EPOSDevicesStates.IGetter<AirQualityReasonState> {
            @JvmStatic
            override fun fromString(value: String?): AirQualityReasonState {
                var state = UNKNOWN

                // enumConstants is a nullable platform value, hence orEmpty(). The loop stops at
                // the first match, which is unambiguous because every value string is distinct.
                for (am in AirQualityReasonState::class.java.enumConstants.orEmpty()) {
                    // A null value never equals a non-null string, so null leaves the state at
                    // UNKNOWN.
                    if (value.equals(am.toString(), ignoreCase = true)) {
                        state = am
                        break
                    }
                }

                return state
            }
        }
    }

    /**
     * State of the global air quality.
     * @suppress
     */
    enum class GlobalAirQualityState(private val value: String) {
        /**
         * The global air quality is set to be "excellent".
         */
        EXCELLENT("excellent"),

        /**
         * The global air quality is set to be "good".
         */
        GOOD("good"),

        /**
         * The global air quality is set to be "fair".
         */
        FAIR("fair"),

        /**
         * The global air quality is set to be "poor".
         */
        POOR("poor"),

        /**
         * The global air quality is set to be "bad".
         */
        BAD("bad"),

        /**
         * An error occurred.
         */
        ERROR("error"),
        /**
         * The empty value makes fromString("") and toString() round-trip through UNKNOWN.
         */
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        /**
         * Class that defines companion operation on the [GlobalAirQualityState] enum.
         */
        companion object : EPOSDevicesStates.IGetter<GlobalAirQualityState> {
            @JvmStatic
            override fun fromString(value: String?): GlobalAirQualityState {
                var state = UNKNOWN

                // The loop stops at the first case-insensitive match, and the value strings are
                // distinct, so each input maps to at most one constant.
                for (am in GlobalAirQualityState::class.java.enumConstants.orEmpty()) {
                    if (value.equals(am.toString(), ignoreCase = true)) {
                        state = am
                        break
                    }
                }

                return state
            }
        }
    }

    /**
     * No device states are derived from commands for this sensor. Any list, including an empty
     * one, yields an empty result.
     */
    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return listOf()
    }
}
