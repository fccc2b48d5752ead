/*
 * Reads a batch of pictures for one camera from the response object, along with the session,
 * gateway and camera identifiers they belong to. The three identifiers are read first and passed
 * into each Picture, so every picture in a batch carries the same values. clearHandler empties the
 * picture list but leaves the identifiers from the last parse in place.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Picture

import java.io.InputStream

/**
 * Json parser to extract a range of pictures for a [Camera]
 * @see Picture
 */
class JSONPictureRangeParser : JSONDefaultParser() {
    private val mutablePictures = mutableListOf<Picture>()
    var sessionId: String = ""
        private set
    var gatewayId: String = ""
        private set
    var cameraId: String = ""
        private set

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            sessionId = it.optString("sessionId")
            gatewayId = it.optString("gatewayId")
            cameraId = it.optString("cameraId")
            // A missing or non-array pictures key adds no pictures, while the three identifiers
            // are still updated.
            it.optJSONArray("pictures")?.let { array ->
                if (array.length() > 0) {
                    repeat(array.length()) { i ->
                        mutablePictures.add(Picture(array.optJSONObject(i), cameraId, sessionId, gatewayId))
                    }
                }
            }
        }
        return true
    }

    public override fun clearHandler() {
        super.clearHandler()
        mutablePictures.clear()
    }

    /**
     * Pictures from repeated parses accumulate in this list until clearHandler runs.
     */
    fun getPictures(): List<Picture> = mutablePictures
}
