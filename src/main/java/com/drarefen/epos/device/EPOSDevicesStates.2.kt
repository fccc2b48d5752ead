package com.drarefen.epos.device

interface EPOSDevicesStates {

    /**
     * Different type of function for get an enum from a string
     */
    interface IGetter<E : Enum<E>> {

        /**
         * Implementations return a fallback constant instead of null when no value matches, so
         * callers need no null check.
         */
        fun fromString(value: String?): E
    }

    enum class AvailabilityState(private val value: String) {

        AVAILABLE("available"),
        UNAVAILABLE("unavailable"),
        UNKNOWN("");

        /**
         * fromString matches against this result, so changing toString changes which text parses
         * to which constant.
         */
        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<AvailabilityState> {

            @JvmStatic
            override fun fromString(value: String?): AvailabilityState {
                // A Kotlin null never equals a constant's string, so null input and unmatched text
                // both fall back to UNKNOWN rather than throwing as valueOf would. Matching
                // ignores case, so "AVAILABLE" resolves to AVAILABLE.
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class BatteryState(private val value: String) {

        NO_DEFECT("noDefect"),
        NORMAL("normal"),
        MAINTENANCE_REQUIRED("maintenanceRequired"),
        LOW("low"),
        /**
         * This is a separate constant from LOW, with distinct text, so "low" and "lowBattery"
         * never resolve to the same value.
         */
        LOW_BATTERY("lowBattery"),
        /**
         * The stored text is all lowercase, but matching ignores case, so "veryLow" also resolves
         * to VERY_LOW.
         */
        VERY_LOW("verylow"),
        DEAD("dead"),
        FULL("full"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<BatteryState> {

            @JvmStatic
            override fun fromString(value: String?): BatteryState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class BoostActivationState(private val value: String) {

        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<BoostActivationState> {

            @JvmStatic
            override fun fromString(value: String?): BoostActivationState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class COState(private val value: String) {

        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<COState> {

            @JvmStatic
            override fun fromString(value: String?): COState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class CalibrationStatusState(private val mValue: String) {

        CALIBRATED("calibrated"),
        NOT_CALIBRATED("notCalibrated"),
        UNKNOWN("");

        override fun toString(): String {
            return mValue
        }

        companion object : IGetter<CalibrationStatusState> {

            @JvmStatic
            override fun fromString(value: String?): CalibrationStatusState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class ColorModeState(private val value: String) {

        CIE_XYZ("cieXYZ"),
        HUE_AND_SATURATION("hueAndStaturation"),
        TEMPERATURE("temperature"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ColorModeState> {

            @JvmStatic
            override fun fromString(value: String?): ColorModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * This has no wire text or getter, so toString returns the constant's name.
     */
    enum class CommunicationState {

        UNKNOWN,
        INTERRUPTED,
        WORKING
    }

    companion object {
        const val ROCKER_VALUE = 95
    }

    enum class ConsumptionMeasureType(private val value: String) {

        WH("core:ElectricalEnergyInWh"),
        KWH("core:ElectricalEnergyInkWh"),
        MWH("core:ElectricalEnergyInMWh"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ConsumptionMeasureType> {

            @JvmStatic
            override fun fromString(value: String?): ConsumptionMeasureType {
                // Because case is ignored, "core:ElectricalEnergyInmWh" resolves to MWH as well.
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class ConsumptionTariffState(private val value: String) {

        TARIFF_0("core:ConsumptionTariff0State"),
        TARIFF_1("core:ConsumptionTariff1State"),
        TARIFF_2("core:ConsumptionTariff2State"),
        TARIFF_3("core:ConsumptionTariff3State"),
        TARIFF_4("core:ConsumptionTariff4State"),
        TARIFF_5("core:ConsumptionTariff5State"),
        UNKNOWN_TARIFF("unknown");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ConsumptionTariffState> {

            @JvmStatic
            override fun fromString(value: String?): ConsumptionTariffState {
                // The fallback here is UNKNOWN_TARIFF, which the text "unknown" also selects
                // directly.
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN_TARIFF
            }
        }

    }

    enum class ContactStates(private val value: String) {

        /**
         * The names are inverted against the wire text: "closed" resolves to CONTACT and "open" to
         * NO_CONTACT.
         */
        CONTACT("closed"),
        NO_CONTACT("open"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ContactStates> {

            @JvmStatic
            override fun fromString(value: String?): ContactStates {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * This has no getter, so toString returns the constant's name, for example "ANTI_FROST".
     */
    enum class CothermThermostatState {

        COMFORT,
        ECO,
        ANTI_FROST,
        OFF,
        AUTO_PROG,
        ERROR,
        PILOT_WIRE,
        WINDOW_OPEN,
        PAIRING_RF,
        SET_TIME,
        SET_PROG,
        SET_OFFSET,
        SET_POWER_HEATING,
        SET_ENERGY_COUNTER,
        SET_WINDOW_OPEN,
        SET_PIR_ABSENCE_TIME,
        SET_PIR_LIGHT_MODE,

        UNKNOWN
    }

    enum class CycleStageState(private val value: String) {

        WAITING("waiting"),
        ERROR("error"),
        IN_PROGRESS("inProgress"),
        FINISHED("finished"),
        IN_ANALYSIS("inAnalysis"),
        ANALYSIS("analysis"),
        STEAM_EVACUATION("steamEvacuation"),
        /**
         * This is a distinct constant from UNKNOWN, matched by the literal text "NULL".
         */
        NULL("NULL"),
        PROGRAMMED_COOKING("programmedCooking"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<CycleStageState> {

            @JvmStatic
            override fun fromString(value: String?): CycleStageState {
                // The text "null" in any case resolves to NULL, while a Kotlin null resolves to
                // UNKNOWN.
                return CycleStageState.values()
                    .firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class DHWBoostModeState(private val value: String) {


        OFF("off"),
        ON("on"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DHWBoostModeState> {

            @JvmStatic
            override fun fromString(value: String?): DHWBoostModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class DHWDerogationModeState(private val value: String) {

        AUTO("auto"),
        COMFORT("comfort"),
        /**
         * The text "unknown" resolves to this constant by matching, as does any unmatched or null
         * input.
         */
        UNKNOWN("unknown");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DHWDerogationModeState> {

            @JvmStatic
            override fun fromString(value: String?): DHWDerogationModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    enum class DHWMModeState(private val value: String) {

        AUTO("auto"),
        FROST_PROTECTION("frostprotection"),
        LEGIONELLA_PROTECTION("legionellaprotection"),
        NORMAL("normal"),
        REDUCED("reduced"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DHWMModeState> {

            @JvmStatic
            override fun fromString(value: String?): DHWMModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    enum class DeDietrichOperationModeState(private val value: String) {

        OFF("off"),
        /**
         * The text is hyphenated and must match exactly apart from case, so "heating_auto" falls
         * back to UNKNOWN.
         */
        HEATING_AUTO("heating-auto"),
        HEATING_COOLING_AUTO("heating-cooling-auto"),
        FORCED_COOLING("forced-cooling"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DeDietrichOperationModeState> {

            override fun fromString(value: String?): DeDietrichOperationModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }

        }
    }

}
