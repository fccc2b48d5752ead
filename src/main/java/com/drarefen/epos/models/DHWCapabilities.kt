/*
 * Holds four on/off capabilities of a DHW device, stored in JSON as the integers 1 or 0 both when
 * reading and when writing through toJSON.
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable

import org.json.JSONException
import org.json.JSONObject

/**
 * It represents DHW device capabilities.
 */
data class DHWCapabilities(val energyDemandStatus: Boolean,
            val absence: Boolean, val relauch: Boolean, val rateManagement: Boolean) :
        Sendable {

    /**
     * Only the integer 1 counts as true, so a missing key, read as 0, gives false.
     */
    constructor(json: JSONObject) : this(
            json.optInt("energyDemandStatus") == 1,
            json.optInt("absence") == 1,
            json.optInt("relauch") == 1,
            json.optInt("rateManagement") == 1)

    override fun toJSON(): String = JSONObject().apply {
        try {
            put("energyDemandStatus", energyDemandStatus.toValue())
            put("absence", absence.toValue())
            put("relauch", relauch.toValue())
            put("rateManagement", rateManagement.toValue())
        } catch (error: JSONException) {
            error.printStackTrace()
        }
    }.toString()

    private fun Boolean.toValue(): Int {
        return if (this) 1 else 0
    }
}
