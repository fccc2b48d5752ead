package com.drarefen.epos.device.annotation

/**
 * Marks a function that maps a command list to the device states those commands will set.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class DeviceStateFromCommand
