/*
 * DeviceManager extensions that start the not-up-to-date device request and fetch a device by URL
 * cast to the caller's type.
 */
package com.drarefen.epos.extension.manager

import com.drarefen.epos.device.Device
import com.drarefen.epos.extension.request
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.request
import com.drarefen.epos.models.EPError
import com.drarefen.epos.provider.device.EPDeviceRequest
import com.drarefen.epos.requests.EPRequest

fun DeviceManager.getDeviceNotUpToDate(
    success: ((String) -> Unit) = {},
    error: (EPRequest.Error?, EPError) -> Unit = { _, _ -> }
) {
    request(EPDeviceRequest.startGetDeviceNotUpToDate(), success, error)
}

inline fun <reified T : Device> DeviceManager.getDeviceByUrlAndCast(deviceURL: String): T {
    // Because T is reified, a device of another type throws ClassCastException here.
    @Suppress("UNCHECKED_CAST")
    return getDeviceByUrl(deviceURL) as T
}
