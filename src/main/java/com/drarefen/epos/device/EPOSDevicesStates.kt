/*
 * Turns the state strings that devices report into typed enum entries, and entries back into
 * strings. Most enums store one string that toString returns, and their companion object
 * implements IGetter, so its fromString can be passed around as a generic parser. Most lookups
 * scan the entries in declaration order and return the first whose string matches; otherwise they
 * return a fixed fallback entry, so no lookup returns null or throws. Matching goes through the
 * stored strings rather than entry names, so renaming an entry leaves parsing unchanged, while
 * editing or duplicating a string changes what parses. No state is kept between calls and no call
 * order is needed, but the lookups differ: some add aliases, some compare case-sensitively, and a
 * few fall back to an entry other than UNKNOWN.
 */
package com.drarefen.epos.device

/**
 * Device states container
 * Contains nested enums for all device states
 */
/**
 * Represents all the EPOSDevice states
 */
// Device state enums and their lookup helpers, plus the shared lookup interface and the constant holder.
@Suppress("EnumEntryName")
// State enums with their string values; most offer a case-insensitive lookup
// by value that falls back to UNKNOWN.
interface EPOSDevicesStates {

    /**
     * const val makes this a compile-time constant that Kotlin inlines at each use site, so
     * callers must be recompiled for a change to 95 to reach them.
     */
    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * E must be an enum type, and each companion below implements IGetter for its own enclosing
     * enum, so a companion object can be passed wherever an IGetter of that enum is expected.
     */
    interface IGetter<E : Enum<E>> {
        /**
         * Takes a nullable string; every implementation here turns null and unmatched input into a
         * fallback entry instead of returning null or throwing.
         */
        fun fromString(value: String?): E
    }

    /**
     * Marker interface with no members; among the enums here, AristonOperatingMode alone declares
     * it.
     */
    interface DeviceState

    /**
     * Carries no string value, so toString gives the entry name, and parsing must use valueOf,
     * which needs the exact name (for example "DISARMED") and throws IllegalArgumentException on
     * anything else.
     */
    enum class ArmedState {
        ARMED,
        DISARMED,
        UNKNOWN
    }

    /**
     * Same shape as ArmedState: the entry name is the only text form, so ARMED_NIGHT.toString() is
     * "ARMED_NIGHT".
     */
    enum class AlarmPanelMainArmType {
        ARMED,
        ARMED_DAY,
        ARMED_NIGHT,
        DISARMED,
        UNKNOWN
    }

    /**
     * Each entry pairs with the camel-case string it is read from and written as; UNKNOWN is what
     * fromString returns when nothing matches.
     */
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
        UNKNOWN("");

        companion object : IGetter<AirQualityState> {
            /**
             * Compares the input with each entry's toString, which is the stored value, ignoring
             * case. "MOULDSRISK" resolves to MOULDS_RISK, while the entry name "MOULDS_RISK"
             * resolves to UNKNOWN because the underscore is not in the value. A null input
             * compares unequal to every entry and yields UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): AirQualityState {
                return AirQualityState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }

        /**
         * fromString matches against this stored value, so changing this override would change
         * parsing for every entry.
         */
        override fun toString(): String = value
    }

    /**
     * Four demand modes plus the fallback; lookup matches the stored lowercase strings.
     */
    enum class AtlanticAirDemandModeState(private val value: String) {
        AUTO("auto"),
        AWAY("away"),
        BOOST("boost"),
        HIGH("high"),
        UNKNOWN("");

        companion object : IGetter<AtlanticAirDemandModeState> {
            /**
             * Compares the stored value directly instead of toString, which gives the same result
             * because toString returns that value. The receiver is never null, so a null s
             * compares unequal and the lookup falls back to UNKNOWN. For example, "Boost" gives
             * BOOST.
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticAirDemandModeState {
                return AtlanticAirDemandModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }

        override fun toString(): String = value
    }

    /**
     * Declares DeviceState, so its entries can be used where that marker type is expected;
     * toString and fromString follow the same value-based scheme as the other enums.
     */
    enum class AristonOperatingMode(private val value: String) : DeviceState {
        COOL("cool"),
        HEAT("heat"),
        OFF("off"),
        SUMMER("summer"),
        WINTER("winter"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AristonOperatingMode> {
            /**
             * Case-insensitive scan over the stored values: "HEAT" gives HEAT, while "heating"
             * gives UNKNOWN because only whole-string equality counts.
             */
            @JvmStatic
            override fun fromString(value: String?): AristonOperatingMode {
                return AristonOperatingMode::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * BoostActivationState and OccupancyActivationState hold the same strings but are separate
     * types, so an entry parsed with one getter is never equal to an entry of the others.
     */
    enum class ActivationState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<ActivationState> {
            /**
             * Returns ACTIVE for "Active", INACTIVE for "INACTIVE", and UNKNOWN for null or any
             * other text.
             */
            @JvmStatic
            override fun fromString(value: String?): ActivationState {
                return ActivationState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Comfort levels carry hyphens, and FROST_PROTECTION is stored without a separator as
     * "frostprotection".
     */
    enum class AtlanticElectricalHeaterModeState(private val value: String) {
        BOOST("boost"),
        COMFORT("comfort"),
        COMFORT_1("comfort-1"),
        COMFORT_2("comfort-2"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        SECURED("secured"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterModeState> {
            /**
             * Matches the stored value ignoring case. "Comfort-2" yields COMFORT_2, whereas
             * "comfort2" and "frost_protection" yield UNKNOWN, because the hyphen, or the absence
             * of an underscore, is part of the match.
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterModeState {
                return AtlanticElectricalHeaterModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Values start with a capital letter, so toString returns "Base", "Medium" or "Top" exactly as
     * written.
     */
    enum class AtlanticElectricalHeaterNativeFunctionalLevel(private val value: String) {
        BASE("Base"),
        MEDIUM("Medium"),
        TOP("Top"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterNativeFunctionalLevel> {
            /**
             * Case is ignored, so "base" and "BASE" both resolve to BASE even though the stored
             * value is "Base".
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterNativeFunctionalLevel {
                return AtlanticElectricalHeaterNativeFunctionalLevel::class.java.enumConstants?.firstOrNull {
                    it.value.equals(s, true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Regulation modes; UNKNOWN is what fromString gives when the input matches none of increase,
     * none or standby.
     */
    enum class AtlanticElectricalHeaterRegulationMode(private val value: String) {
        INCREASE("increase"),
        NONE("none"),
        STANDBY("standby"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticElectricalHeaterRegulationMode> {
            /**
             * "none" belongs to a real entry, so fromString("none") returns NONE, not the UNKNOWN
             * fallback.
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticElectricalHeaterRegulationMode {
                return AtlanticElectricalHeaterRegulationMode::class.java.enumConstants?.firstOrNull {
                    it.value.equals(s, true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * PROG is stored as the abbreviation "prog", not as "program".
     */
    enum class AbsenceModeState(private val value: String) {
        OFF("off"),
        ON("on"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AbsenceModeState> {
            /**
             * fromString("program") therefore returns UNKNOWN, while fromString("PROG") returns
             * PROG because case is ignored.
             */
            @JvmStatic
            override fun fromString(value: String?): AbsenceModeState {
                return AbsenceModeState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Two camel-case ways of scheduling an absence.
     */
    enum class AbsenceSchedulingModeState(private val value: String) {
        DATE_SCHEDULING("dateScheduling"),
        NUMBER_OF_DAYS_SCHEDULING("numberOfDaysScheduling"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AbsenceSchedulingModeState> {
            /**
             * A null argument matches nothing, because String?.equals treats null as equal only to
             * null, so the result is UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): AbsenceSchedulingModeState {
                return AbsenceSchedulingModeState::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Several of these strings recur in AtlanticSchedulingTypeState and TowelDryerOperatingState;
     * each enum parses on its own, so "internal" yields an entry of whichever type's getter is
     * called.
     */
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
            /**
             * The parameter is named text but works like the other lookups: the first entry whose
             * value equals it, ignoring case, otherwise UNKNOWN. For example, "STANDBY" gives
             * STANDBY.
             */
            @JvmStatic
            override fun fromString(text: String?): AtlanticOperatingModeState {
                return AtlanticOperatingModeState::class.java.enumConstants?.firstOrNull { e ->
                    text.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Limited to external, internal and prog.
     */
    enum class AtlanticSchedulingTypeState(private val value: String) {
        EXTERNAL("external"),
        INTERNAL("internal"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticSchedulingTypeState> {
            /**
             * "Internal" gives INTERNAL, while "auto", which AtlanticOperatingModeState accepts,
             * gives UNKNOWN here.
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticSchedulingTypeState {
                return AtlanticSchedulingTypeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Three configuration levels with lowercase strings.
     */
    enum class AtlanticVentilationConfigurationModeState(private val value: String) {
        COMFORT("comfort"),
        ECO("eco"),
        STANDARD("standard"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AtlanticVentilationConfigurationModeState> {
            /**
             * Compares the stored values ignoring case, so "Standard" gives STANDARD.
             */
            @JvmStatic
            override fun fromString(s: String?): AtlanticVentilationConfigurationModeState {
                return AtlanticVentilationConfigurationModeState::class.java.enumConstants?.firstOrNull { it.value.equals(s, true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Zone heating modes use the short forms "manu" and "stop".
     */
    enum class AristonZoneHeatingMode(private val value: String) {
        AUTO("auto"),
        MANU("manu"),
        STOP("stop"),
        UNKNOWN("");

        override fun toString(): String = value

        companion object : IGetter<AristonZoneHeatingMode> {
            /**
             * fromString("manual") returns UNKNOWN, since only the stored form "manu" matches, in
             * any case.
             */
            @JvmStatic
            override fun fromString(value: String?): AristonZoneHeatingMode {
                return AristonZoneHeatingMode::class.java.enumConstants?.firstOrNull { e ->
                    value.equals(e.toString(), ignoreCase = true)
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Availability flag with the usual UNKNOWN fallback.
     */
    enum class AvailabilityState(private val value: String) {

        AVAILABLE("available"),
        UNAVAILABLE("unavailable"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<AvailabilityState> {

            /**
             * Iterates values() in declaration order and compares each entry's toString with the
             * input, ignoring case. "UNAVAILABLE" gives UNAVAILABLE, not AVAILABLE, because
             * equality is on whole strings, not substrings.
             */
            @JvmStatic
            override fun fromString(value: String?): AvailabilityState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Battery levels mix several vocabularies: LOW and LOW_BATTERY are separate entries, as are
     * NO_DEFECT and NORMAL, and VERY_LOW is stored as "verylow" with no separator.
     */
    enum class BatteryState(private val value: String) {

        NO_DEFECT("noDefect"),
        NORMAL("normal"),
        MAINTENANCE_REQUIRED("maintenanceRequired"),
        LOW("low"),
        LOW_BATTERY("lowBattery"),
        VERY_LOW("verylow"),
        DEAD("dead"),
        FULL("full"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<BatteryState> {

            /**
             * "lowBattery" gives LOW_BATTERY, "low" gives LOW and "very_low" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): BatteryState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Same strings as ActivationState, kept as a type of its own.
     */
    enum class BoostActivationState(private val value: String) {

        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<BoostActivationState> {

            /**
             * Returns ACTIVE, INACTIVE or UNKNOWN by a case-insensitive match on the stored value.
             */
            @JvmStatic
            override fun fromString(value: String?): BoostActivationState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Detection pair with an UNKNOWN fallback; RainState, SmokeStates, VibrationState and
     * WaterDetectionState use the same strings as separate types.
     */
    enum class COState(private val value: String) {

        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<COState> {

            /**
             * "NOTDETECTED" gives NOT_DETECTED, while "not_detected" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): COState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * The backing field is named mValue, but toString exposes it just as the other enums expose
     * value.
     */
    enum class CalibrationStatusState(private val mValue: String) {

        CALIBRATED("calibrated"),
        NOT_CALIBRATED("notCalibrated"),
        UNKNOWN("");

        override fun toString(): String {
            return mValue
        }

        companion object : IGetter<CalibrationStatusState> {

            /**
             * Case-insensitive match: "Calibrated" gives CALIBRATED and "notcalibrated" gives
             * NOT_CALIBRATED.
             */
            @JvmStatic
            override fun fromString(value: String?): CalibrationStatusState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Input has to spell each value exactly as stored here, apart from case.
     */
    enum class ColorModeState(private val value: String) {

        CIE_XYZ("cieXYZ"),
        HUE_AND_SATURATION("hueAndStaturation"),
        TEMPERATURE("temperature"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ColorModeState> {

            /**
             * "cieXYZ" and "CIEXYZ" both give CIE_XYZ, and "temperature" gives TEMPERATURE.
             */
            @JvmStatic
            override fun fromString(value: String?): ColorModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * No string values; UNKNOWN is declared first, so it has ordinal 0 and is the first element of
     * values().
     */
    enum class CommunicationState {

        UNKNOWN,
        INTERRUPTED,
        WORKING
    }

    /**
     * Values are full state names rather than short words, so fromString maps a reported state
     * name to its entry; for example, "core:ElectricalEnergyInkWh" gives KWH.
     */
    enum class ConsumptionMeasureType(private val value: String) {

        WH("core:ElectricalEnergyInWh"),
        KWH("core:ElectricalEnergyInkWh"),
        MWH("core:ElectricalEnergyInMWh"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ConsumptionMeasureType> {

            /**
             * Case is ignored, yet the three names still differ in letters (Wh, kWh, MWh), so no
             * two entries collide; "core:ElectricalEnergyInWh" gives WH.
             */
            @JvmStatic
            override fun fromString(value: String?): ConsumptionMeasureType {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Six tariff state names; the fallback entry is UNKNOWN_TARIFF, not UNKNOWN, and it stores
     * "unknown".
     */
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

            /**
             * Falls back to UNKNOWN_TARIFF, so this enum has no UNKNOWN entry to compare against.
             * "core:ConsumptionTariff3State" gives TARIFF_3, and "unknown" reaches UNKNOWN_TARIFF
             * by a direct match.
             */
            @JvmStatic
            override fun fromString(value: String?): ConsumptionTariffState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN_TARIFF
            }
        }

    }

    /**
     * Entry names describe contact while values describe the opening: CONTACT is stored as
     * "closed" and NO_CONTACT as "open".
     */
    enum class ContactStates(private val value: String) {

        CONTACT("closed"),
        NO_CONTACT("open"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<ContactStates> {

            /**
             * fromString("open") returns NO_CONTACT and fromString("closed") returns CONTACT;
             * "opened" is not accepted here, unlike in OpenCloseStates.
             */
            @JvmStatic
            override fun fromString(value: String?): ContactStates {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * No string values, so parsing from text needs valueOf with the exact entry name, such as
     * "SET_PIR_LIGHT_MODE".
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

    /**
     * NULL is an ordinary entry whose stored value is the text "NULL".
     */
    enum class CycleStageState(private val value: String) {

        WAITING("waiting"),
        ERROR("error"),
        IN_PROGRESS("inProgress"),
        FINISHED("finished"),
        IN_ANALYSIS("inAnalysis"),
        ANALYSIS("analysis"),
        STEAM_EVACUATION("steamEvacuation"),
        NULL("NULL"),
        PROGRAMMED_COOKING("programmedCooking"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<CycleStageState> {

            /**
             * The text "null", in any case, matches the NULL entry, whereas a null reference
             * matches nothing and yields UNKNOWN, so the two inputs give different results.
             */
            @JvmStatic
            override fun fromString(value: String?): CycleStageState {
                return CycleStageState.values()
                    .firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Uses the same three strings as AbsenceModeState, as a separate type.
     */
    enum class DHWBoostModeState(private val value: String) {


        OFF("off"),
        ON("on"),
        PROG("prog"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DHWBoostModeState> {

            /**
             * "On" gives ON and "prog" gives PROG.
             */
            @JvmStatic
            override fun fromString(value: String?): DHWBoostModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * UNKNOWN stores "unknown", so toString on the fallback prints that word, and
     * fromString("unknown") reaches it by a direct match.
     */
    enum class DHWDerogationModeState(private val value: String) {

        AUTO("auto"),
        COMFORT("comfort"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<DHWDerogationModeState> {

            /**
             * "AUTO" gives AUTO; anything other than auto, comfort or unknown gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): DHWDerogationModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * The protection modes are written as single lowercase words.
     */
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

            /**
             * "legionellaProtection" gives LEGIONELLA_PROTECTION because case is ignored, while
             * "legionella_protection" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): DHWMModeState {
                return values().firstOrNull { it.toString().equals(value, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }

    }

    /**
     * Operation modes with hyphenated values.
     */
    enum class DeDietrichOperationModeState(private val value: String) {

        OFF("off"),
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

    /**
     * Dimplex ventilation states
     */
    enum class DimplexVentilationState {
        /**
         * UNKNOWN is declared first, so it has ordinal 0; the other entry names carry a STATE_
         * prefix, which valueOf requires.
         */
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
        /**
         * TEMPO is stored as "BBRx", so its text form differs from its entry name; UNKNOWN stores
         * "unknown".
         */
        BASE("Base"),
        HC("HC"),
        EJP("EJP"),
        TEMPO("BBRx"),
        UNKNOWN("unknown");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<ElectricalContractName> {
            /**
             * value?.equals turns a null input into null, which is not == true, so the result is
             * UNKNOWN. "bbrx" gives TEMPO, while "TEMPO" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): ElectricalContractName {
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
         * UNKNOWN is declared first here; declaration order matters to firstOrNull only when two
         * entries share a string, and none of these values repeat.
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
            /**
             * "BuildingProtection" gives BUILDING_PROTECTION, while "building_protection" gives
             * UNKNOWN.
             */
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
        /**
         * Values are verbs, "enable" and "disable".
         */
        ENABLE("enable"),
        DISABLE("disable"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<EnabledState> {
            /**
             * "ENABLE" gives ENABLE, while "enabled" gives UNKNOWN since only whole strings are
             * compared.
             */
            @JvmStatic
            override fun fromString(value: String?): EnabledState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class DirectionState(private val value: String) {
        /**
         * Rotation direction strings in camel case.
         */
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

    /**
     * Each entry has two public strings: value in camel case and commandValue in snake case.
     */
    enum class DerogatedType(val value: String, val commandValue: String) {
        DATE("date", "date"),
        FURTHER_NOTICE("furtherNotice", "further_notice"),
        NEXT_MODE("nextMode", "next_mode"),
        UNKNOWN("", "");

        /**
         * toString returns commandValue, not value, so fromString matches against the snake-case
         * form.
         */
        override fun toString(): String {
            return commandValue
        }

        /**
         * Returns the same string as toString.
         */
        fun toCommandString(): String {
            return commandValue
        }

        companion object : IGetter<DerogatedType> {
            /**
             * Because matching goes through toString, "further_notice" gives FURTHER_NOTICE, while
             * the camel-case value "furtherNotice" gives UNKNOWN; for DATE both strings are
             * "date", so either form works.
             */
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
        /**
         * Each failure carries a code string and a name; only errorCode takes part in toString and
         * lookup.
         */
        NoFailure("0", "NO_FAILURE"),
        ActuatorNoAnswer("102", "ACTUATORNOANSWER"),
        ModeLocalEnabled("110", "MODELOCALENABLED"),
        PriorityLockWind("176", "PRIORITY_LOCK_WIND"),
        /**
         * Shares code "176" with PriorityLockWind, which is declared earlier, so
         * getFailureTypeFromCode("176") returns PriorityLockWind, and this entry is reached only
         * by direct reference.
         */
        PriorityLockWindForceAvailable("176", "PRIORITY_LOCK_WIND_FORCE_AVAILABLE"),
        PriorityLockUser("168", "PRIORITY_LOCK_USER"),
        PriorityLockRain("169", "PRIORITY_LOCK_RAIN"),
        DeadSensor("158", "DEAD_SENSOR"),
        PriorityLockLocalUser("167", "PRIORITY_LOCK_LOCAL_USER"),
        PriorityLockNoSecurityDevice("192", "PRIORITY_LOCK_NO_SECURITY_DEVICE"),
        Unknown("", "");

        /**
         * Returns the code, so printing a FailureType gives, for example, "102" rather than its
         * name.
         */
        override fun toString(): String {
            return errorCode
        }

        companion object {
            /**
             * Not an IGetter implementation, so this companion cannot be passed where an IGetter
             * of FailureType is expected. It matches the code via toString: "168" gives
             * PriorityLockUser, while "PRIORITY_LOCK_USER" gives Unknown because errorName is
             * never compared, and null also gives Unknown.
             */
            @JvmStatic
            fun getFailureTypeFromCode(errorCode: String?): FailureType {
                return entries.firstOrNull { errorCode?.equals(it.toString(), ignoreCase = true) == true }
                    ?: Unknown
            }
        }
    }

    /**
     * Filter condition states
     */
    enum class FilterConditionState(private val value: String) {
        /**
         * Filter condition with ok and alert strings.
         */
        OK("ok"),
        ALERT("alert"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<FilterConditionState> {
            /**
             * "Alert" gives ALERT.
             */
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
        /**
         * HEATING and ON are separate entries, and there is no OFF entry.
         */
        HEATING("heating"),
        ON("on"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingStatusState> {
            /**
             * "on" gives ON and "heating" gives HEATING, while "off" gives UNKNOWN.
             */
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
        /**
         * Derogation modes with lowercase strings.
         */
        AUTO("auto"),
        COMFORT("comfort"),
        ECO("eco"),
        HOLIDAYS("holidays"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingDerogationModeState> {
            /**
             * "Holidays" gives HOLIDAYS, while "holiday" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): HeatingDerogationModeState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * ENERGY_HEAT is stored as the single word "energyheat".
     */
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
            /**
             * "EnergyHeat" gives ENERGY_HEAT, while "energy_heat" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): HeatitOperatingModeState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * ANTI_FREEZE is stored as "antifreeze".
     */
    enum class HeatingInterfaceOperatingMode(private val value: String) {
        NORMAL("normal"),
        ECO("eco"),
        ANTI_FREEZE("antifreeze"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingInterfaceOperatingMode> {
            /**
             * Compares each entry's toString with s, ignoring case, so "antiFreeze" gives
             * ANTI_FREEZE.
             */
            @JvmStatic
            override fun fromString(s: String?): HeatingInterfaceOperatingMode {
                return entries.firstOrNull { it.toString().equals(s, ignoreCase = true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Same strings as ThermalConfigurationState, as a distinct type.
     */
    enum class HeatingInterfaceConfigurationMode(private val value: String) {
        COOLING("cooling"),
        HEATING("heating"),
        HEATING_AND_COOLING("heatingAndCooling"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        companion object : IGetter<HeatingInterfaceConfigurationMode> {
            /**
             * "heatingandcooling" gives HEATING_AND_COOLING.
             */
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
         * Values are state names, so fromString tells which entry a reported state name belongs
         * to; OFF is tied to the one name with an io: prefix.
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
            /**
             * "core:ComfortRoomTemperatureState" gives COMFORT, while a short word such as
             * "comfort" gives UNKNOWN.
             */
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
        /**
         * No string values and no lookup; valueOf needs the exact entry name.
         */
        HEATING_SYSTEM,
        UNKNOWN
    }

    /**
     * Electric energy measurement category
     */
    enum class ElectricEnergyMeasurementCategory {
        /**
         * Same plain shape as GasHeaterMeasurementCategory, with more categories.
         */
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
        /**
         * Plain entries; UNKNOWN is declared last, so it has the highest ordinal.
         */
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

    /**
     * Several entries share each declaration line; their stored strings are short words that
     * toString returns.
     */
    public enum class HueLampType(private val value: String) {

        HUE_BLOOM("bloom"), HUE_LAMP("bulb"), HUE_STRIP("lightStrip"),
        HUE_SPOT("spot"), HUE_PHOENIX("phoenix"), HUE_BEYOND_DOWN("down"),
        HUE_BEYOND_UP("up"), HUE_GO("go"), HUE_CANDLE("candle"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HueLampType> {
            /**
             * find behaves like firstOrNull, and s?.equals(...) ?: false turns a null input into
             * false, so null gives UNKNOWN; "LightStrip" gives HUE_STRIP.
             */
            @JvmStatic
            override fun fromString(s: String?): HueLampType {
                return values().find { s?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Lock states with lowercase strings.
     */
    public enum class LockStates(private val value: String) {
        LOCKED("locked"), UNLOCKED("unlocked"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<LockStates> {
            /**
             * "LOCKED" gives LOCKED and "unlocked" gives UNLOCKED.
             */
            @JvmStatic
            override fun fromString(value: String?): LockStates {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }

    }

    /**
     * LockOriginLSC, LockOriginSAAC, LockOriginSFC, LockOriginUPS, LockOriginExternalGateway,
     * LockOriginTimer and LockOriginNone store the same value, so they print alike. Of these,
     * fromString can return only LockOriginLSC by a match, and LockOriginNone as the fallback.
     */
    public enum class LockOrigin(private val value: String) {
        LockOriginLSC(""), LockOriginSAAC(""), LockOriginSFC(""), LockOriginUPS(""),
        LockOriginExternalGateway(""), LockOriginLocalUser("localUser"), LockOriginMySelf("myself"),
        LockOriginRain("rain"), LockOriginWind("wind"), LockOriginSecurity("security"),
        LockOriginTimer(""), LockOriginUser("user"), LockOriginNone("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<LockOrigin> {
            /**
             * Falls back to LockOriginNone, since there is no UNKNOWN entry; "localUser" gives
             * LockOriginLocalUser and "MYSELF" gives LockOriginMySelf.
             */
            @JvmStatic
            override fun fromString(s: String?): LockOrigin {
                return values().find { s?.equals(it.toString(), true) ?: false } ?: LockOriginNone
            }
        }

    }

    /**
     * Values mix case, as in "WaterdropCE" and "IHMNO2", and toString returns them as stored.
     */
    public enum class IHMTypeState(private val value: String) {
        WATERDROP("Waterdrop"),
        WATERDROP_CE("WaterdropCE"),
        WATERDROP_CETHI("WaterdropCethi"),
        IHMNO2("IHMNO2"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<IHMTypeState> {
            /**
             * "waterdropce" gives WATERDROP_CE, while "waterdrop" gives WATERDROP, since whole
             * strings are compared.
             */
            @JvmStatic
            override fun fromString(value: String?): IHMTypeState {
                return values().firstOrNull { value?.equals(it.toString(), true) ?: false }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Each request pairs a command name, which toString returns, with a public eventName.
     */
    public enum class MediaRendererInfoRequest(private val commandName: String, public val eventName: String) {
        GET_TRANSPORT_INFO("getTransportInfo", "UPnPControlTransportInfoEvent"),
        GET_POSITION_INFO("getPositionInfo", "UPnPControlPositionInfoEvent"),
        GET_GROUP_VOLUME("getGroupVolume", "UPnPControlGroupVolumeEvent"),
        GET_GROUP_MUTE("getGroupMute", "UPnPControlGroupMuteEvent"),
        GET_MEDIA_INFO("getMediaInfo", "UPnPControlMediaInfoEvent"),
        GET_CURRENT_TRANSPORT_ACTIONS("getCurrentTransportActions", "UPnPControlCurrentActionsEvent"),
        GET_SONOS_FAVOURITES("getSonosFavorites", "UPnPControlSonosFavoritesEvent"),
        GET_SONOS_PLAYLIST("getSonosPlaylist", "UPnPControlSonosPlayListEvent"),
        GET_ALL_PLAYING_INFO("getAllPlayingInfo", ""),
        UNKNOWN("", "");

        override fun toString(): String {
            return commandName
        }

        public companion object : IGetter<MediaRendererInfoRequest> {
            /**
             * Matches only the command name: "getMediaInfo" gives GET_MEDIA_INFO, but the event
             * name "UPnPControlMediaInfoEvent" gives UNKNOWN because eventName is never compared.
             */
            @JvmStatic
            override fun fromString(value: String?): MediaRendererInfoRequest {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Player actions written in camel case.
     */
    public enum class MediaRendererAction(private val value: String) {
        PLAY("play"),
        PAUSE("pause"),
        MUTE("mute"),
        NEXT("next"),
        PREVIOUS("previous"),
        REWIND("rewind"),
        STOP("stop"),
        UNMUTE("unmute"),
        MUTE_GROUP("muteGroup"),
        UNMUTE_GROUP("unmuteGroup"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<MediaRendererAction> {
            /**
             * "muteGroup" gives MUTE_GROUP and "mute" gives MUTE; whole-string equality keeps them
             * apart.
             */
            @JvmStatic
            override fun fromString(value: String?): MediaRendererAction {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Values are not cased alike: SET, PLAY and NEXT are capitalised, while STOP, PAUSE and
     * PREVIOUS are lowercase, so toString output varies in case.
     */
    public enum class MediaRendererCurrentAction(private val value: String) {
        SET("Set"),
        STOP("stop"),
        PAUSE("pause"),
        PLAY("Play"),
        NEXT("Next"),
        PREVIOUS("previous"),
        X_DLNA_SEEK_TIME("X_DLNA_SeekTime"),
        X_DLNA_SEEK_TRACK_NR("X_DLNA_SeekTrackNr"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<MediaRendererCurrentAction> {
            /**
             * Case is ignored on input, so "play" gives PLAY and "X_DLNA_SEEKTIME" gives
             * X_DLNA_SEEK_TIME.
             */
            @JvmStatic
            override fun fromString(value: String?): MediaRendererCurrentAction {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Maintenance battery levels.
     */
    public enum class MaintenanceBatteryState(private val value: String) {
        ABSENCE("absence"), LOW("low"), NORMAL("normal"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<MaintenanceBatteryState> {
            /**
             * "Absence" gives ABSENCE.
             */
            @JvmStatic
            override fun fromString(s: String?): MaintenanceBatteryState {
                return values().find { s?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * ERROR is a real state, separate from the UNKNOWN fallback.
     */
    public enum class HygrothermalComfortState(private val value: String) {
        BAD("bad"), ERROR("error"), GOOD("good"), MEDIUM("medium"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HygrothermalComfortState> {
            /**
             * "error" gives ERROR, while "bad_data" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(value: String?): HygrothermalComfortState {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * No string values; entry names CT and HS are the only text form.
     */
    public enum class HueColorState {
        CT, HS, UNKNOWN;
    }

    /**
     * Air-to-water modes with lowercase strings.
     */
    public enum class HitachiAirToWaterState(private val value: String) {
        AUTO("auto"), MANU("manu"), HOLIDAYS("holidays"), OFF("off"), ECO("eco"),
        COMFORT("comfort"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiAirToWaterState> {
            /**
             * "Manu" gives MANU, while "manual" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(name: String?): HitachiAirToWaterState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }

    }

    /**
     * Plain enum with UNKNOWN first; with no stored strings, names are the only text form.
     */
    public enum class HitachiAirWaterMainComponentState {
        UNKNOWN, AUTO, MANU, ALARM, COOL_DEMAND_OFF, COOL_THERMO_OFF, COOL_THERMO_ON, DHW_OFF,
        HEAT_DEMAND_OFF, HEAT_THERMO_OFF, HEAT_THERMO_ON, OFF, SWP_OFF, NO_COMMUNICATION,
        COMFORT, ECO, NO, AVAILABLE, NOT_AVAILABLE, HOLIDAYS,
        NORMAL, TIMER, BLOCK, COOL, HEAT, RUN, STOP
    }

    /**
     * Plain enum with UNKNOWN last.
     */
    public enum class HitachiAirWaterHeatPumpState {
        AUTO, MANU, RUN, STOP, FIX, GRADIENT, NO, POINTS, UNKNOWN
    }

    /**
     * HIGH_DEMAND is stored with a space, as "high demand".
     */
    public enum class HitachiDHWState(private val value: String) {
        RUN("run"), STOP("stop"), HIGH_DEMAND("high demand"),
        STANDARD("standard"), OFF("off"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiDHWState> {
            /**
             * "High Demand" gives HIGH_DEMAND, while "high_demand" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(name: String?): HitachiDHWState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Run/stop pair.
     */
    public enum class HitachiSwimmingPoolState(private val value: String) {
        RUN("run"), STOP("stop"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiSwimmingPoolState> {
            /**
             * "RUN" gives RUN.
             */
            @JvmStatic
            override fun fromString(name: String?): HitachiSwimmingPoolState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Swing directions plus STOP.
     */
    public enum class HitachiSwingState(private val value: String) {
        HORIZONTAL("horizontal"), VERTICAL("vertical"), BOTH("both"),
        STOP("stop"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiSwingState> {
            /**
             * "Both" gives BOTH.
             */
            @JvmStatic
            override fun fromString(name: String?): HitachiSwingState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /*****   Enums   *****/

    enum class MediaRendererTransportState(private val value: String) {
        /**
         * Values match the upper-case entry names except PLAYING, which is stored as "playing", so
         * toString prints lowercase for that entry only.
         */
        STOPPED("STOPPED"),
        PAUSED_PLAYBACK("PAUSED_PLAYBACK"),
        PAUSED_RECORDING("PAUSED_RECORDING"),
        PLAYING("playing"),
        RECORDING("RECORDING"),
        TRANSITIONING("TRANSITIONING"),
        NO_MEDIA_PRESENT("NO_MEDIA_PRESENT"),
        UNKNOWN("");

        companion object : IGetter<MediaRendererTransportState> {
            /**
             * Calls equals on a nullable receiver, and Kotlin's String?.equals returns false when
             * only one side is null, so null gives UNKNOWN. "PLAYING" gives PLAYING and "Stopped"
             * gives STOPPED.
             */
            @JvmStatic
            override fun fromString(value: String?): MediaRendererTransportState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        /**
         * Declared after the companion but behaves like the other overrides, returning the stored
         * value.
         */
        override fun toString(): String {
            return value
        }
    }

    /**
     * USER_SET and UNKNOWN store the same value, so they print alike.
     */
    enum class MemorizeLightIntensity(private val value: String) {
        USER_SET(""),
        MEMORIZED_1("memorized1"),
        MEMORIZED_2("memorized2"),
        MEMORIZED_3("memorized3"),
        UNKNOWN("");

        companion object : IGetter<MemorizeLightIntensity> {
            /**
             * firstOrNull stops at the first match and USER_SET precedes UNKNOWN, so input
             * matching their shared value returns USER_SET; UNKNOWN comes back only as the
             * fallback. For example, "Memorized2" gives MEMORIZED_2.
             */
            @JvmStatic
            override fun fromString(value: String?): MemorizeLightIntensity {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * UNKNOWN comes first; OccupancyState uses the same strings as a separate type.
     */
    enum class MotionState(private val value: String) {
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        companion object : IGetter<MotionState> {
            /**
             * "personinside" gives PERSON_IN.
             */
            @JvmStatic
            override fun fromString(value: String?): MotionState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * UNKNOWN comes first, followed by the two motion states.
     */
    enum class MovingStoppedState(private val value: String) {
        UNKNOWN(""),
        MOVING("moving"),
        /**
         * The value is computed by lowercasing "STOPPED", so it is stored and printed as
         * "stopped".
         */
        STOPPED("STOPPED".toLowerCase()),
        ;

        companion object : IGetter<MovingStoppedState> {
            /**
             * Case is ignored, so "STOPPED", "Stopped" and "stopped" all give STOPPED.
             */
            @JvmStatic
            override fun fromString(value: String?): MovingStoppedState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Plain enum with no stored strings; valueOf needs the exact entry name, such as
     * STATE_HEURES_CREUSES.
     */
    enum class MultiMeterHourType {
        STATE_BASE,
        STATE_HEURES_CREUSES,
        STATE_HEURES_PLEINES,
        STATE_HEURES_NORMALES,
        STATE_HEURES_DE_POINTE_MOBILE,
        STATE_HEURES_CREUSES_JOURS_BLEUS,
        STATE_HEURES_PLEINES_JOURS_BLEUS,
        STATE_HEURES_CREUSES_JOURS_BLANCS,
        STATE_HEURES_PLEINES_JOURS_BLANCS,
        STATE_HEURES_CREUSES_JOURS_ROUGES,
        STATE_HEURES_PLEINES_JOURS_ROUGES,
        UNKNOWN
    }

    /**
     * Alarm states, including PARTIAL.
     */
    enum class MyFoxAlarmState(private val value: String) {
        ARMED("armed"),
        DISARMED("disarmed"),
        PARTIAL("partial"),
        UNKNOWN("");

        companion object : IGetter<MyFoxAlarmState> {
            /**
             * "Partial" gives PARTIAL.
             */
            @JvmStatic
            override fun fromString(name: String?): MyFoxAlarmState {
                return values().firstOrNull { name.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Three modes plus the fallback.
     */
    enum class NestOperatingMode(private val value: String) {
        OFF("off"),
        ECO("eco"),
        HEAT("heat"),
        UNKNOWN("");

        companion object : IGetter<NestOperatingMode> {
            /**
             * "ECO" gives ECO.
             */
            @JvmStatic
            override fun fromString(value: String?): NestOperatingMode {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * UNKNOWN stores "unknown", so fromString("unknown") matches it directly, and toString prints
     * that word.
     */
    enum class NetatmoOperatingModeState(private val value: String) {
        PROGRAM("program"),
        AWAY("away"),
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        MAX("max"),
        HOME("home"),
        NORMAL("normal"),
        MANUAL("manual"),
        UNKNOWN("unknown");

        companion object : IGetter<NetatmoOperatingModeState> {
            /**
             * "frostProtection" gives FROST_PROTECTION, while "frost_guard", which
             * NetatmoPilotWireModeState accepts, gives UNKNOWN here.
             */
            @JvmStatic
            override fun fromString(value: String?): NetatmoOperatingModeState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        /**
         * True for PROGRAM, AWAY and FROST_PROTECTION, and false for every other entry, including
         * UNKNOWN.
         */
        fun isValidForHomeSetOperationMode(): Boolean {
            return this == PROGRAM || this == AWAY || this == FROST_PROTECTION
        }

        /**
         * True for MANUAL, NORMAL and FROST_PROTECTION. The non-short-circuit or gives the same
         * result as || because each operand is a plain comparison. FROST_PROTECTION is the one
         * entry for which both checks return true.
         */
        fun isValidForSetOperationMode(): Boolean {
            return (this == MANUAL) or (this == NORMAL) or (this == FROST_PROTECTION)
        }

        override fun toString(): String {
            return value
        }
    }


    /**
     * Pilot wire modes with lowercase strings.
     */
    enum class NetatmoPilotWireModeState(private val value: String) {
        AWAY("away"),
        COMFORT("comfort"),
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        UNKNOWN("");

        companion object : IGetter<NetatmoPilotWireModeState> {
            /**
             * The when first compares the input exactly, with case, against two aliases:
             * "frost_guard" gives FROST_PROTECTION and "stand_by" gives OFF. Anything else,
             * including null and "FROST_GUARD", goes to the case-insensitive value scan, so
             * "Frost_Guard" gives UNKNOWN while "FrostProtection" gives FROST_PROTECTION.
             */
            @JvmStatic
            override fun fromString(value: String?): NetatmoPilotWireModeState =
                when (value) {
                    "frost_guard" -> FROST_PROTECTION
                    "stand_by" -> OFF
                    else -> values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
                }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Occupancy activation with active and inactive strings.
     */
    enum class OccupancyActivationState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        companion object : IGetter<OccupancyActivationState> {
            /**
             * "Inactive" gives INACTIVE.
             */
            @JvmStatic
            override fun fromString(value: String?): OccupancyActivationState {
                return OccupancyActivationState.values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Same strings as OccupancyActivationState, as a separate type.
     */
    enum class OccupancySensorStatusState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        companion object : IGetter<OccupancySensorStatusState> {
            /**
             * "active" gives ACTIVE.
             */
            @JvmStatic
            override fun fromString(value: String?): OccupancySensorStatusState {
                return OccupancySensorStatusState.values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * Same strings as MotionState, as a separate type.
     */
    enum class OccupancyState(private val value: String) {
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        companion object : IGetter<OccupancyState> {
            /**
             * "noPersonInside" gives NO_PERSON.
             */
            @JvmStatic
            override fun fromString(value: String?): OccupancyState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * On/off pair with UNKNOWN first.
     */
    enum class OnOffState(private val value: String) {
        UNKNOWN(""),
        ON("on"),
        OFF("off");

        companion object : IGetter<OnOffState> {
            /**
             * "ON" gives ON, while "1" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(s: String?): OnOffState {
                return values().firstOrNull { s.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    /**
     * value is public here, so callers can read the stored string directly; OPEN stores "opened"
     * and CLOSE stores "closed".
     */
    enum class OpenCloseStates(val value: String) {
        OPEN("opened"),
        CLOSE("closed"),
        UNKNOWN("");

        fun isSupportedValue(value: String): Boolean {
            for (i in this.value.indices) {
                if (value == this.value) return true
            }
            return false
        }

        /**
         * Returns "opened" for OPEN, which fromString accepts back.
         */
        override fun toString(): String {
            return value
        }

        companion object : IGetter<OpenCloseStates> {
            /**
             * Exact, case-sensitive matching with aliases: "opened" and "open" give OPEN, and
             * "closed" and "close" give CLOSE. "Open", "CLOSED" and null give UNKNOWN, since no
             * case-insensitive scan follows.
             */
            @JvmStatic
            override fun fromString(s: String?) = when (s) {
                "opened", "open" -> OPEN
                "closed", "close" -> CLOSE
                else -> UNKNOWN
            }
        }
    }

    /**
     * OPENED stores "open" here, not "opened" as in OpenCloseStates.
     */
    enum class OpenClosedPartialState(private val value: String) {
        CLOSED("closed"),
        OPENED("open"),
        PARTIAL("partial"),
        UNKNOWN("");

        companion object : IGetter<OpenClosedPartialState> {
            /**
             * "Partial" gives PARTIAL, while "opened" gives UNKNOWN since only "open" matches
             * OPENED.
             */
            @JvmStatic
            override fun fromString(s: String?) =
                values().firstOrNull { s.equals(it.toString(), true) } ?: UNKNOWN
        }

        override fun toString(): String {
            return value
        }
    }

  /**
   * @property value String value
   */
  public enum class OpenClosedTiltState(
    private val `value`: String
  ) {
    /**
     * UNKNOWN stores "unknown", so it prints as that word.
     */
    CLOSED("closed"),
    OPENED("open"),
    TILT("tilt"),
    UNKNOWN("unknown"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OpenClosedTiltState> {
      /**
       * Walks enumConstants in declaration order, keeps the first entry whose toString equals s
       * ignoring case, and breaks. If nothing matched, result stays null and UNKNOWN is returned.
       * For example, "Tilt" gives TILT, while "tilted" gives UNKNOWN.
       */
      @JvmStatic
      override fun fromString(s: String?): OpenClosedTiltState {
        var result: OpenClosedTiltState? = null
        for (state in OpenClosedTiltState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OpenClosedVentilationState(
    private val `value`: String
  ) {
    /**
     * Includes a secured ventilation position stored in camel case.
     */
    CLOSED("closed"),
    OPEN("open"),
    SECURED_VENTILATION("securedVentilation"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OpenClosedVentilationState> {
      /**
       * Same loop-and-break lookup, so "securedventilation" gives SECURED_VENTILATION.
       */
      @JvmStatic
      override fun fromString(s: String?): OpenClosedVentilationState {
        var result: OpenClosedVentilationState? = null
        for (state in OpenClosedVentilationState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OperatingRangeState(
    private val `value`: String
  ) {
    /**
     * Values join two parts with an underscore and keep mixed case, as in "pac24h_elecHC".
     */
    PACPROG_ELECPROG("pacProg_elecProg"),
    PAC24H_ELEC24H("pac24h_elec24h"),
    PAC24H_ELECHC("pac24h_elecHC"),
    PAC24H_ELECPROG("pac24h_elecProg"),
    PACHC_ELECHC("pacHC_elecHC"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OperatingRangeState> {
      /**
       * Case is ignored, so "PAC24H_ELECHC" gives PAC24H_ELECHC, but the underscore must be
       * present.
       */
      @JvmStatic
      override fun fromString(`value`: String?): OperatingRangeState {
        var result: OperatingRangeState? = null
        for (state in OperatingRangeState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OperationalStatusState(
    private val `value`: String
  ) {
    /**
     * NOT_MOVING is stored with a space, as "not moving".
     */
    NOT_MOVING("not moving"),
    CLOSING("closing"),
    OPENING("opening"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OperationalStatusState> {
      /**
       * "Not Moving" gives NOT_MOVING, while "not_moving" gives UNKNOWN.
       */
      @JvmStatic
      override fun fromString(`value`: String?): OperationalStatusState {
        var result: OperationalStatusState? = null
        for (state in OperationalStatusState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWConfigurationState(
    private val `value`: String
  ) {
    /**
     * Hot water configuration with UNKNOWN first.
     */
    UNKNOWN(""),
    CUMULATED("cumulated"),
    SNAPSHOT("snapshot"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWConfigurationState> {
      /**
       * "Snapshot" gives SNAPSHOT.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWConfigurationState {
        var result: PassAPCDHWConfigurationState? = null
        for (state in PassAPCDHWConfigurationState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWModeState(
    private val `value`: String
  ) {
    /**
     * The two peak and off-peak modes differ only in their last word.
     */
    UNKNOWN(""),
    ECO("eco"),
    COMFORT("comfort"),
    EXTERNAL_SCHEDULING("externalScheduling"),
    INTERNAL_SCHEDULING("internalScheduling"),
    MANU("manu"),
    PEAK_AND_OFF_PEAK_SCHEDULING("peakAndOffPeakScheduling"),
    PEAK_AND_OFF_PEAK_TIMES("peakAndOffPeakTimes"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWModeState> {
      /**
       * Whole-string matching keeps "peakAndOffPeakScheduling" and "peakAndOffPeakTimes" apart,
       * and "manu" gives MANU.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWModeState {
        var result: PassAPCDHWModeState? = null
        for (state in PassAPCDHWModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWProfileState(
    private val `value`: String
  ) {
    /**
     * Same strings as PassAPCProfileState, declared as a separate type.
     */
    UNKNOWN(""),
    ABSENCE("absence"),
    COMFORT("comfort"),
    DEROGATION("derogation"),
    ECO("eco"),
    EXTERNAL_SET_POINT("externalSetpoint"),
    FROST_PROTECTION("frostprotection"),
    MANU("manu"),
    STOP("stop"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWProfileState> {
      /**
       * "ExternalSetPoint" gives EXTERNAL_SET_POINT because case is ignored, while
       * "external_setpoint" gives UNKNOWN.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWProfileState {
        var result: PassAPCDHWProfileState? = null
        for (state in PassAPCDHWProfileState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCModeState(
    private val `value`: String
  ) {
    /**
     * Mode strings with UNKNOWN last.
     */
    ABSENCE("absence"),
    AUTO("auto"),
    COMFORT("comfort"),
    ECO("eco"),
    EXTERNAL_SCHEDULING("externalScheduling"),
    INTERNAL_SCHEDULING("internalScheduling"),
    MANU("manu"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCModeState> {
      /**
       * "Auto" gives AUTO.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCModeState {
        var result: PassAPCModeState? = null
        for (state in PassAPCModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCOperatingModeState(
    private val `value`: String
  ) {
    /**
     * Operating modes, including DRYING.
     */
    HEATING("heating"),
    COOLING("cooling"),
    DRYING("drying"),
    AUTO("auto"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCOperatingModeState> {
      /**
       * "DRYING" gives DRYING.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCOperatingModeState {
        var result: PassAPCOperatingModeState? = null
        for (state in PassAPCOperatingModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCProductTypeState(
    private val `value`: String
  ) {
    /**
     * Product types in camel case.
     */
    ACCUMULATION_DOMESTIC_HOT_WATER("accumulationDomesticHotWater"),
    /**
     * Lookup uses the stored value, so this entry is parsed from "airConditioning" whatever the
     * spelling of its entry name.
     */
    AIR_CONDITIONNING("airConditioning"),
    BOILER("boiler"),
    CONVECTOR("convector"),
    DOUBLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("doubleFlowControlledMechanicalVentilation"),
    HEAT_PUMP("heatPump"),
    HEATER("heater"),
    HYBRID("hybrid"),
    SINGLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("singleFlowControlledMechanicalVentilation"),
    THERMODYNAMIC_DOMESTIC_HOT_WATER("thermodynamicDomesticHotWater"),
    ZONE_CONTROLLER("zoneController"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCProductTypeState> {
      /**
       * "heatpump" gives HEAT_PUMP.
       */
      @JvmStatic
      override fun fromString(`value`: String?): PassAPCProductTypeState {
        var result: PassAPCProductTypeState? = null
        for (state in PassAPCProductTypeState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCProfileState(
    private val `value`: String
  ) {
    /**
     * Profile states with UNKNOWN first.
     */
    UNKNOWN(""),
    ABSENCE("absence"),
    COMFORT("comfort"),
    DEROGATION("derogation"),
    ECO("eco"),
    EXTERNAL_SET_POINT("externalSetpoint"),
    FROST_PROTECTION("frostprotection"),
    MANU("manu"),
    STOP("stop"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCProfileState> {
      /**
       * "Derogation" gives DEROGATION.
       */
      @JvmStatic
      override fun fromString(s: String?): PassAPCProfileState {
        var result: PassAPCProfileState? = null
        for (state in PassAPCProfileState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * Plain enum; Kotlin allows the trailing comma after UNKNOWN.
   */
  public enum class PergolaScreenState {
    STRETCHED,
    LOOSENED,
    UNKNOWN,
  }

  /**
   * @property value String value
   */
  public enum class PlayState(
    private val `value`: String
  ) {
    /**
     * Playback states.
     */
    FORWARD("forward"),
    PAUSE("pause"),
    PLAYING("playing"),
    REWIND("rewind"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PlayState> {
      /**
       * "Playing" gives PLAYING.
       */
      @JvmStatic
      override fun fromString(`value`: String?): PlayState {
        var result: PlayState? = null
        for (state in PlayState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PortalStates(
    private val `value`: String
  ) {
    /**
     * CLOSE stores "closed" and OPEN stores "open".
     */
    UNKNOWN(""),
    OPEN("open"),
    CLOSE("closed"),
    PEDESTRIAN("pedestrian"),
    PARTIAL("partial"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PortalStates> {
      /**
       * "Pedestrian" gives PEDESTRIAN, while "close" gives UNKNOWN since only "closed" matches
       * CLOSE.
       */
      @JvmStatic
      override fun fromString(text: String?): PortalStates {
        var result: PortalStates? = null
        for (state in PortalStates::class.java.enumConstants) {
          if (text?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * Plain enum with no stored strings.
   */
  public enum class PowerSourceType {
    MAIN_SUPPLY,
    BATTERY,
    UNKNOWN,
  }

    /**
     * Priority lock levels in camel case.
     */
    enum class PriorityLockLevelState(private val value: String) {
        UNKNOWN(""),
        COMFORT_LEVEL_1("comfortLevel1"),
        COMFORT_LEVEL_2("comfortLevel2"),
        COMFORT_LEVEL_3("comfortLevel3"),
        COMFORT_LEVEL_4("comfortLevel4"),
        ENVIRONMENT_PROTECTION("environmentProtection"),
        HUMAN_PROTECTION("humanProtection"),
        USER_LEVEL_1("userLevel1"),
        USER_LEVEL_2("userLevel2");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<PriorityLockLevelState> {
            /**
             * "userLevel2" gives USER_LEVEL_2.
             */
            @JvmStatic
            override fun fromString(text: String?): PriorityLockLevelState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * LSC, SAAC, SFC and UPS store upper-case strings and the rest camel case; unlike LockOrigin,
     * every named entry has its own value.
     */
    enum class PriorityLockOriginatorState(private val value: String) {
        UNKNOWN(""),
        LSC("LSC"),
        SAAC("SAAC"),
        SFC("SFC"),
        UPS("UPS"),
        EXTERNAL_GATEWAY("externalGateway"),
        LOCAL_USER("localUser"),
        MYSELF("myself"),
        RAIN("rain"),
        SECURITY("security"),
        TIMER("timer"),
        USER("user"),
        WIND("wind");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<PriorityLockOriginatorState> {
            /**
             * "lsc" gives LSC and "externalgateway" gives EXTERNAL_GATEWAY.
             */
            @JvmStatic
            override fun fromString(text: String?): PriorityLockOriginatorState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Roller shutter operating modes.
     */
    enum class QubinoRollerShutterOperatingModeState(private val value: String) {
        SHUTTER("shutter"),
        VENETIAN("venetian"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<QubinoRollerShutterOperatingModeState> {
            /**
             * "Venetian" gives VENETIAN.
             */
            @JvmStatic
            override fun fromString(s: String?): QubinoRollerShutterOperatingModeState {
                return entries.firstOrNull {
                    s?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * DAY_OFF stores the hyphenated "day-off".
     */
    enum class RAMSESModeState(private val value: String) {
        UNKNOWN(""),
        AUTO("auto"),
        ECO("eco"),
        DAY_OFF("day-off"),
        HOLIDAYS("holidays"),
        OFF("off");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<RAMSESModeState> {
            /**
             * "Day-Off" gives DAY_OFF, while "dayoff" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(text: String?): RAMSESModeState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Signal quality levels; VERYLOW stores "verylow".
     */
    enum class RSSIQualityState(private val value: String) {
        EXCELLENT("excellent"),
        GOOD("good"),
        NORMAL("normal"),
        LOW("low"),
        VERYLOW("verylow"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<RSSIQualityState> {
            /**
             * "Excellent" gives EXCELLENT.
             */
            @JvmStatic
            override fun fromString(value: String?): RSSIQualityState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Plain command set with no stored strings or lookup.
     */
    enum class RTSState { UP, DOWN, MY, CYCLE, UNKNOWN }
    /**
     * Values carry a Mode suffix; COMFORT, for example, stores "comfortMode".
     */
    enum class RTSThermostatState(private val value: String) {
        COMFORT("comfortMode"),
        ECO("ecoMode"),
        FREEZE_PROTECTION("freezeProtectionMode"),
        AUTO("autoMode"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<RTSThermostatState> {
            /**
             * "comfortmode" gives COMFORT, but "comfort" gives UNKNOWN because the suffix is part
             * of the stored value.
             */
            @JvmStatic
            override fun fromString(text: String?): RTSThermostatState {
                return entries.firstOrNull {
                    text?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Rain detection pair.
     */
    enum class RainState(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<RainState> {
            /**
             * "Detected" gives DETECTED.
             */
            @JvmStatic
            override fun fromString(rainState: String?): RainState {
                return entries.firstOrNull { rainState?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * REGISTERED stores "registred", and only that spelling parses back to it.
     */
    enum class SIMCardConnectivityState(private val value: String) {
        OFFLINE("offline"),
        ONLINE("online"),
        REGISTERED("registred"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SIMCardConnectivityState> {
            /**
             * "Registred" gives REGISTERED, while "registered" gives UNKNOWN; "online" gives
             * ONLINE.
             */
            @JvmStatic
            override fun fromString(value: String?): SIMCardConnectivityState {
                return entries.firstOrNull {
                    value?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * OK and NOK store upper-cased strings, "OK" and "NOK", while IN_PROGRESS stays in camel case.
     */
    enum class SIMCardStatusState(private val value: String) {
        OK("ok".uppercase()),
        NOK("nok".uppercase()),
        IN_PROGRESS("inProgress"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SIMCardStatusState> {
            /**
             * Case is ignored, so "ok" still gives OK and "Nok" gives NOK.
             */
            @JvmStatic
            override fun fromString(value: String?): SIMCardStatusState {
                return entries.firstOrNull {
                    value?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Heating set-point modes.
     */
    enum class SetPointHeatingModeState(private val value: String) {
        COMFORT("comfort"),
        ECO("eco"),
        FROST_PROTECTION("frostprotection"),
        HOLIDAYS("holidays"),
        MANU("manu"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SetPointHeatingModeState> {
            /**
             * "Holidays" gives HOLIDAYS.
             */
            @JvmStatic
            override fun fromString(s: String?): SetPointHeatingModeState {
                return entries.firstOrNull {
                    s?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Set-point kinds, each stored as one lowercase word.
     */
    enum class SetPointState(private val value: String) {
        UNKNOWN(""),
        AUTO_CHANGE_OVER("autochangeover"),
        AWAY_COOL("awaycool"),
        AWAY_HEAT("awayheat"),
        COOLING("cooling"),
        DRY("dry"),
        ENERGY_COOL("energycool"),
        ENERGY_HEAT("energyheat"),
        FULL_POWER("fullpower"),
        FURNACE("furnace"),
        HEATING("heating"),
        MOIST("moist");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SetPointState> {
            /**
             * "AutoChangeOver" gives AUTO_CHANGE_OVER, while "auto_change_over" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(s: String?): SetPointState {
                return entries.firstOrNull {
                    s?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * No lookup and no UNKNOWN entry; toString alone maps each entry to its string.
     */
    enum class SirenDurationType(private val value: String) {
        DEFAULT_DURATION("defaultDuration"),
        DEFAULT_SOUND_PATTERN("defaultSoundPattern");

        override fun toString(): String {
            return this.value
        }
    }

    /**
     * Same shape as SirenDurationType.
     */
    enum class SirenRepetitionType(private val value: String) {
        NO_REPETITION("noRepetition"),
        UNLIMITED("unlimited");

        override fun toString(): String {
            return this.value
        }
    }

    /**
     * Siren volumes with a lookup.
     */
    enum class SirenVolumeType(private val value: String) {
        HIGHEST("highest"),
        STANDARD("standard"),
        MEMORIZED_VOLUME("memorizedVolume"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SirenVolumeType> {
            /**
             * "memorizedvolume" gives MEMORIZED_VOLUME.
             */
            @JvmStatic
            override fun fromString(value: String?): SirenVolumeType {
                return entries.firstOrNull {
                    value?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

    /**
     * Smoke detection pair.
     */
    enum class SmokeStates(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SmokeStates> {
            /**
             * "NotDetected" gives NOT_DETECTED.
             */
            @JvmStatic
            override fun fromString(s: String?): SmokeStates {
                return entries.firstOrNull { s?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * The 1D and 2D values begin with a digit; there is no lookup, so these strings are only
     * produced, never parsed, here.
     */
    enum class SomfyErgonomics(private val value: String) {
        ERGONOMICS_1D("1D"),
        ERGONOMICS_1D_ADVANCED("1Dadvanced"),
        ERGONOMICS_2D("2D"),
        ERGONOMICS_DIMMING("dimming"),
        ERGONOMICS_ON_OFF("onOff"),
        ERGONOMICS_TILT_ONLY("tiltOnly"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }
    }

    /**
     * The fallback entry is DETECTION_UNKNOWN, not UNKNOWN, and every entry carries the DETECTION_
     * prefix.
     */
    enum class TSKIntrusionState(private val value: String) {

        DETECTION_NOT_DETECTED("notDetected"),
        DETECTION_DETECTED("detected"),
        DETECTION_PENDING("pending"),
        DETECTION_SOS("sos"),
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
                // "SOS" gives DETECTION_SOS and "pending" gives DETECTION_PENDING, while null
                // gives DETECTION_UNKNOWN.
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

        /**
         * ECONOMY stores "eco" and FROST_PROTECTION stores "secured", so these entry names differ
         * from their strings.
         */
        AUTO("auto"),
        COMFORT("comfort"),
        ECONOMY("eco"),
        OFF("off"),
        FROST_PROTECTION("secured"),
        MANU("manu"),
        UNKNOWN("");

        /**
         * To string
         *
         * @return
         */
        override fun toString() = value

        companion object : IGetter<SomfyHeatingMode> {

            /**
             * From string
             *
             * @param s
             * @return
             */
            @JvmStatic
            override fun fromString(s: String?): SomfyHeatingMode {
                // "secured" gives FROST_PROTECTION and "eco" gives ECONOMY, while
                // "frostprotection" and "economy" give UNKNOWN.
                return SomfyHeatingMode.values().firstOrNull {
                    it.toString().equals(s, true)
                } ?: UNKNOWN
            }

        }
    }

    enum class ThermostatHeatingMode(private val value: String) {

        /**
         * GEOFENCING and SUDDEN_DROP store strings with a Mode suffix.
         */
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
                // "geofencingMode" gives GEOFENCING, while "geofencing" gives UNKNOWN.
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

        /**
         * Stores only the snake-case command strings, the same as DerogatedType's commandValue.
         */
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
                // "NEXT_MODE" gives NEXT_MODE because case is ignored.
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

        /**
         * Every value carries a Mode suffix.
         */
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
                // "AwayMode" gives AWAY_MODE, while "away" gives UNKNOWN.
                return SomfyThermostatMode.values().firstOrNull { it.toString().equals(value, true) } ?: UNKNOWN
            }

        }

    }

    /**
     * Somfy valve derogated type
     *
     */
    enum class SomfyValveDerogatedType(val value: String, val commandValue: String) {

        /**
         * Same two-string layout as DerogatedType, with toString returning commandValue.
         */
        DATE("date", "date"),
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
                // Matches commandValue through toString: "next_mode" gives NEXT_MODE, while
                // "nextMode" gives UNKNOWN.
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

        /**
         * Same strings as ThermostatHeatingMode, as a separate type.
         */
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
                // "Manual" gives MANUAL.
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

        /**
         * Same strings as VaillantOperatingModeState; PROG and PROGRAM are separate entries.
         */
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
                // "prog" gives PROG and "program" gives PROGRAM, since whole strings are compared.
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

        /**
         * CELSIUS and KELVIN store state names, while FAHRENHEIT stores a plain word.
         */
        UNKNOWN(""),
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
                // Input must equal the full stored string, ignoring case:
                // "core:TemperatureInKelvin" gives KELVIN, while "kelvin" gives UNKNOWN.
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

        /**
         * Thermal configuration with UNKNOWN first.
         */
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
                // "Cooling" gives COOLING.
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
         * Plain enum with no lookup.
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

        /**
         * Two scheduling layouts in camel case.
         */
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
                // "heatingandcoolingcommonscheduling" gives HEATING_AND_COOLING_COMMON_SCHEDULING.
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

        /**
         * No stored strings: an entry's own toString is its inherited name, such as "PARTIAL_1",
         * and the lowercase forms come from the companion's two-argument toString.
         */
        OFF,
        PARTIAL_1,
        PARTIAL_2,
        TOTAL,
        SOS,
        UNKNOWN;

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
                // Every entry is mapped; only UNKNOWN reaches the else branch, which becomes
                // "unknown".
                return when (state) {
                    OFF -> "off"
                    // withZoneValue switches the partial modes to zone labels: toString(PARTIAL_1,
                    // true) is "zone1" and toString(PARTIAL_1) is "partial1"; OFF, TOTAL and SOS
                    // ignore the flag.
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
                // Exact, case-sensitive match against both label sets, so output from toString,
                // with or without zone labels, parses back to the same entry; "Total" and
                // "partial" give UNKNOWN.
                return when (mode) {

                    // Null is handled as its own branch, before any string comparison.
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
         * No lookup; toString only.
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

    /**
     * getterStateName holds a zwave: state name for eleven of the entries; HEAT, for example,
     * pairs with "zwave:SetPointHeatingValueState". Lookup never reads it.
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
        /**
         * RESUME stores upper case, unlike the other values, so toString prints "RESUME", while
         * fromString still accepts "resume".
         */
        RESUME("RESUME", ""),
        HEATING("heating", ""),
        PRECOOLING("precooling", ""),
        SLEEP("sleep", "");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<ThermostatState> {
            @JvmStatic
            override fun fromString(s: String?): ThermostatState {
                // Case-insensitive scan of stored values: "AutoChangeOver" gives AUTO_CHANGE_OVER,
                // while a getterStateName such as "zwave:SetPointDryValueState" gives UNKNOWN.
                return ThermostatState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class TorqueModeState(private val value: String) {
        /**
         * Torque modes with UNKNOWN first.
         */
        UNKNOWN(""),
        LOW("low"),
        HIGH("high");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TorqueModeState> {
            /**
             * Expression-bodied form of the same value scan: "HIGH" gives HIGH and null gives
             * UNKNOWN.
             */
            @JvmStatic
            public override fun fromString(value: String?):TorqueModeState = TorqueModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) } ?: UNKNOWN

        }
    }

    public enum class TowelDryerOperatingState(private val value: String) {
        /**
         * STAND_BY stores "standby".
         */
        UNKNOWN(""),
        STAND_BY("standby"),
        AUTO("auto"),
        INTERNAL("internal"),
        EXTERNAL("external");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TowelDryerOperatingState> {
            /**
             * "StandBy" gives STAND_BY, while "stand_by" gives UNKNOWN.
             */
            @JvmStatic
            override fun fromString(s: String?): TowelDryerOperatingState {
                return TowelDryerOperatingState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class TowelDryerTemporaryState(private val value: String) {
        /**
         * Temporary towel dryer states in camel case.
         */
        UNKNOWN(""),
        PERMANENT_HEATING("permanentHeating"),
        BOOST("boost"),
        DRYING("drying");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<TowelDryerTemporaryState> {
            /**
             * "permanentheating" gives PERMANENT_HEATING.
             */
            @JvmStatic
            override fun fromString(s: String?): TowelDryerTemporaryState {
                return TowelDryerTemporaryState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VaillantOperatingModeState(private val value: String) {
        /**
         * Same strings as SomfyValveOperatingMode, as a separate type.
         */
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
            /**
             * "AntiFreeze" gives ANTI_FREEZE.
             */
            @JvmStatic
            public override fun fromString(value: String?): VaillantOperatingModeState {
                return VaillantOperatingModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VaillantSystemMode(private val value: String) {
        /**
         * FROSTGUARD is stored as one word.
         */
        FROSTGUARD("frostguard"),
        SUMMER("summer"),
        WINTER("winter"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VaillantSystemMode> {
            /**
             * "frostguard" gives FROSTGUARD, while "frost_guard" gives UNKNOWN.
             */
            @JvmStatic
            public override fun fromString(value: String?): VaillantSystemMode {
                return VaillantSystemMode::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class VentilationState(private val value: String) {
        /**
         * LOW, MEDIUM and HIGH store the abbreviations "lo", "med" and "hi"; fromString also
         * accepts the long words.
         */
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
                // Loops over all entries, but the alias checks inside do not depend on the loop
                // entry, so an alias returns on the first pass. Other inputs match whichever
                // entry's value equals them, and a null s skips the let block on every pass and
                // ends at UNKNOWN.
                VentilationState.values().forEach { state ->
                    s?.let {
                        // "Low" and "LO" give LOW, and "MEDIUM" gives MEDIUM, all on the first
                        // pass.
                        if (it.equals("low", true) || it.equals("lo", true)) return VentilationState.LOW
                        if (it.equals("medium", true) || it.equals("med", true)) return VentilationState.MEDIUM
                        if (it.equals("high", true) || it.equals("hi", true)) return VentilationState.HIGH
                        // "silent" fails the aliases and AUTO on the first pass, then matches
                        // SILENT's value on the second.
                        if (it.equals(state.value, true)) return state
                    }
                }
                return VentilationState.UNKNOWN
            }
        }
    }

    public enum class VibrationState(private val value: String) {
        /**
         * Vibration detection pair.
         */
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<VibrationState> {
            /**
             * "detected" gives DETECTED.
             */
            @JvmStatic
            public override fun fromString(s: String?):  VibrationState = VibrationState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) } ?: UNKNOWN
        }
    }

    public enum class WaterDetectionState(private val value: String) {
        /**
         * Water detection pair.
         */
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<WaterDetectionState> {
            /**
             * "NOTDETECTED" gives NOT_DETECTED.
             */
            @JvmStatic
            override fun fromString(s: String?): WaterDetectionState {
                return WaterDetectionState::class.java.enumConstants?.firstOrNull { e -> s.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    public enum class WifiModeState(private val value: String) {
        /**
         * ACCESS_POINT stores "accesspoint".
         */
        ACCESS_POINT("accesspoint"),
        INFRASTRUCTURE("infrastructure"),
        DISCONNECTED("disconnected"),
        UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<WifiModeState> {
            /**
             * "AccessPoint" gives ACCESS_POINT, while "access_point" gives UNKNOWN.
             */
            @JvmStatic
            public override fun fromString(value: String?): WifiModeState {
                return WifiModeState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), true) }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Plain handle positions with no stored strings.
     */
    public enum class WindowHandleState {
        OPENED,
        CLOSED,
        TILTED, // open with a low opening
        UNKNOWN
    }

    /**
     * HOME_SECURE stores "homesecure", and fromString also maps "daylocked" to it.
     */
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
                // Same loop-with-alias shape as VentilationState: the alias test returns
                // HOME_SECURE on the first pass; otherwise the first entry whose value equals the
                // text wins, and null text gives UNKNOWN.
                WindowLockState.values().forEach { state ->
                    text?.let {
                        // "DayLocked" gives HOME_SECURE on the first pass, while "Secured" gives
                        // SECURED on the last pass.
                        if (it.equals("homesecure", true) || it.equals("daylocked", true)) return WindowLockState.HOME_SECURE
                        if (it.equals(state.value, true)) return state
                    }
                }
                return WindowLockState.UNKNOWN
            }
        }
    }

    /**
     * Update states, with error subtypes in hyphenated lowercase.
     */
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
                // Passes false for ignoreCase, so unlike most lookups here this one is
                // case-sensitive: "inProgress" gives IN_PROGRESS, "inprogress" gives UNKNOWN, and
                // "error" gives ERROR rather than any error- entry.
                return ZigbeeUpdateState::class.java.enumConstants?.firstOrNull { e -> value.equals(e.toString(), false) }
                    ?: UNKNOWN
            }
        }
    }
}
