package com.drarefen.epos.device

/**
 * Represents all the EPOSDevice states
 */
public interface EPOSDevicesStates {

    public enum class HueLampType(private val value: String) {

        HUE_BLOOM("bloom"), HUE_LAMP("bulb"), HUE_STRIP("lightStrip"),
        HUE_SPOT("spot"), HUE_PHOENIX("phoenix"), HUE_BEYOND_DOWN("down"),
        HUE_BEYOND_UP("up"), HUE_GO("go"), HUE_CANDLE("candle"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HueLampType> {
            @JvmStatic
            override fun fromString(s: String?): HueLampType {
                // A null s makes the predicate false for every entry, so null gives UNKNOWN.
                // "Bulb" and "BULB" both give HUE_LAMP.
                return values().find { s?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    public enum class LockStates(private val value: String) {
        LOCKED("locked"), UNLOCKED("unlocked"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<LockStates> {
            @JvmStatic
            override fun fromString(value: String?): LockStates {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }

    }

    /**
     * Entries whose value is "" print as an empty string and are never returned by fromString for
     * a non-empty input, because no other text can equal "".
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
            @JvmStatic
            override fun fromString(s: String?): LockOrigin {
                // Any text that matches no non-empty value, including null, falls back to
                // LockOriginNone, not UNKNOWN.
                return values().find { s?.equals(it.toString(), true) ?: false } ?: LockOriginNone
            }
        }

    }

    /**
     * Each fromString in this file matches case-insensitively against toString and returns a
     * fallback entry instead of throwing on null or unmatched text.
     */
    public interface IGetter<E : Enum<E>> {
        public fun fromString(value: String?): E
    }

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
            @JvmStatic
            override fun fromString(value: String?): IHMTypeState {
                // firstOrNull behaves the same as find here. The first entry whose value equals
                // the input ignoring case wins. An empty string can match only UNKNOWN, the sole
                // empty value.
                return values().firstOrNull { value?.equals(it.toString(), true) ?: false }
                    ?: UNKNOWN
            }
        }
    }

    /**
     * toString returns commandName, so fromString matches command names such as "getMediaInfo",
     * never the eventName. GET_ALL_PLAYING_INFO has an empty eventName.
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
            @JvmStatic
            override fun fromString(value: String?): MediaRendererInfoRequest {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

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
            @JvmStatic
            override fun fromString(value: String?): MediaRendererAction {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * Values keep mixed casing such as "Set" and "Play" because toString returns them unchanged.
     * fromString still ignores case, so "play" and "PLAY" both give PLAY.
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
            @JvmStatic
            override fun fromString(value: String?): MediaRendererCurrentAction {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    public enum class MaintenanceBatteryState(private val value: String) {
        ABSENCE("absence"), LOW("low"), NORMAL("normal"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<MaintenanceBatteryState> {
            @JvmStatic
            override fun fromString(s: String?): MaintenanceBatteryState {
                return values().find { s?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    public enum class HygrothermalComfortState(private val value: String) {
        BAD("bad"), ERROR("error"), GOOD("good"), MEDIUM("medium"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HygrothermalComfortState> {
            @JvmStatic
            override fun fromString(value: String?): HygrothermalComfortState {
                return values().find { value?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    /**
     * This enum has no value string and no fromString, so its toString is the constant name, for
     * example "CT".
     */
    public enum class HueColorState {
        CT, HS, UNKNOWN;
    }

    public companion object {
        /**
         * 0x5F is 95 in decimal.
         */
        public const val ROCKER_VALUE: Int = 0x5F
    }

    public enum class HitachiAirToWaterState(private val value: String) {
        AUTO("auto"), MANU("manu"), HOLIDAYS("holidays"), OFF("off"), ECO("eco"),
        COMFORT("comfort"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiAirToWaterState> {
            @JvmStatic
            override fun fromString(name: String?): HitachiAirToWaterState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }

    }

    /**
     * This enum has no value string and no fromString, so toString returns constant names such as
     * "COOL_THERMO_ON".
     */
    public enum class HitachiAirWaterMainComponentState {
        UNKNOWN, AUTO, MANU, ALARM, COOL_DEMAND_OFF, COOL_THERMO_OFF, COOL_THERMO_ON, DHW_OFF,
        HEAT_DEMAND_OFF, HEAT_THERMO_OFF, HEAT_THERMO_ON, OFF, SWP_OFF, NO_COMMUNICATION,
        COMFORT, ECO, NO, AVAILABLE, NOT_AVAILABLE, HOLIDAYS,
        NORMAL, TIMER, BLOCK, COOL, HEAT, RUN, STOP
    }

    /**
     * This enum has no value string and no fromString, so toString returns constant names such as
     * "GRADIENT".
     */
    public enum class HitachiAirWaterHeatPumpState {
        AUTO, MANU, RUN, STOP, FIX, GRADIENT, NO, POINTS, UNKNOWN
    }

    public enum class HitachiDHWState(private val value: String) {
        /**
         * HIGH_DEMAND matches only text containing the space, "high demand". "high_demand" and
         * "highDemand" give UNKNOWN.
         */
        RUN("run"), STOP("stop"), HIGH_DEMAND("high demand"),
        STANDARD("standard"), OFF("off"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiDHWState> {
            @JvmStatic
            override fun fromString(name: String?): HitachiDHWState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    public enum class HitachiSwimmingPoolState(private val value: String) {
        RUN("run"), STOP("stop"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiSwimmingPoolState> {
            @JvmStatic
            override fun fromString(name: String?): HitachiSwimmingPoolState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }

    public enum class HitachiSwingState(private val value: String) {
        HORIZONTAL("horizontal"), VERTICAL("vertical"), BOTH("both"),
        STOP("stop"), UNKNOWN("");

        override fun toString(): String {
            return value
        }

        public companion object : IGetter<HitachiSwingState> {
            @JvmStatic
            override fun fromString(name: String?): HitachiSwingState {
                return values().find { name?.equals(it.toString(), true) ?: false } ?: UNKNOWN
            }
        }
    }
}
