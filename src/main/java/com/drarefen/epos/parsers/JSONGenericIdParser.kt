/*
 * Extracts one object identifier from the response by trying several identifier keys in turn, and
 * exposes it through getOid.
 */
package com.drarefen.epos.parsers

import java.io.InputStream

/**
 * Json parser for generic oid
 */
class JSONGenericIdParser : JSONDefaultParser() {
    private var genericOID: String? = null

    override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (hasError()) {
            return true
        }

        // Keys are tried in the fixed order actionGroupOID, calendarDayOID, calendarRuleOID,
        // setupTriggerOID, placeOID, and the first with a non-empty string wins, so a response
        // with both calendarDayOID and placeOID yields the calendar day value. When none is
        // non-empty, genericOID keeps its previous value.
        mResponseObject?.let {
            if (it.optString("actionGroupOID").isNotEmpty()) {
                genericOID = it.optString("actionGroupOID")
            } else if (it.optString("calendarDayOID").isNotEmpty()) {
                genericOID = it.optString("calendarDayOID")
            } else if (it.optString("calendarRuleOID").isNotEmpty()) {
                genericOID = it.optString("calendarRuleOID")
            } else if (it.optString("setupTriggerOID").isNotEmpty()) {
                genericOID = it.optString("setupTriggerOID")
            } else if (it.optString("setupTriggerOID").isNotEmpty()) {
                genericOID = it.optString("setupTriggerOID")
            } else if (it.optString("placeOID").isNotEmpty()) {
                genericOID = it.optString("placeOID")
            }
        }
        return true
    }

    /**
     * An empty string and an unset identifier both come back as null.
     */
    fun getOid(): String? = if (genericOID.isNullOrEmpty()) null else genericOID
}
