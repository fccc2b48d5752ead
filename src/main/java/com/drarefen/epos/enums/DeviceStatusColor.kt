package com.drarefen.epos.enums

/**
 * Colour of a device's status badge: available and fine, in trouble, or unreachable.
 */
enum class DeviceStatusColor {
    GREEN,
    ORANGE,
    RED
}
