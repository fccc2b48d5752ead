package com.drarefen.epos.extension.device

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.DeviceAttribute
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 * The device's state with this name (case ignored), or null.
 */
fun String.state(device: Device): DeviceState? =
    synchronized(device) { device.deviceStates.firstOrNull { it.name.equals(this, ignoreCase = true) } }

/**
 * The value of the device's state with this name, or [default] when it has none.
 */
fun String.stateValue(device: Device, default: String = ""): String = state(device)?.value ?: default

/**
 * The value of the device's state with this name read as [default]'s type, or default.value when
 * the state is missing, empty or does not parse.
 */
fun <T> String.stateValue(device: Device, default: EPConstant<T>): T =
    state(device)?.value.convert(default)

fun Device.stateValue(name: String, default: String = ""): String = name.stateValue(this, default)

fun <T> Device.stateValue(name: String, default: EPConstant<T>): T = name.stateValue(this, default)

/**
 * The state with this name among those the action is expected to set on the device, or null.
 */
fun String.stateFrom(device: Device, action: Action?): DeviceState? =
    device.getStateFromAction(action).firstOrNull { it.name.equals(this, ignoreCase = true) }

fun String.stateValueFrom(device: Device, action: Action?): String = stateFrom(device, action)?.value ?: ""

/**
 * The device's attribute with this name (case ignored), or null.
 */
fun String.attribute(device: Device): DeviceAttribute? =
    synchronized(device) { device.deviceAttributes.firstOrNull { it.name.equals(this, ignoreCase = true) } }

fun String.attributeValue(device: Device, default: String = ""): String = attribute(device)?.value ?: default

fun <T> String.attributeValue(device: Device, default: EPConstant<T>): T = attribute(device)?.value.convert(default)

fun Device.attributeValue(name: String, default: String = ""): String = name.attributeValue(this, default)

fun <T> Device.attributeValue(name: String, default: EPConstant<T>): T = name.attributeValue(this, default)

/**
 * The state's value as a whole number (a decimal is truncated); 0 for a missing or non-numeric
 * state.
 */
fun DeviceState?.toInt(): Int = this?.value?.toFloatOrNull()?.toInt() ?: 0

/**
 * This text as a JSON object, or [default] when it is null or not a JSON object.
 */
fun String?.toSafeJSONObject(default: JSONObject = JSONObject()): JSONObject =
    try {
        if (this == null) default else JSONObject(this)
    } catch (e: Exception) {
        default
    }

@Suppress("UNCHECKED_CAST")
private fun <T> String?.convert(default: EPConstant<T>): T {
    if (isNullOrEmpty()) return default.value
    return when (default.value) {
        is Int -> toIntOrNull() ?: toFloatOrNull()?.toInt()
        is Float -> toFloatOrNull()
        else -> this
    } as T? ?: default.value
}
