/*
 * Represents two cloud synchronization failures that share one payload shape, setupGroupOID plus
 * failureType, and differ only by class. The private base constructor limits the subtypes to these
 * two nested classes. Each JSON constructor reads the same four keys, and absent keys give empty
 * strings or a zero timestamp.
 */
package com.drarefen.epos.events

import org.json.JSONObject

abstract class CloudEvent private constructor(
    timestamp: Long,
    name: String,
    val setupGroupOID: String,
    val failureType: String,
) : Event(timestamp, name) {

    class SynchronizationFailed(
        timestamp: Long,
        name: String,
        setupGroupOID: String,
        failureType: String,
    ) : CloudEvent(timestamp, name, setupGroupOID, failureType) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupGroupOID = json.optString("setupGroupOID"),
            failureType = json.optString("failureType"),
        )
    }

    /**
     * This is parsed exactly like SynchronizationFailed, so callers can tell the two apart only by
     * type.
     */
    class SetupGroupSynchronizationFailed(
        timestamp: Long,
        name: String,
        setupGroupOID: String,
        failureType: String,
    ) : CloudEvent(timestamp, name, setupGroupOID, failureType) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupGroupOID = json.optString("setupGroupOID"),
            failureType = json.optString("failureType"),
        )
    }
}
