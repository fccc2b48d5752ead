/*
 * Builds requests for the pictures of a camera device under the path setup/devices/<camera
 * URL>/pictures. Each companion function creates a fresh EPRequestBuilder, passes the camera URL
 * through encodeUtf8 before using it as a path segment, adds picture ids or ranges, and returns
 * the Int from send(). No state is kept between calls, and @JvmStatic lets Java call the functions
 * on the class.
 */
package com.drarefen.epos.provider.device.genericCamera

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

class EPGenericCameraRequest {

    companion object {

        @JvmStatic
        fun startGetPictureURL(cameraUrl: String, pictureId: String): Int {
            return EPRequestBuilder.create()
                .headerContentTypeJsonUtf8()
                .setUrl("setup", "devices", cameraUrl.encodeUtf8(), "pictures", pictureId, "url")
                .send()
        }

        @JvmStatic
        fun startGetPicturewithCamera(cameraUrl: String, pictureId: String): Int {
            return EPRequestBuilder.create()
                .headerContentTypeJsonUtf8()
                .setUrl("setup", "devices", cameraUrl.encodeUtf8(), "pictures", pictureId)
                .send()
        }

        @JvmStatic
        fun startGetPictures(cameraUrl: String, from: Long, to: Long): Int {
            return EPRequestBuilder.create()
                .headerContentTypeJsonUtf8()
                .setUrl("setup", "devices", cameraUrl.encodeUtf8(), "pictures", from.toString(), to.toString())
                .send()
        }

        @JvmStatic
        fun startDeletePictures(cameraUrl: String, listPictureId: String): Int {
            return EPRequestBuilder.create()
                .setMethod(EPRequest.Method.delete)
                .setUrl("setup", "devices", cameraUrl.encodeUtf8(), "pictures", listPictureId)
                .setPostData((null as String?))
                .send()
        }

        @JvmStatic
        fun startGetPicturesRange(cameraUrl: String, from: Long, to: Long, offset: Int, size: Int): Int {

            return EPRequestBuilder.create()
                .headerContentTypeJsonUtf8()
                .setUrl("setup", "devices", cameraUrl.encodeUtf8(), "pictures", from.toString(), to.toString(), offset.toString(), size.toString())
                .send()
        }
    }
}
