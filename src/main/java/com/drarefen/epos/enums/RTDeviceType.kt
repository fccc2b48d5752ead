package com.drarefen.epos.enums

/**
 * A remote-controlled device type, known by its widget name.
 */
interface RTDeviceType {
    val widget: String
}
