/*
 * Reads the login outcome and server version from the response object once the base parser has
 * read the stream.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser to extract the login status from a Json result
 */
class JSONLoginParser : JSONDefaultParser() {
    var versionServer: String? = null
        private set
    var isLoginSuccess = false
        private set

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            // A missing success key counts as false and a missing version becomes an empty string;
            // on an error response neither field is touched.
            isLoginSuccess = it.optBoolean("success")
            versionServer = it.optString("version")
        }
        return true
    }

    companion object {
        val TAG: String = JSONLoginParser::class.java.simpleName
    }
}
