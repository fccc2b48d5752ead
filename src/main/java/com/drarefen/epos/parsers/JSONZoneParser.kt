/*
 * Builds one Zone from the response object after a successful parse. An error response leaves zone
 * as it was, and a missing object sets it to null.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Zone

import java.io.InputStream

class JSONZoneParser : JSONDefaultParser() {

    var zone: Zone? = null
        private set

    override fun parse(input: InputStream): Boolean {
        if(!super.parse(input))
            return false

        if (hasError())
            return true

        zone = mResponseObject?.let { Zone(it) }

        return true
    }
}
