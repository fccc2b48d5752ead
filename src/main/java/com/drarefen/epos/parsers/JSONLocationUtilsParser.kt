/*
 * Builds one LocationUtils per element of a top-level response array, appending to a list that
 * only clearHandler empties.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.LocationUtils

import java.io.InputStream

/**
 * Json parser for property location [LocationUtils]
 */
class JSONLocationUtilsParser : JSONDefaultParser() {
    private val mutableLocations = ArrayList<LocationUtils>()

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        // Only a top-level array is read, so a response that is a single object adds no locations.
        mResponseArray?.let { array ->
            repeat(array.length()) {i ->
                mutableLocations.add(LocationUtils(array.optJSONObject(i)))
            }
        }
        return true
    }

    public override fun clearHandler() {
        super.clearHandler()
        mutableLocations.clear()
    }

    /**
     * The getter hands out the mutable list itself, so changes made by callers show up in this
     * parser.
     */
    fun getLocations(): ArrayList<LocationUtils> = mutableLocations
}
