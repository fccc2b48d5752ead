package com.drarefen.epos.device

interface EPOSDevicesStates{
    /**
     * Each state enum's companion implements this so callers can turn a raw state string into a
     * constant. The implementations shown never return null and fall back to an UNKNOWN-style
     * constant.
     */
    interface IGetter<E : Enum<E>> {
        fun fromString(value: String?): E
    }
    enum class TSKIntrusionState(private val value: String) {

        DETECTION_NOT_DETECTED("notDetected"),
        DETECTION_DETECTED("detected"),
        DETECTION_PENDING("pending"),
        DETECTION_SOS("sos"),
        /**
         * The empty value lets "" parse straight to this constant. Any unmatched input also ends
         * here through the elvis fallback.
         */
        DETECTION_UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<TSKIntrusionState> {

            /**
             * From string
             *
             * @param name
             * @return
             */
            @JvmStatic
            override fun fromString(name: String?): TSKIntrusionState {
                // Compares case-insensitively against each constant's toString() value. For
                // example, "Detected" and "DETECTED" both give DETECTION_DETECTED. A null name
                // never matches, so it falls through to DETECTION_UNKNOWN.
                return TSKIntrusionState.values().firstOrNull {
                    it.toString().equals(name, true)
                } ?: DETECTION_UNKNOWN
            }
        }
    }
    /**
     * Somfy heating mode
     *
     */
    enum class SomfyHeatingMode(private val value: String) {

        AUTO("auto"),
        COMFORT("comfort"),
        ECONOMY("eco"),
        OFF("off"),
        /**
         * The state string for this constant is "secured", not "frostProtection". Only "secured"
         * parses to it, and toString() sends "secured" back.
         */
        FROST_PROTECTION("secured"),
        MANU("manu"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        /**
         * Matches "ECO" or "eco" to ECONOMY, because the value "eco" is compared rather than the
         * constant name. Null or unmatched input gives UNKNOWN.
         */
        companion object : IGetter<SomfyHeatingMode> {

            /**
             * From string
             *
             * @param s
             * @return
             */
            @JvmStatic
            override fun fromString(s: String?): SomfyHeatingMode {
                return SomfyHeatingMode.values().firstOrNull {
                    it.toString().equals(s, true)
                } ?: UNKNOWN
            }

        }
    }

    enum class ThermostatHeatingMode(private val value: String) {

        AWAY("away"),
        COMFORT("comfort"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        GEOFENCING("geofencingMode"),
        MANUAL("manual"),
        SUDDEN_DROP("suddenDropMode"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<ThermostatHeatingMode> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): ThermostatHeatingMode {
                // Value matching is case-insensitive, so "frostProtection" and "frostprotection"
                // both give FROST_PROTECTION. Null gives UNKNOWN.
                return ThermostatHeatingMode.values().firstOrNull { it.toString().equals(value, true) }
                    ?: UNKNOWN
            }

        }

    }

    /**
     * Thermostat derogated type
     *
     */
    enum class SomfyThermostatDerogatedType(private val value: String) {

        DATE("date"),
        FURTHER_NOTICE("further_notice"),
        NEXT_MODE("next_mode"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<SomfyThermostatDerogatedType> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): SomfyThermostatDerogatedType {
                return SomfyThermostatDerogatedType.values().firstOrNull { it.toString().equals(value, true) }
                    ?: UNKNOWN
            }

        }

    }

    /**
     * Somfy thermostat mode
     *
     */
    enum class SomfyThermostatMode(private val value: String) {

        AT_HOME_MODE("atHomeMode"),
        AWAY_MODE("awayMode"),
        FREEZE_MODE("freezeMode"),
        GEOFENCING_MODE("geofencingMode"),
        MANUAL_MODE("manualMode"),
        SLEEPING_MODE("sleepingMode"),
        SUDDEN_DROP_MODE("suddenDropMode"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<SomfyThermostatMode> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): SomfyThermostatMode {
                return SomfyThermostatMode.values().firstOrNull { it.toString().equals(value, true) } ?: UNKNOWN
            }

        }

    }

    /**
     * Somfy valve derogated type
     *
     */
    enum class SomfyValveDerogatedType(val value: String, val commandValue: String) {

        DATE("date", "date"),
        /**
         * value and commandValue differ here. Only commandValue is used by toString(), so the
         * camelCase value is never matched by fromString.
         */
        FURTHER_NOTICE("furtherNotice", "further_notice"),
        NEXT_MODE("nextMode", "next_mode"),
        UNKNOWN("", "");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = commandValue

        /**
         * To command string
         *
         * @return
         */
        fun toCommandString() = commandValue

        companion object : IGetter<SomfyValveDerogatedType> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): SomfyValveDerogatedType {
                // Matches against commandValue through toString(). So "further_notice" gives
                // FURTHER_NOTICE, while "furtherNotice" falls through to UNKNOWN.
                return SomfyValveDerogatedType.values().firstOrNull {
                    it.toString().equals(value, true)
                } ?: UNKNOWN
            }

        }

    }

    /**
     * Somfy valve heating mode
     *
     */
    enum class SomfyValveHeatingMode(private val value: String) {

        AWAY("away"),
        COMFORT("comfort"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        GEOFENCING("geofencingMode"),
        MANUAL("manual"),
        SUDDEN_DROP("suddenDropMode"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<SomfyValveHeatingMode> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): SomfyValveHeatingMode {
                return SomfyValveHeatingMode.values().firstOrNull { it.toString().equals(value, true) }
                    ?: UNKNOWN
            }

        }

    }

    /**
     * Somfy valve operating mode
     *
     */
    enum class SomfyValveOperatingMode(private val value: String) {

        ANTI_FREEZE("antifreeze"),
        AUTO("auto"),
        AWAY("away"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        MANUAL("manual"),
        MAX("max"),
        NORMAL("normal"),
        OFF("off"),
        ON("on"),
        PROG("prog"),
        /**
         * PROG and PROGRAM are separate constants with separate values. "prog" never parses to
         * PROGRAM, and "program" never parses to PROG.
         */
        PROGRAM("program"),
        UNKNOWN("");

        /**
         *
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<SomfyValveOperatingMode> {

            /**
             * From string
             *
             * @param value
             * @return
             */
            @JvmStatic
            override fun fromString(value: String?): SomfyValveOperatingMode {
                return SomfyValveOperatingMode.values().firstOrNull { it.toString().equals(value, true) }
                    ?: UNKNOWN
            }

        }

    }

    /**
     * Temperature measured type
     *
     */
    enum class TemperatureMeasuredType(private val value: String) {

        UNKNOWN(""),
        /**
         * The input must include the "core:" prefix to match. "TemperatureInCelcius" on its own
         * gives UNKNOWN. FAHRENHEIT has no prefix.
         */
        CELSIUS("core:TemperatureInCelcius"),
        KELVIN("core:TemperatureInKelvin"),
        FAHRENHEIT("fahrenheit");


        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<TemperatureMeasuredType> {

            /**
             * From string
             *
             * @param s
             * @return
             */
            @JvmStatic
            override fun fromString(s: String?): TemperatureMeasuredType {
                return TemperatureMeasuredType.values().firstOrNull {
                    it.toString().equals(s, true)
                } ?: UNKNOWN
            }

        }

    }

    /**
     * Thermal configuration state
     *
     */
    enum class ThermalConfigurationState(private val value: String) {

        UNKNOWN(""),
        COOLING("cooling"),
        HEATING("heating"),
        HEATING_AND_COOLING("heatingAndCooling");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<ThermalConfigurationState> {

            /**
             * From string
             *
             * @param s
             * @return
             */
            @JvmStatic
            override fun fromString(s: String?): ThermalConfigurationState {
                return ThermalConfigurationState.values().firstOrNull {
                    it.toString().equals(s, true)
                } ?: UNKNOWN
            }

        }

    }

    /**
     * Thermal energy measurement category
     *
     */
    enum class ThermalEnergyMeasurementCategory {

        /**
         * These constants have no string value or parser, so toString() is the constant name, such
         * as "HEATING_SYSTEM".
         */
        DHW,
        HEATING_SYSTEM,
        UNKNOWN

    }

    /**
     * Thermal scheduling mode state
     *
     */
    enum class ThermalSchedulingModeState(private val value: String) {

        UNKNOWN(""),
        HEATING_AND_COOLING_COMMON_SCHEDULING("heatingAndCoolingCommonScheduling"),
        HEATING_AND_COOLING_SEPARATED_SCHEDULING("heatingAndCoolingSeparatedScheduling");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<ThermalSchedulingModeState> {

            /**
             * From string
             *
             * @param s
             * @return
             */
            @JvmStatic
            override fun fromString(s: String?): ThermalSchedulingModeState {
                return ThermalSchedulingModeState.values().firstOrNull {
                    it.toString().equals(s, true)
                } ?: UNKNOWN
            }

        }

    }

    /**
     * TSK alarm mode
     */
    enum class TSKAlarmMode {

        OFF,
        PARTIAL_1,
        PARTIAL_2,
        TOTAL,
        SOS,
        UNKNOWN;

        /**
         * Unlike the other enums, this one has no value field. The constant's own toString() gives
         * its name, such as "PARTIAL_1", not the state string. Use the companion toString(state)
         * for state strings.
         */
        companion object : IGetter<TSKAlarmMode> {
            /**
             * To string
             *
             * @param state
             * @return
             */
            @JvmStatic
            @JvmOverloads
            fun toString(state: TSKAlarmMode, withZoneValue: Boolean = false): String {
                // withZoneValue only affects the two partial modes. For example,
                // toString(PARTIAL_1, true) is "zone1" and toString(PARTIAL_1) is "partial1". Both
                // parse back to PARTIAL_1, so either form survives a round trip.
                return when (state) {
                    OFF -> "off"
                    PARTIAL_1 -> if (withZoneValue) "zone1" else "partial1"
                    PARTIAL_2 -> if (withZoneValue) "zone2" else "partial2"
                    TOTAL -> "total"
                    SOS -> "sos"
                    else -> "unknown"
                }

            }

            /**
             * From string
             *
             * @param mode
             * @return
             */
            @JvmStatic
            override fun fromString(mode: String?): TSKAlarmMode {
                // This match is exact and case-sensitive, unlike the other enums. "Total" gives
                // UNKNOWN. "unknown", which toString gives for UNKNOWN, also maps back to UNKNOWN
                // through else.
                return when (mode) {

                    null -> UNKNOWN
                    "off" -> OFF
                    "partial1", "zone1" -> PARTIAL_1
                    "partial2", "zone2" -> PARTIAL_2
                    "total" -> TOTAL
                    "sos" -> SOS
                    else -> UNKNOWN

                }
            }
        }

    }

    /**
     * Switch mode state
     *
     */
    enum class SwitchModeState(private val value: String) {

        /**
         * This enum has no companion parser. Reading a state string into it needs a lookup done
         * elsewhere.
         */
        MONOSTABLE("monostable"),
        BISTABLE("bistable"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

    }

    companion object {

        const val ROCKER_VALUE = 95

    }

}
