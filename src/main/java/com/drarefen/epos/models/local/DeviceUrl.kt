/*
 * Wraps a device URL string as its own type. The parsing accessors are in DeviceUrlKt.
 */
package com.drarefen.epos.models.local

@JvmInline
value class DeviceUrl constructor(val url: String)
