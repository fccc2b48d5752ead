package com.drarefen.epos.models

import java.net.URI
import java.net.URISyntaxException

/**
 * Device protocols, identified by id and by device url scheme.
 */
enum class Protocol(val id: Int, val protocolString: String) {
    UNKNOWN(-1, ""),
    ARISTON(49, "ariston"),
    AUGUST(59, "august"),
    AURORA(34, "aurora"),
    AXIS(9, "axis"),
    BFT(47, "bft"),
    CAMERA(13, "camera"),
    /**
     * Several ids and strings are declared twice; fromId and fromString return the first one
     * declared (CAMERA, not Camera), so reordering changes lookups.
     */
    Camera(13, "camera"),
    DEDIETRICHSTC(58, "dedietrichstc"),
    EEBUS(18, "eebus"),
    ELIOT(45, "eliot"),
    EN_OCEAN(7, "enocean"),
    EnOcean(7, "enocean"),
    HLRR_WIFI(31, "hlrrwifi"),
    HOMEKIT(48, "homekit"),
    HOME_SECURE(28, "homesecure"),
    HUE(22, "hue"),
    IDEAL_RF(33, "idealrf"),
    INTERNAL(29, "internal"),
    IO(1, "io"),
    IO_SWF(26, "ioswf"),
    JAGA(16, "jaga"),
    Jaga(16, "jaga"),
    JSW(30, "jsw"),
    KNX(21, "knx"),
    LPB(17, "lpb"),
    MEDIABUS(12, "mediabus"),
    META(15, "meta"),
    Meta(15, "meta"),
    MODBUS(20, "modbus"),
    MODBUSLINK(44, "modbuslink"),
    MYFOX(25, "myfox"),
    NEST(41, "nest"),
    NETATMO(38, "netatmo"),
    OPENDOORS(35, "opendoors"),
    OVP(14, "ovp"),
    OGP(56, "ogp"),
    OGCP(62, "ogcp"),
    PROFALUX_868(50, "profalux868"),
    RAMSES(6, "ramses"),
    Ramses(6, "ramses"),
    RTD(5, "rtd"),
    RTDS(11, "rtds"),
    RTN(36, "rtn"),
    RTS(2, "rts"),
    RTW(46, "rtw"),
    SAUTER_SVC(55, "sautersvc"),
    SAUTER_IPC(32, "sauteripc"),
    SOMFY_THERMOSTAT(39, "somfythermostat"),
    SONOS(52, "sonos"),
    UPNP_CONTROL(43, "upnpcontrol"),
    URMET(42, "urmet"),
    VAILLANT(37, "vaillant"),
    VERISURE(23, "verisure"),
    WAVENIS(10, "wavenis"),
    WISER(54, "wiser"),
    WMBUS(19, "wmbus"),
    X10(4, "x10"),
    XCOMFORT(40, "xcomfort"),
    YOKIS(27, "yokis"),
    ZIGBEE(3, "zigbee"),
    Zigbee(3, "zigbee"),
    ZWAVE(8, "zwave"),
    ZWave(8, "zwave");


    companion object {
        /**
         * Retrieve a protocol from a device (soc, element) url
         */
        @JvmStatic
        fun fromDeviceUrl(deviceUrl: String): Protocol {
            try {
                val uri = URI(deviceUrl)
                // A url with no scheme gives a null scheme, which matches no protocolString and
                // falls back to UNKNOWN.
                return fromString(uri.scheme)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

            return UNKNOWN
        }

        /**
         * Retrieve a Protocol from an Id
         */
        @JvmStatic
        fun fromId(id: Int): Protocol {
            // Linear scan; an unmatched id such as 0 yields UNKNOWN.
            return values().firstOrNull {
                it.id == id
            } ?: UNKNOWN
        }

        /**
         * Retrieve a protocol from a protocol string
         */
        @JvmStatic
        fun fromString(protocol: String?): Protocol {
            return values().firstOrNull {
                // An empty string matches UNKNOWN's own protocolString.
                it.protocolString == protocol
            } ?: UNKNOWN
        }

        /**
         * Check if the device url is compatible with another protocol.
         * This methods is not absolute. If a device url does not use a protocol, to have a string in front of the "://" (ex mediabus://123abc) the method will try to parse the url or look for the protocol prefix in the string.
         */
        @JvmStatic
        fun isProtocol(deviceUrl: String?, protocol: Protocol): Boolean {
            return isProtocol(deviceUrl, protocol.protocolString)
        }

        /**
         * Check if the device url is compatible with any of the protocols
         *
         * @see isProtocol
         */
        @JvmStatic
        fun isProtocol(deviceUrl: String?, vararg protocols: Protocol): Boolean {
            if (deviceUrl == null) return false
            // An empty protocols list always yields false.
            return protocols.any { isProtocol(deviceUrl, it) }
        }

        /**
         * Check if the device url is compatible with a string protocol (native mode)
         *
         * @see isProtocol
         */
        @JvmStatic
        fun isProtocol(deviceUrl: String?, protocolString: String): Boolean {
            if (deviceUrl == null) return false

            // Compare the parsed scheme first; fall back to a prefix check when the url cannot be parsed
            try {
                val uri = URI(deviceUrl)
                // Case-sensitive comparison. A url that parses but has no scheme returns false
                // here without trying the prefix check.
                return uri.scheme == protocolString
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

            return deviceUrl.startsWith("$protocolString://")
        }
    }

    override fun toString(): String {
        // Duplicate constants print the same text, and UNKNOWN prints an empty string.
        return protocolString
    }
}
