package com.drarefen.epos.device

/**
 * Device states container
 * Contains nested enums for all device states
 */
interface EPOSDevicesStates {
    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * Generic getter interface for enum types
     */
    interface IGetter<E : Enum<E>> {
        /**
         * The implementations narrow the return type to non-null and fall back to an UNKNOWN
         * constant. Only calls typed through IGetter see the nullable E?.
         */
        fun fromString(value: String?): E?
    }

    /**
     * Marker interface for device states
     */
    interface DeviceState

    /**
     * Dimplex ventilation states
     */
    enum class DimplexVentilationState {
        UNKNOWN,
        STATE_SUPPLY,
        STATE_EXHAUST,
        STATE_OFF,
        STATE_AUTO,
        STATE_ONE,
        STATE_TWO,
        STATE_THREE,
        STATE_FOUR
    }

    /**
     * Electrical contract name states
     */
    enum class ElectricalContractName(private val value: String) {
        BASE("Base"),
        HC("HC"),
        EJP("EJP"),
        /**
         * toString and fromString both use "BBRx", so the text "tempo" resolves to UNKNOWN, not
         * TEMPO.
         */
        TEMPO("BBRx"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<ElectricalContractName> {
            @JvmStatic
            override fun fromString(value: String?): ElectricalContractName {
                // The match is case-insensitive against toString(). A null input makes the safe
                // call yield null, which is not == true, so null returns UNKNOWN rather than
                // throwing.
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * HVAC mode states:
     * @param AUTO Auto mode
     * @param BUILDING_PROTECTION building protection mode
     * @param COMFORT Comfort mode
     * @param ECONOMY Economy mode
     * @param STANDBY Standby mode
     */
    enum class HVACModeState(private val value: String) {
        /**
         * An empty string matches UNKNOWN itself. Both "" and any unlisted text therefore return
         * UNKNOWN, and the result alone cannot tell them apart.
         */
        UNKNOWN(""),
        AUTO("auto"),
        BUILDING_PROTECTION("buildingProtection"),
        COMFORT("comfort"),
        ECONOMY("economy"),
        STANDBY("standby");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HVACModeState> {
            @JvmStatic
            override fun fromString(text: String?): HVACModeState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Enable/Disable states
     */
    enum class EnabledState(private val value: String) {
        ENABLE("enable"),
        DISABLE("disable"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<EnabledState> {
            @JvmStatic
            override fun fromString(value: String?): EnabledState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class DirectionState(private val value: String) {
        COUNTER_CLOCKWISE("counterClockwise"),
        CLOCKWISE("clockwise"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<DirectionState> {
            override fun fromString(value: String?): DirectionState {
                return entries.firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class DerogatedType(val value: String, val commandValue: String) {
        DATE("date", "date"),
        FURTHER_NOTICE("furtherNotice", "further_notice"),
        NEXT_MODE("nextMode", "next_mode"),
        UNKNOWN("", "");

        /**
         * fromString compares against toString(), so input must be the commandValue.
         * "further_notice" gives FURTHER_NOTICE, but "furtherNotice" (the value) gives UNKNOWN.
         * DATE matches either form because both strings are "date".
         */
        override fun toString(): String {
            return commandValue
        }

        fun toCommandString(): String {
            return commandValue
        }

        companion object : IGetter<DerogatedType> {
            @JvmStatic
            override fun fromString(value: String?): DerogatedType {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Failure types, looked up by their error code
     */
    enum class FailureType(val errorCode: String, val errorName: String) {
        NoFailure("0", "NO_FAILURE"),
        ActuatorNoAnswer("102", "ACTUATORNOANSWER"),
        ModeLocalEnabled("110", "MODELOCALENABLED"),
        PriorityLockWind("176", "PRIORITY_LOCK_WIND"),
        /**
         * Shares code "176" with PriorityLockWind. getFailureTypeFromCode returns the first match
         * in declaration order, so "176" always resolves to PriorityLockWind and this constant is
         * never returned by the lookup. Swapping the two lines swaps that result.
         */
        PriorityLockWindForceAvailable("176", "PRIORITY_LOCK_WIND_FORCE_AVAILABLE"),
        PriorityLockUser("168", "PRIORITY_LOCK_USER"),
        PriorityLockRain("169", "PRIORITY_LOCK_RAIN"),
        DeadSensor("158", "DEAD_SENSOR"),
        PriorityLockLocalUser("167", "PRIORITY_LOCK_LOCAL_USER"),
        PriorityLockNoSecurityDevice("192", "PRIORITY_LOCK_NO_SECURITY_DEVICE"),
        Unknown("", "");

        override fun toString(): String {
            return errorCode
        }

        companion object {
            @JvmStatic
            fun getFailureTypeFromCode(errorCode: String?): FailureType {
                // The match is against toString(), which is errorCode, so errorName is never
                // compared. For example, "168" gives PriorityLockUser, while "PRIORITY_LOCK_USER"
                // gives Unknown. Null also gives Unknown.
                return entries.firstOrNull { errorCode?.equals(it.toString(), ignoreCase = true) == true }
                    ?: Unknown
            }
        }
    }

    /**
     * Filter condition states
     */
    enum class FilterConditionState(private val value: String) {
        OK("ok"),
        ALERT("alert"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<FilterConditionState> {
            @JvmStatic
            override fun fromString(value: String?): FilterConditionState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Heating Status state
     */
    enum class HeatingStatusState(private val value: String) {
        HEATING("heating"),
        ON("on"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingStatusState> {
            @JvmStatic
            override fun fromString(value: String?): HeatingStatusState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Heating derogation mode states
     */
    enum class HeatingDerogationModeState(private val value: String) {
        AUTO("auto"),
        COMFORT("comfort"),
        ECO("eco"),
        HOLIDAYS("holidays"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingDerogationModeState> {
            @JvmStatic
            override fun fromString(value: String?): HeatingDerogationModeState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatitOperatingModeState(private val value: String) {
        OFF("off"),
        HEATING("heating"),
        COOLING("cooling"),
        ENERGY_HEAT("energyheat"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatitOperatingModeState> {
            @JvmStatic
            override fun fromString(value: String?): HeatitOperatingModeState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceOperatingMode(private val value: String) {
        NORMAL("normal"),
        ECO("eco"),
        ANTI_FREEZE("antifreeze"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingInterfaceOperatingMode> {
            @JvmStatic
            override fun fromString(s: String?): HeatingInterfaceOperatingMode {
                // A null s fails equals and yields UNKNOWN, and the match is case-insensitive, so
                // "ANTIFREEZE" gives ANTI_FREEZE.
                return entries.firstOrNull { it.toString().equals(s, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class HeatingInterfaceConfigurationMode(private val value: String) {
        COOLING("cooling"),
        HEATING("heating"),
        /**
         * The match ignores case, so "heatingandcooling" also resolves here.
         */
        HEATING_AND_COOLING("heatingAndCooling"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingInterfaceConfigurationMode> {
            @JvmStatic
            override fun fromString(s: String?): HeatingInterfaceConfigurationMode {
                return entries.firstOrNull { it.toString().equals(s, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Heat pump operating states/modes
     */
    enum class HeatPumpState(private val value: String) {
        /**
         * These values are full state names with a prefix. Input must include the "core:" or "io:"
         * part to match, though case is ignored. "EcoRoomTemperatureState" alone gives UNKNOWN.
         */
        ECO("core:EcoRoomTemperatureState"),
        COMFORT("core:ComfortRoomTemperatureState"),
        AWAY("core:HaltedRoomTemperatureState"),
        OFF("io:HeatPumpActivesModesState"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatPumpState> {
            @JvmStatic
            override fun fromString(text: String?): HeatPumpState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Gas heater measurement category
     */
    enum class GasHeaterMeasurementCategory {
        HEATING_SYSTEM,
        UNKNOWN
    }

    /**
     * Electric energy measurement category
     */
    enum class ElectricEnergyMeasurementCategory {
        DHW,
        HEATING_SYSTEM,
        AIR_CONDITIONING,
        OUTLET,
        OVERALL,
        UNKNOWN
    }

    /**
     * HitachiAirHeatPump states
     */
    enum class HitachiAirHeatPump {
        HOLIDAYS,
        DEHUMIDIFY,
        TIMER,
        OFF,
        COOL,
        AUTO,
        HEAT,
        FAN,
        UNKNOWN
    }
}
