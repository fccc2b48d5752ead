/*
 * Turns the response object into a DawnDuskTime once the base parser has read the stream; time is
 * not assigned on an error response or without an object, and clearHandler resets it to null.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.DawnDuskTime

import java.io.InputStream

/**
 * To get the next dawn and dusk times
 * @see DawnDuskTime
 */
class JSONDawnDuskTimeParser : JSONDefaultParser() {
    var time: DawnDuskTime? = null
        private set

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        mResponseObject?.let {
            time = DawnDuskTime(it)
        }
        return true
    }

    public override fun clearHandler() {
        super.clearHandler()
        time = null
    }
}
