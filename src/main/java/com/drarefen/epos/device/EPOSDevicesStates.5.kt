package com.drarefen.epos.device

// Device state enums and their lookup helpers, plus the shared lookup interface and the constant holder.
@Suppress("EnumEntryName")
interface EPOSDevicesStates {

    /**
     * Each state enum's companion implements this, so a companion can be passed where a generic
     * string-to-state parser is needed. The lookups below never throw: null or unmatched text
     * gives UNKNOWN.
     */
    interface IGetter<out E : Enum<E>> {
        fun fromString(value: String?): E
    }

    /*****   Enums   *****/

    enum class MediaRendererTransportState(private val value: String) {
        STOPPED("STOPPED"),
        PAUSED_PLAYBACK("PAUSED_PLAYBACK"),
        PAUSED_RECORDING("PAUSED_RECORDING"),
        /**
         * Unlike its siblings this wire value is lowercase. Matching ignores case, so "PLAYING"
         * still parses, but toString returns "playing".
         */
        PLAYING("playing"),
        RECORDING("RECORDING"),
        TRANSITIONING("TRANSITIONING"),
        NO_MEDIA_PRESENT("NO_MEDIA_PRESENT"),
        UNKNOWN("");

        companion object : IGetter<MediaRendererTransportState> {
            /**
             * Lets Java callers write MediaRendererTransportState.fromString(...) without going
             * through Companion.
             */
            @JvmStatic
            override fun fromString(value: String?): MediaRendererTransportState {
                // Compares against toString(), which is the wire value, ignoring case. The first
                // entry in declaration order wins, so order matters wherever two entries share a
                // value.
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class MemorizeLightIntensity(private val value: String) {
        /**
         * USER_SET and UNKNOWN share the empty value and USER_SET is declared first, so "" parses
         * to USER_SET. Only null or unmatched text gives UNKNOWN.
         */
        USER_SET(""),
        MEMORIZED_1("memorized1"),
        MEMORIZED_2("memorized2"),
        MEMORIZED_3("memorized3"),
        UNKNOWN("");

        companion object : IGetter<MemorizeLightIntensity> {
            @JvmStatic
            override fun fromString(value: String?): MemorizeLightIntensity {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class MotionState(private val value: String) {
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        companion object : IGetter<MotionState> {
            @JvmStatic
            override fun fromString(value: String?): MotionState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class MovingStoppedState(private val value: String) {
        UNKNOWN(""),
        MOVING("moving"),
        /**
         * Stored as "stopped". The lookup ignores case, so "STOPPED" parses as well.
         */
        STOPPED("STOPPED".toLowerCase()),
        ;

        companion object : IGetter<MovingStoppedState> {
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
     * Unlike the other states here, this has no string values and no IGetter companion.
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

    enum class MyFoxAlarmState(private val value: String) {
        ARMED("armed"),
        DISARMED("disarmed"),
        PARTIAL("partial"),
        UNKNOWN("");

        companion object : IGetter<MyFoxAlarmState> {
            @JvmStatic
            override fun fromString(name: String?): MyFoxAlarmState {
                return values().firstOrNull { name.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class NestOperatingMode(private val value: String) {
        OFF("off"),
        ECO("eco"),
        HEAT("heat"),
        UNKNOWN("");

        companion object : IGetter<NestOperatingMode> {
            @JvmStatic
            override fun fromString(value: String?): NestOperatingMode {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class NetatmoOperatingModeState(private val value: String) {
        PROGRAM("program"),
        AWAY("away"),
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        MAX("max"),
        HOME("home"),
        NORMAL("normal"),
        MANUAL("manual"),
        /**
         * Here UNKNOWN carries "unknown", so that text parses to UNKNOWN and toString emits
         * "unknown" rather than an empty string.
         */
        UNKNOWN("unknown");

        companion object : IGetter<NetatmoOperatingModeState> {
            @JvmStatic
            override fun fromString(value: String?): NetatmoOperatingModeState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        /**
         * FROST_PROTECTION passes both this check and isValidForSetOperationMode.
         */
        fun isValidForHomeSetOperationMode(): Boolean {
            return this == PROGRAM || this == AWAY || this == FROST_PROTECTION
        }

        fun isValidForSetOperationMode(): Boolean {
            return (this == MANUAL) or (this == NORMAL) or (this == FROST_PROTECTION)
        }

        override fun toString(): String {
            return value
        }
    }


    enum class NetatmoPilotWireModeState(private val value: String) {
        AWAY("away"),
        COMFORT("comfort"),
        FROST_PROTECTION("frostprotection"),
        OFF("off"),
        UNKNOWN("");

        companion object : IGetter<NetatmoPilotWireModeState> {
            /**
             * The aliases "frost_guard" and "stand_by" are matched exactly, with case, before the
             * case-insensitive lookup. So "FROST_GUARD" gives UNKNOWN.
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

    enum class OccupancyActivationState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        companion object : IGetter<OccupancyActivationState> {
            @JvmStatic
            override fun fromString(value: String?): OccupancyActivationState {
                return OccupancyActivationState.values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class OccupancySensorStatusState(private val value: String) {
        ACTIVE("active"),
        INACTIVE("inactive"),
        UNKNOWN("");

        companion object : IGetter<OccupancySensorStatusState> {
            @JvmStatic
            override fun fromString(value: String?): OccupancySensorStatusState {
                return OccupancySensorStatusState.values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class OccupancyState(private val value: String) {
        UNKNOWN(""),
        NO_PERSON("noPersonInside"),
        PERSON_IN("personInside");

        companion object : IGetter<OccupancyState> {
            @JvmStatic
            override fun fromString(value: String?): OccupancyState {
                return values().firstOrNull { value.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

    enum class OnOffState(private val value: String) {
        /**
         * UNKNOWN holds "", so empty input parses to UNKNOWN.
         */
        UNKNOWN(""),
        ON("on"),
        OFF("off");

        companion object : IGetter<OnOffState> {
            @JvmStatic
            override fun fromString(s: String?): OnOffState {
                return values().firstOrNull { s.equals(it.toString(), true) } ?: UNKNOWN
            }
        }

        override fun toString(): String {
            return value
        }
    }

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
         * Returns "opened" or "closed", which fromString maps back to the same entry.
         */
        override fun toString(): String {
            return value
        }

        companion object : IGetter<OpenCloseStates> {
            /**
             * Unlike the other lookups this one is case-sensitive. It accepts both "open"/"opened"
             * and "close"/"closed"; anything else, including null, is UNKNOWN.
             */
            @JvmStatic
            override fun fromString(s: String?) = when (s) {
                "opened", "open" -> OPEN
                "closed", "close" -> CLOSE
                else -> UNKNOWN
            }
        }
    }

    enum class OpenClosedPartialState(private val value: String) {
        CLOSED("closed"),
        /**
         * The wire value is "open", so "opened" parses to UNKNOWN here, unlike in OpenCloseStates.
         */
        OPENED("open"),
        PARTIAL("partial"),
        UNKNOWN("");

        companion object : IGetter<OpenClosedPartialState> {
            @JvmStatic
            override fun fromString(s: String?) =
                values().firstOrNull { s.equals(it.toString(), true) } ?: UNKNOWN
        }

        override fun toString(): String {
            return value
        }
    }

    /*****   Constants   *****/

    companion object {
        const val ROCKER_VALUE = 95
    }
}
