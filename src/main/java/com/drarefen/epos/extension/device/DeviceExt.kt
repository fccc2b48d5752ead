package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.enums.DeviceStatusColor
import com.drarefen.epos.models.local.DeviceUrl
import com.drarefen.epos.models.local.deviceAddress
import com.drarefen.epos.models.local.deviceGateway
import com.drarefen.epos.models.local.deviceNode
import com.drarefen.epos.models.local.deviceSubSystem

/*
 * The device URL reads (scheme://gateway/address[#subsystem]) come from models.local.DeviceUrl;
 * the rest reads the device's states, attributes and definition.
 */

/** The gateway id of the device URL, or null when the URL has no gateway part. */
fun Device.getDeviceGateway(): String? = try {
    DeviceUrl(deviceUrl).deviceGateway
} catch (e: IndexOutOfBoundsException) {
    null
}

fun Device.getDeviceNode(): String = DeviceUrl(deviceUrl).deviceNode

fun Device.getDeviceSubSystem(): String = DeviceUrl(deviceUrl).deviceSubSystem

fun Device.getDeviceAddress(): String = DeviceUrl(deviceUrl).deviceAddress

/** The place the device is in, then the zones it belongs to. */
fun Device.getAllAreaOIDS(): List<String?> = listOf<String?>(placeOID) + zoneOIDList

/** Seconds left on the priority lock; 0 when there is none. */
fun Device.getLockTimer(): Int = "core:PriorityLockTimerState".stateValue(this).toIntOrNull() ?: 0

fun Device.isLockedByTimer(): Boolean = getLockTimer() > 0

fun Device.getLockOrigin(): EPOSDevicesStates.LockOrigin =
    EPOSDevicesStates.LockOrigin.fromString("core:PriorityLockOriginatorState".stateValue(this))

fun Device.getPriorityLockLevel(): EPOSDevicesStates.PriorityLockLevelState =
    EPOSDevicesStates.PriorityLockLevelState.fromString("core:PriorityLockLevelState".stateValue(this))

fun Device.getTemperatureMeasuredType(): EPOSDevicesStates.TemperatureMeasuredType =
    EPOSDevicesStates.TemperatureMeasuredType.fromString("core:MeasuredValueType".attributeValue(this))

/** "4T" motors have controllable names that contain "4T". */
fun Device.is4TDevice(): Boolean = controllable.contains("4T")

/** Do-it-yourself products carry a "DIY" UI profile. */
fun Device.isDIY(): Boolean = uiProfiles.any { it.contains("DIY", ignoreCase = true) }

/** Whether the device accepts one of the commands Device.startIdentify sends. */
fun Device.isIdentificationAvailable(): Boolean = canApplyCommand("wink") || canApplyCommand("startIdentify")

/** An empty failure or "NO_FAILURE" counts as success, as in Device.setExecutingAtTime. */
fun Device.isLastExecutionSuccess(): Boolean = failureType.isNullOrEmpty() || failureType == "NO_FAILURE"

fun Device.isStatusStateUnAvailable(): Boolean =
    "core:StatusState".stateValue(this).equals("unavailable", ignoreCase = true)

fun Device.getCurrentDeviceStatusColor(): DeviceStatusColor? = when {
    !isAvailable || isStatusStateUnAvailable() -> DeviceStatusColor.RED
    !isLastExecutionSuccess() -> DeviceStatusColor.ORANGE
    else -> DeviceStatusColor.GREEN
}
