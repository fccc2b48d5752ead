/*
 * Reads execId, token and requestId from the response object once the base parser has read the
 * stream.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser to extract the EXEC ID from a Json result
 */
class JSONExecutionIdParser : JSONDefaultParser() {
    var executionId: String? = null
        private set
    var requestId: String? = null
        private set
    var token: String = ""
        private set

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        // optString gives an empty string for a missing key, so once an object is read executionId
        // and requestId become empty rather than null; they remain null while no object has been
        // read.
        mResponseObject?.let {
            executionId = it.optString("execId")
            token = it.optString("token")
            requestId = it.optString("requestId")
        }
        return true
    }
}
