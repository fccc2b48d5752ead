package com.drarefen.epos.device

interface EPOSDevicesStates {

    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * Implemented by each string-backed enum's companion, so a parser can be passed around as a
     * value. Every shown implementation returns UNKNOWN instead of null or throwing when nothing
     * matches.
     */
    interface IGetter<E : Enum<E>> {
        fun fromString(value: String?): E
    }

    /**
     * Marker type. Among these enums, only AristonOperatingMode implements it.
     */
    interface DeviceState

    /**
     * Has no string values and no fromString. Parsing into this type has to happen elsewhere.
     */
    enum class ArmedState {
        ARMED,
        DISARMED,
        UNKNOWN
    }

    enum class AlarmPanelMainArmType {
        ARMED,
        ARMED_DAY,
        ARMED_NIGHT,
        DISARMED,
        UNKNOWN
    }

    enum class AirQualityState(private val value: String) {
        DRY_AIR_RANGE("dryAirRange"),
        ERROR("error"),
        EXCESSIVELY_DRY_AIR_RANGE("excessivelyDryAirRange"),
        HIGH_HUMIDITY_RANGE("highHumidityRange"),
        HIGH_TEMPERATURE_AND_HUMIDITY_RANGE("highTemperatureAndHumidityRange"),
        MOULDS_AND_DUST_MITES_RISK("mouldsAndDustMitesRisk"),
        MOULDS_RISK("mouldsRisk"),
        OPTIMAL_AIR_RANGE("optimalAirRange"),
        SLIGHTLY_DRY_AIR_RANGE("slightlyDryAirRange"),
        SLIGHTLY_HOT_AND_HUMID_RANGE("slightlyHotAndHumidRange"),
        SLIGHTLY_HUMID_RANGE("slightlyHumidRange"),
        TEMPERATURE_OR_HUMIDITY_OUT_OF_ANALYSIS_RANGE("temperatureOrHumidityOutOfAnalysisRange"),
        /**
         * The empty value lets an empty input string match UNKNOWN directly. Null matches nothing
         * and reaches UNKNOWN through the fallback, so both give the same result.
         */
        UNKNOWN("");

        companion object : IGetter<AirQualityState> {
            /**
             * Lets Java callers write AirQualityState.fromString(...) without going through
             * Companion.
             */
            @JvmStatic
            override fun fromString(value: String?): AirQualityState {
                // Matching uses toString(), which returns the wire value, not the constant name.
                // "optimalairrange" matches, but "OPTIMAL_AIR_RANGE" falls back to UNKNOWN.
                // Changing toString() changes what this parser accepts.
                return AirQualityState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }

        /**
         * This override is what fromString compares against, so it has to keep returning value.
         */
        override fun toString(): String = value
    }

    enum class AtlanticAirDemandModeState(private val value: String) {
        AUTO("auto"),
        AWAY("away"),
        BOOST("boost"),
        HIGH("high"),
        UNKNOWN("");

        companion object : IGetter<AtlanticAirDemandModeState> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticAirDemandModeState {
                // Unlike the toString()-based parsers, this one compares the stored value
                // directly, so overriding toString() would not change what it accepts. Kotlin's
                // nullable equals returns false for a null input, and the elvis then gives
                // UNKNOWN.
                return AtlanticAirDemandModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }

        override fun toString(): String = value
    }

    enum class AristonOperatingMode(private val value: String) : DeviceState {
        COOL("cool"),
        HEAT("heat"),
        OFF("off"),
        SUMMER("summer"),
        WINTER("winter"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AristonOperatingMode> {
            @JvmStatic
            override fun fromString(value: String?): AristonOperatingMode {
                return AristonOperatingMode::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class ActivationState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<ActivationState> {
            @JvmStatic
            override fun fromString(value: String?): ActivationState {
                return ActivationState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AtlanticElectricalHeaterModeState(private val value: String) {
        BOOST("boost"),
        COMFORT("comfort"),
        /**
         * The hyphen is part of the wire value. "comfort_1" and "COMFORT_1" both give UNKNOWN.
         */
        COMFORT_1("comfort-1"),
        COMFORT_2("comfort-2"),
        ECO("eco"),
        /**
         * No separator here. "frost_protection" and "frostProtection" do not match, while
         * "FrostProtection" does because the comparison ignores case.
         */
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        SECURED("secured"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterModeState> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterModeState {
                return AtlanticElectricalHeaterModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class AtlanticElectricalHeaterNativeFunctionalLevel(private val value: String) {
        /**
         * Capitalised values still parse from "base", "BASE" and so on, because the comparison
         * ignores case. toString() returns them as written here, e.g. "Base".
         */
        BASE("Base"),
        MEDIUM("Medium"),
        TOP("Top"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterNativeFunctionalLevel> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterNativeFunctionalLevel {
                // enumConstants is never null for an enum class, so the safe call never takes the
                // null path. Values are unique, so the order of firstOrNull does not matter.
                return AtlanticElectricalHeaterNativeFunctionalLevel::class.java.enumConstants?.firstOrNull {
                    it.value.equals(s, true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AtlanticElectricalHeaterRegulationMode(private val value: String) {
        INCREASE("increase"),
        NONE("none"),
        STANDBY("standby"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterRegulationMode> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterRegulationMode {
                return AtlanticElectricalHeaterRegulationMode::class.java.enumConstants?.firstOrNull {
                    it.value.equals(s, true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AbsenceModeState(private val value: String) {
        OFF("off"),
        ON("on"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AbsenceModeState> {
            @JvmStatic
            override fun fromString(value: String?): AbsenceModeState {
                return AbsenceModeState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AbsenceSchedulingModeState(private val value: String) {
        DATE_SCHEDULING("dateScheduling"),
        NUMBER_OF_DAYS_SCHEDULING("numberOfDaysScheduling"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AbsenceSchedulingModeState> {
            @JvmStatic
            override fun fromString(value: String?): AbsenceSchedulingModeState {
                return AbsenceSchedulingModeState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AtlanticOperatingModeState(private val value: String) {
        AUTO("auto"),
        BASIC("basic"),
        EXTERNAL("external"),
        INTERNAL("internal"),
        MANUAL("manual"),
        PROG("prog"),
        STANDBY("standby"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticOperatingModeState> {
            @JvmStatic
            override fun fromString(text: String?): AtlanticOperatingModeState {
                return AtlanticOperatingModeState::class.java.enumConstants?.firstOrNull { e ->
                    text.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    enum class AtlanticSchedulingTypeState(private val value: String) {
        EXTERNAL("external"),
        INTERNAL("internal"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticSchedulingTypeState> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticSchedulingTypeState {
                return AtlanticSchedulingTypeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class AtlanticVentilationConfigurationModeState(private val value: String) {
        COMFORT("comfort"),
        ECO("eco"),
        STANDARD("standard"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticVentilationConfigurationModeState> {
            @JvmStatic
            override fun fromString(s: String?): AtlanticVentilationConfigurationModeState {
                return AtlanticVentilationConfigurationModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class AristonZoneHeatingMode(private val value: String) {
        AUTO("auto"),
        MANU("manu"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AristonZoneHeatingMode> {
            @JvmStatic
            override fun fromString(value: String?): AristonZoneHeatingMode {
                return AristonZoneHeatingMode::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

}
