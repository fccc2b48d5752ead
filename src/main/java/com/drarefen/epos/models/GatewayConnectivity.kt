/*
 * Parses a gateway's connectivity status, protocol version and list of problems from one JSON
 * object when it is constructed.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class GatewayConnectivity(private val jsonObject: JSONObject) {

    enum class Status(val value: String) {
        UNKNOWN(""),
        OK("OK"),
        PARTIAL("Partial"),
        DISCONNECTED("Disconnected");

        companion object {
            /**
             * Compares against each constant's name, not its value, and ignores case, so "partial"
             * gives PARTIAL. Anything that doesn't match, including an empty status, gives
             * UNKNOWN.
             */
            fun fromString(value: String) =
                values().find { value.equals(it.toString(), ignoreCase = true) } ?: UNKNOWN
        }
    }

    var status = Status.fromString(jsonObject.optString("status"))

    val protocolVersion: String = jsonObject.optString("protocolVersion")

    private val _problems = mutableListOf<String>()

    init {
        // A missing problems array leaves the list empty.
        jsonObject.optJSONArray("problems")?.run {
            for (index in 0 until length()) {
                _problems.add(optString(index))
            }
        }
    }

    /**
     * Exposes the backing list as read-only without copying it.
     */
    val problems: List<String>
        get() = _problems
}
