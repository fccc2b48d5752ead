/*
 * Serialises the relaunch and absence flags into a JSON object string, where each flag is written
 * as "on" or "off".
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import org.json.JSONObject

data class DHWOperatingMode(
        val isRelaunchMode: Boolean,
        val isAbsenceMode: Boolean
) : Sendable {

    /**
     * For example, relaunch true and absence false produce relaunch "on" and absence "off".
     */
    override fun toJSON(): String =
            JSONObject().apply {
                put("relaunch", isRelaunchMode.toValue())
                put("absence", isAbsenceMode.toValue())
            }.toString()

    private fun Boolean.toValue() = if (this) "on" else "off"

}
