/*
 * Takes the gateway version from the result field of the response object once the base parser has
 * read the stream, and clearHandler resets it to empty.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser to extract the gateway version from a Json result
 */
class JSONGatewayVersionParser : JSONDefaultParser() {
    var gatewayVersion: String = ""
        private set

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            // A missing result key gives the explicit empty default, the same value clearHandler
            // sets.
            gatewayVersion = it.optString("result", "")
        }
        return true
    }

    public override fun clearHandler() {
        super.clearHandler()
        gatewayVersion = ""
    }
}
