/*
 * Pulls a single channel identifier out of the response object once the base parser has read the
 * stream.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser to extract the CHANNEL ID from a Json result
 */
class JSONChannelIdParser : JSONDefaultParser() {

    var channelId: String = ""
        private set

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            // Keys are checked in the order rtsChannelId, rtwChannelId, rtlChannelId,
            // deviceAddress, and only the first present one is taken; when none match, channelId
            // keeps its previous value.
            when {
                it.has("rtsChannelId") -> channelId = it.optString("rtsChannelId")
                it.has("rtwChannelId") -> channelId = it.optString("rtwChannelId")
                it.has("rtlChannelId") -> channelId = it.optString("rtlChannelId")
                it.has("deviceAddress") -> channelId = it.optString("deviceAddress")
            }
        }
        return true
    }
}
