package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Class that represents an event about a delayed trigger.
 * It can be one of two subclasses [DelayedTriggerEvent.Set] or [DelayedTriggerEvent.Cancelled].
 * @property setupOID: The OID of the setup that the delayed trigger belongs to.
 * @property triggerId: The id of the delayed trigger.
 */
sealed class DelayedTriggerEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val triggerId: String,
) : Event(
    timestamp = timestamp,
    name = name
) {
    /**
     * Class that represents the [Event.getName] of a triggered event which concerns a delayed trigger being set.
     */
    class Set(
        timestamp: Long,
        name: String,
        setupOID: String,
        triggerId: String,
    ) : DelayedTriggerEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID,
        triggerId = triggerId
    ) {
        /**
         * Constructor that takes a [JSONObject] that contains the data of a [DelayedTriggerEvent.Set].
         * @param json The data of a [DelayedTriggerEvent.Set].
         * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
         * @property name: The [JSONObject.optString] of the [Event.getName] class.
         * @property setupOID: The [JSONObject.optString] of the [DelayedTriggerEvent.getSetupOID] class. It is the OID of the setup that the delayed trigger belongs to.
         * @property triggerId: The [JSONObject.optString] of the [DelayedTriggerEvent.getTriggerId] class. It is the id of the delayed trigger.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("triggerId")
        )
    }

    /**
     * Class that represents the [Event.getName] of a triggered event which concerns a delayed trigger being cancelled.
     */
    class Cancelled(
        timestamp: Long,
        name: String,
        setupOID: String,
        triggerId: String,
    ) : DelayedTriggerEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID,
        triggerId = triggerId
    ) {
        /**
         * Constructor that takes a [JSONObject] that contains the data of a [DelayedTriggerEvent.Cancelled].
         * @param json The data of a [DelayedTriggerEvent.Cancelled].
         * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
         * @property name: The [JSONObject.optString] of the [Event.getName] class.
         * @property setupOID: The [JSONObject.optString] of the [DelayedTriggerEvent.getSetupOID] class. It is the OID of the setup that the delayed trigger belongs to.
         * @property triggerId: The [JSONObject.optString] of the [DelayedTriggerEvent.getTriggerId] class. It is the id of the delayed trigger.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("triggerId")
        )
    }
}
