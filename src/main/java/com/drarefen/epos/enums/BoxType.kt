package com.drarefen.epos.enums

import com.drarefen.epos.models.Gateway

/**
 * Kind of box a gateway is, from its type; [pinTemplate] matches the box's pin (its gateway id).
 */
enum class BoxType(val type: Int?, val pinTemplate: Regex = GATEWAY_PIN) {
    /**
     * The OVP gateway (Hi-box).
     */
    OVPGateway(44),
    NetatmoSystem(null),
    MullerByNetatmoSystem(null),
    Unknown(null);

    companion object {
        private val GATEWAY_PIN get() = Regex("\\d{4}-\\d{4}-\\d{4}")

        @JvmStatic
        fun fromGateway(gateway: Gateway?): BoxType =
            gateway?.let { g -> values().firstOrNull { it.type != null && it.type == g.type } } ?: Unknown

        /**
         * The box type and the gateway's sub-type (0 without a gateway).
         */
        @JvmStatic
        fun fromTypeAndSubType(gateway: Gateway?): Pair<BoxType, Int> =
            Pair(fromGateway(gateway), gateway?.subType ?: 0)
    }
}
