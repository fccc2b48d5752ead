/*
 * Extracts an OID from the response object once the base parser has read the stream, leaving oid
 * empty if none has been found.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser to extract the OID from a Json result
 */
class JSONOidParser : JSONDefaultParser() {
    var oid: String = ""
        private set

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            // Lowercase oid is taken over uppercase OID when both exist; with neither key, oid
            // keeps its previous value.
            when {
                it.has("oid") -> {
                    oid = it.optString("oid")
                }
                it.has("OID") -> {
                    oid = it.optString("OID")
                }
            }
        }
        return true
    }
}
