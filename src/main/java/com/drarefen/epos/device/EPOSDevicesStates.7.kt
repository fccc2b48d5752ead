package com.drarefen.epos.device

// State enums with their string values; most offer a case-insensitive lookup
// by value that falls back to UNKNOWN.
interface EPOSDevicesStates {
    companion object {
        const val ROCKER_VALUE = 95
    }

    /**
     * Implemented by each enum's companion, so generic code can resolve a string to any of these
     * enums through the companion object.
     */
    interface IGetter<E : Enum<E>> {
        fun fromString(value: String?): E
    }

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

        /**
         * Returns the stored value instead of the constant name; fromString and callers that build
         * strings from these states depend on this.
         */
        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<PriorityLockLevelState> {
            /**
             * Lets Java callers write PriorityLockLevelState.fromString(...) without going through
             * Companion.
             */
            @JvmStatic
            override fun fromString(text: String?): PriorityLockLevelState {
                // Matches on toString(), so changing or removing the toString() override changes
                // what this accepts. A null text never matches and returns UNKNOWN; an empty text
                // matches UNKNOWN's empty value directly.
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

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
            @JvmStatic
            override fun fromString(text: String?): PriorityLockOriginatorState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * UNKNOWN is declared last here, unlike PriorityLockLevelState; code relying on ordinal() or
     * entries order sees different positions across these enums.
     */
    enum class QubinoRollerShutterOperatingModeState(private val value: String) {
        SHUTTER("shutter"),
        VENETIAN("venetian"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<QubinoRollerShutterOperatingModeState> {
            @JvmStatic
            override fun fromString(s: String?): QubinoRollerShutterOperatingModeState {
                // firstOrNull returns the first entry in declaration order, so if two entries ever
                // shared a value (ignoring case), the later one could never be returned.
                return entries.firstOrNull {
                    s?.equals(
                        it.toString(),
                        ignoreCase = true
                    ) == true
                } ?: UNKNOWN
            }
        }
    }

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
            @JvmStatic
            override fun fromString(text: String?): RAMSESModeState {
                return entries.firstOrNull { text?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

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
            @JvmStatic
            override fun fromString(value: String?): RSSIQualityState {
                return entries.firstOrNull { value?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Has no stored values and no lookup, so toString() here is the constant name, e.g. "UP".
     */
    enum class RTSState { UP, DOWN, MY, CYCLE, UNKNOWN }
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

    enum class RainState(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<RainState> {
            @JvmStatic
            override fun fromString(rainState: String?): RainState {
                return entries.firstOrNull { rainState?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    enum class SIMCardConnectivityState(private val value: String) {
        OFFLINE("offline"),
        ONLINE("online"),
        /**
         * Lookup compares against this stored spelling (case-insensitive), so only "registred"
         * maps to REGISTERED; any other spelling falls back to UNKNOWN.
         */
        REGISTERED("registred"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SIMCardConnectivityState> {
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

    enum class SIMCardStatusState(private val value: String) {
        /**
         * The stored value is "OK", so toString() yields upper case, while fromString still
         * accepts "ok" because the comparison ignores case.
         */
        OK("ok".uppercase()),
        NOK("nok".uppercase()),
        IN_PROGRESS("inProgress"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SIMCardStatusState> {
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
     * Has no fromString and no UNKNOWN entry, so it is only turned into strings, never parsed.
     */
    enum class SirenDurationType(private val value: String) {
        DEFAULT_DURATION("defaultDuration"),
        DEFAULT_SOUND_PATTERN("defaultSoundPattern");

        override fun toString(): String {
            return this.value
        }
    }

    /**
     * Like SirenDurationType, has no lookup and no UNKNOWN fallback.
     */
    enum class SirenRepetitionType(private val value: String) {
        NO_REPETITION("noRepetition"),
        UNLIMITED("unlimited");

        override fun toString(): String {
            return this.value
        }
    }

    enum class SirenVolumeType(private val value: String) {
        HIGHEST("highest"),
        STANDARD("standard"),
        MEMORIZED_VOLUME("memorizedVolume"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SirenVolumeType> {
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

    enum class SmokeStates(private val value: String) {
        DETECTED("detected"),
        NOT_DETECTED("notDetected"),
        UNKNOWN("");

        override fun toString(): String {
            return this.value
        }

        companion object : IGetter<SmokeStates> {
            @JvmStatic
            override fun fromString(s: String?): SmokeStates {
                return entries.firstOrNull { s?.equals(it.toString(), ignoreCase = true) == true }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * Has an UNKNOWN entry but no fromString, so parsing must compare against toString()
     * elsewhere; values such as "1D" start with a digit and differ from the constant names.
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

}
