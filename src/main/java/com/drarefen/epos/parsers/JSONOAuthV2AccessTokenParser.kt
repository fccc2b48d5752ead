/*
 * Builds an EPOAuthToken from the response object once the base parser has read the stream; on an
 * error response or without an object, token is left as it was.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.EPOAuthToken

import java.io.InputStream

class JSONOAuthV2AccessTokenParser : JSONDefaultParser() {
    var token: EPOAuthToken? = null
        private set

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            token = EPOAuthToken(it)
        }
        return true
    }
}
