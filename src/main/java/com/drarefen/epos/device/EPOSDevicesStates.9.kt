package com.drarefen.epos.device

/**
 * Device state enums keep their wire strings in a private value, which toString returns. The name
 * of each constant is not the wire form.
 */
interface EPOSDevicesStates {

    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * Each enum's companion implements this, so generic code can turn a raw state string into a
     * constant of type E. It is meant never to return null.
     */
    public fun interface IGetter<E : Enum<E>> {
        public fun fromString(value: String?): E
    }

    /**
     * getterStateName is empty for modes that have no setpoint state of their own.
     */
    public enum class ThermostatState(private val value: String, public val getterStateName: String) {
        UNKNOWN("", ""),
        AUTO("auto", ""),
        AUTO_CHANGE_OVER("autochangeover", "zwave:SetPointAutochangeoverValueState"),
        AUXILIARY("auxiliary", ""),
        AWAY("away", ""),
        AWAY_HEAT("awayheat", "zwave:SetPointAwayheatValueState"),
        AWAY_COOL("awaycool", "zwave:SetPointAwaycoolValueState"),
        COOL("cool", "zwave:SetPointCoolingValueState"),
        COOLING("cooling", ""),
        DRY("dry", "zwave:SetPointDryValueState"),
        ENERGY_COOL("energycool", "zwave:SetPointEnergycoolValueState"),
        ENERGY_HEAT("energyheat", "zwave:SetPointEnergyheatValueState"),
        EMERGENCY_HEATING("emergencyHeating", ""),
        FAN("fan", ""),
        FAN_ONLY("fanOnly", ""),
        FULL_POWER("fullpower", "zwave:SetPointFullpowerValueState"),
        FURNACE("furnace", "zwave:SetPointFurnaceValueState"),
        HEAT("heat", "zwave:SetPointHeatingValueState"),
        MANUFACTURER_SPECIFIC("manufacturerspecific", ""),
        MOIST("moist", "zwave:SetPointMoistValueState"),
        OFF("off", ""),
        RESUME("RESUME", ""),
        HEATING("heating", ""),
        PRECOOLING("precooling", ""),
        SLEEP("sleep", "");

        /**
         * fromString matches against this result, so changing toString changes which strings
         * parse.
         */
        override fun toString(): String {
            return value
        }

        public companion object : IGetter<ThermostatState> {
            @JvmStatic
            override fun fromString(s: String?): ThermostatState {
                // Matching ignores case, so "RESUME" and "resume" both give RESUME. A null input
                // never equals a non-null value, so null gives UNKNOWN. An empty string matches
                // UNKNOWN's own value. When two values are equal ignoring case, the constant
                // declared first wins.
                return ThermostatState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class TorqueModeState(private val value: String) {
        UNKNOWN(""),
        LOW("low"),
        HIGH("high");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TorqueModeState> {
            @JvmStatic
            public override fun fromString(value: String?):TorqueModeState = TorqueModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) } ?: UNKNOWN

        }
    }

    public enum class TowelDryerOperatingState(private val value: String) {
        UNKNOWN(""),
        STAND_BY("standby"),
        AUTO("auto"),
        INTERNAL("internal"),
        EXTERNAL("external");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TowelDryerOperatingState> {
            @JvmStatic
            override fun fromString(s: String?): TowelDryerOperatingState {
                return TowelDryerOperatingState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class TowelDryerTemporaryState(private val value: String) {
        UNKNOWN(""),
        PERMANENT_HEATING("permanentHeating"),
        BOOST("boost"),
        DRYING("drying");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TowelDryerTemporaryState> {
            @JvmStatic
            override fun fromString(s: String?): TowelDryerTemporaryState {
                return TowelDryerTemporaryState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VaillantOperatingModeState(private val value: String) {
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
        PROGRAM("program"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VaillantOperatingModeState> {
            @JvmStatic
            public override fun fromString(value: String?): VaillantOperatingModeState {
                return VaillantOperatingModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VaillantSystemMode(private val value: String) {
        FROSTGUARD("frostguard"),
        SUMMER("summer"),
        WINTER("winter"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VaillantSystemMode> {
            @JvmStatic
            public override fun fromString(value: String?): VaillantSystemMode {
                return VaillantSystemMode::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VentilationState(private val value: String) {
        AUTO("auto"),
        SILENT("silent"),
        LOW("lo"),
        MEDIUM("med"),
        HIGH("hi"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VentilationState> {
            @JvmStatic
            override fun fromString(s: String?): VentilationState {
                // The alias checks come first and return on the first pass. The loop only matters
                // for the final exact-value check.
                VentilationState.values().forEach { state ->
                    s?.let {
                        // Both the long spelling and the short wire value are accepted, so "low"
                        // and "lo" both give LOW, even though toString writes "lo".
                        if (it.equals("low", true) || it.equals("lo", true)) return VentilationState.LOW
                        if (it.equals("medium", true) || it.equals("med", true)) return VentilationState.MEDIUM
                        if (it.equals("high", true) || it.equals("hi", true)) return VentilationState.HIGH
                        // A null input skips the let block entirely, so null falls through to
                        // UNKNOWN. An empty string matches UNKNOWN's value.
                        if (it.equals(state.value, true)) return state
                    }
                }
                return VentilationState.UNKNOWN
            }
        }
    }

    public enum class VibrationState(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VibrationState> {
            @JvmStatic
            public override fun fromString(s: String?):  VibrationState = VibrationState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) } ?: UNKNOWN
        }
    }

    public enum class WaterDetectionState(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<WaterDetectionState> {
            @JvmStatic
            override fun fromString(s: String?): WaterDetectionState {
                return WaterDetectionState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class WifiModeState(private val value: String) {
        ACCESS_POINT("accesspoint"),
        INFRASTRUCTURE("infrastructure"),
        DISCONNECTED("disconnected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<WifiModeState> {
            @JvmStatic
            public override fun fromString(value: String?): WifiModeState {
                return WifiModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * This enum has no wire value or fromString, so its only string form is the constant name.
     */
    public enum class WindowHandleState {
        OPENED,
        CLOSED,
        TILTED, // open with a low opening
        UNKNOWN
    }

    public enum class WindowLockState private constructor(private val value: String) {
        UNKNOWN(""),
        OPEN("open"),
        HOME_SECURE("homesecure"),
        SECURED("secured");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<WindowLockState> {
            @JvmStatic
            public override fun fromString(text: String?): WindowLockState {
                WindowLockState.values().forEach { state ->
                    text?.let {
                        // "daylocked" is an alias for HOME_SECURE. It is never produced by
                        // toString, so a parse followed by toString does not give back the
                        // original text.
                        if (it.equals("homesecure", true) || it.equals("daylocked", true)) return WindowLockState.HOME_SECURE
                        if (it.equals(state.value, true)) return state
                    }
                }
                return WindowLockState.UNKNOWN
            }
        }
    }

    public enum class ZigbeeUpdateState private constructor(private val value: String) {
        ERROR("error"),
        IN_PROGRESS("inProgress"),
        RUNNING("running"),
        IDLE("idle"),

        ERROR_TIMEOUT("error-timeout"),
        ERROR_DEFAULT_INITIAL_CONDITION("error-default-initial-condition"),
        ERROR_ON_UPGRADE("error-on-upgrade"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<ZigbeeUpdateState> {
            @JvmStatic
            public override fun fromString(value: String?): ZigbeeUpdateState {
                // Unlike the other parsers, this comparison is case-sensitive. "inprogress" gives
                // UNKNOWN, not IN_PROGRESS, so callers must pass exactly the values declared
                // above.
                return ZigbeeUpdateState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), false) }
                    ?: UNKNOWN
            }
        }
    }

}
