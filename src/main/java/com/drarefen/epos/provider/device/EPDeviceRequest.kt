/*
 * Builds and sends device requests under setup/devices, each returning the integer from the
 * request builder's send. The device URL goes through encodeUtf8 before it becomes a path segment.
 * The label and metadata updates post JSON with the JSON content type. Deletion posts its options,
 * or an empty JSON object when none are given. The other calls send no body.
 */
package com.drarefen.epos.provider.device

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice
import org.json.JSONObject

object EPDeviceRequest {
    /**
     * Asks the gateways to send the current state of every device (as state events).
     */
    @JvmStatic
    fun startRefreshAllStates(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("setup", "devices", "states", "refresh")
            .send()

    /**
     * Has no setMethod call, so it goes out with the builder's default method.
     */
    @JvmStatic
    fun startGetDeviceNotUpToDate(): Int = EPRequestBuilder.create().setUrl("setup", "devices", "notUpToDate").send()

    /**
     * The device and the target place both go in the path, as
     * setup/devices/<deviceUrl>/place/<placeOID>, in a PUT with no body.
     */
    @JvmStatic
    fun startRelocateDevice(deviceUrl: String, placeOID: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .setUrl("setup", "devices", deviceUrl.encodeUtf8(), "place", placeOID.encodeUtf8())
            .send()

    /**
     * updateDeviceName is posted next to the label, for example
     * {"label":"Kitchen","updateDeviceName":true}.
     */
    @JvmStatic
    fun startUpdateDeviceLabel(deviceUrl: String, label: String, updateDeviceName: Boolean): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "devices", deviceUrl.encodeUtf8(), "label")
            .setPostData(JSONObject().put("label", label).put("updateDeviceName", updateDeviceName))
            .send()

    /**
     * The metadata string is posted as a plain string value under "metadata"; it is not parsed as
     * JSON first.
     */
    @JvmStatic
    fun startSetMetaDataForDevice(deviceUrl: String, metadata: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "devices", deviceUrl.encodeUtf8(), "metadata")
            .setPostData(JSONObject().put("metadata", metadata))
            .send()

    /**
     * Deletes the device; [postData] says what goes with it (history, sub-systems, empty calendar
     * days). A POST to ".../_delete", as Volley sends no body with a DELETE.
     */
    @JvmStatic
    @JvmOverloads
    fun startDeleteDevice(deviceUrl: String, postData: EPPostDataDeleteDevice? = null): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "devices", deviceUrl.encodeUtf8(), "_delete")
            .setPostData(postData?.toJSON() ?: JSONObject())
            .send()
}
