/*
 * Represents one command in a history record, parsed from JSON, with parameters added afterwards
 * through addParameter. The constants name failureType strings that callers can compare against.
 */
package com.drarefen.epos.models

import org.json.JSONObject

data class HistoryCommand(
    val deviceUrl: String,
    val failureType: String,
    val command: String,
    val detailedStatus: HistoryDetailedStatus? = null
) {
    companion object {
        const val FAILURE_NO_FAILURE = "NO_FAILURE"
        const val FAILURE_CANCELED = "CANCELLED"
        const val FAILURE_CMD_CANCELLED = "CMDCANCELLED"
        const val FAILURE_PRIORITY_LOCK__USER = "PRIORITY_LOCK__USER"
        const val FAILURE_PRIORITY_LOCK__LOCAL_USER = "PRIORITY_LOCK__LOCAL_USER"
        const val FAILURE_PRIORITY_LOCK__WIND_FORCING_AVAILABLE = "PRIORITY_LOCK__WIND_FORCING_AVAILABLE"
        const val FAILURE_PRIORITY_LOCK__WIND_FORCING_UNAVAILABLE = "PRIORITY_LOCK__WIND_FORCING_UNAVAILABLE"
        const val FAILURE_PRIORITY_LOCK__WIND = "PRIORITY_LOCK__WIND"
        const val FAILURE_PRIORITY_LOCK__DEAD_SENSOR = "PRIORITY_LOCK__DEAD_SENSOR"
        const val FAILURE_PRIORITY_LOCK__NO_SECURITY_DEVICE = "PRIORITY_LOCK__NO_SECURITY_DEVICE"
        const val FAILURE_DEAD_SENSOR = "DEAD_SENSOR"
        const val FAILURE_SENSOR_MAINTENANCE_REQUIRED = "SENSOR_MAINTENANCE_REQUIRED"
    }

    /**
     * This list is declared outside the primary constructor, so equals, hashCode and toString
     * ignore parameters, and copy() starts with an empty list.
     */
    private val _parameters = mutableListOf<HistoryCommandParameter>()

    /**
     * Reads the device from the "deviceURL" key. Absent strings become empty, and detailedStatus
     * stays null when that object is missing.
     */
    constructor(jsonObject: JSONObject) :
            this(
                jsonObject.optString("deviceURL"),
                jsonObject.optString("failureType"),
                jsonObject.optString("command"),
                jsonObject.optJSONObject("detailedStatus")?.let { HistoryDetailedStatus(it) }
            )

    fun addParameter(param: HistoryCommandParameter) {
        _parameters.add(param)
    }

    /**
     * Returns a snapshot, so later addParameter calls don't change a list that was already handed
     * out.
     */
    fun getParameters(): List<HistoryCommandParameter> = _parameters.toList()
}
