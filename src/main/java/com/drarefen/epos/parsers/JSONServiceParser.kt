/*
 * Builds a Service from the "name" field of each object in the response array and appends it to
 * services.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.Service

import java.io.InputStream

class JSONServiceParser : JSONDefaultParser() {

    val services: MutableList<Service> = mutableListOf()

    override fun parse(input: InputStream?): Boolean {
        if(!super.parse(input))
            return false

        if (hasError())
            return true

        // An error response returns true, but a missing array makes parse report failure.
        val responseArray = mResponseArray ?: return false
        for (i in 0 until responseArray.length()) {
            responseArray.getJSONObject(i)?.let {
                services.add(Service(it.optString("name")))
            }
        }

        return true
    }
}
