/*
 * Registers, lists and removes push subscriptions under enduser/pushSubscriptions, returning the
 * request builder's integer. The two subscribe calls share one private builder and differ only in
 * the type string they post, "GCM" or "FCM".
 */
package com.drarefen.epos.provider.subscribe

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

/**
 * Push-notification subscriptions of this phone for an app (bundle id).
 */
object EPSubscribeRequest {
    @JvmStatic
    fun startSubscribeDeviceToPush(bundleId: String, deviceName: String, token: String, model: String, vendor: String, appVersion: String): Int =
        subscribe(bundleId, deviceName, token, model, vendor, appVersion, "GCM")

    @JvmStatic
    fun startSubscribeDeviceToFcmPush(bundleId: String, deviceName: String, token: String, model: String, vendor: String, appVersion: String): Int =
        subscribe(bundleId, deviceName, token, model, vendor, appVersion, "FCM")

    /**
     * Parameter names differ from the JSON keys: model is posted as deviceModel, vendor as
     * deviceVendor and appVersion as applicationVersion, so any change to the keys must be made
     * here.
     */
    private fun subscribe(bundleId: String, deviceName: String, token: String, model: String, vendor: String, appVersion: String, type: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "pushSubscriptions")
            .setPostData(
                JSONObject()
                    .put("bundleId", bundleId)
                    .put("deviceName", deviceName)
                    .put("token", token)
                    .put("deviceModel", model)
                    .put("deviceVendor", vendor)
                    .put("applicationVersion", appVersion)
                    .put("type", type)
            )
            .send()

    /**
     * Listing and deleting both address enduser/pushSubscriptions/<bundleId> and differ only in
     * method, so the delete names a bundle ID, not a token.
     */
    @JvmStatic
    fun startGetSubscribedDevicesForApp(bundleId: String): Int =
        EPRequestBuilder.create().setUrl("enduser", "pushSubscriptions", bundleId.encodeUtf8()).send()

    @JvmStatic
    fun startDeleteSubscribedDevice(bundleId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("enduser", "pushSubscriptions", bundleId.encodeUtf8())
            .send()
}
