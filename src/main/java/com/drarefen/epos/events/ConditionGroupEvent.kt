package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Class that represents an event about a condition group.
 * It can be one of three subclasses [ConditionGroupEvent.Created],[ConditionGroupEvent.Updated] or [ConditionGroupEvent.Deleted].
 * @property setupOID: The OID of the setup that the condition group belongs to.
 * @property conditionGroupOID: The OID of the condition group.
 */
sealed class ConditionGroupEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val conditionGroupOID: String,
) : Event(
    timestamp = timestamp,
    name = name
) {
    /**
     * Class that represents the [Event.getName] of a triggered event which concerns a condition group being created.
     */
    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        conditionGroupOID: String,
    ) : ConditionGroupEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID,
        conditionGroupOID = conditionGroupOID
    ) {
        /**
         * Constructor that takes a [JSONObject] that contains the data of a [ConditionGroupEvent.Created].
         * @param json The data of a [ConditionGroupEvent.Created].
         * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
         * @property name: The [JSONObject.optString] of the [Event.getName] class.
         * @property setupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getSetupOID] class. It is the OID of the setup that the condition group belongs to.
         * @property conditionGroupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getConditionGroupOID] class. It is the OID of the condition group.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("conditionGroupOID")
        )
    }

    /**
     * Class that represents the [Event.getName] of a triggered event which concerns a condition group being updated.
     */
    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        conditionGroupOID: String,
    ) : ConditionGroupEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID,
        conditionGroupOID = conditionGroupOID
    ) {
        /**
         * Constructor that takes a [JSONObject] that contains the data of a [ConditionGroupEvent.Updated].
         * @param json The data of a [ConditionGroupEvent.Updated].
         * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
         * @property name: The [JSONObject.optString] of the [Event.getName] class.
         * @property setupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getSetupOID] class. It is the OID of the setup that the condition group belongs to.
         * @property conditionGroupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getConditionGroupOID] class. It is the OID of the condition group.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("conditionGroupOID")
        )
    }

    /**
     * Class that represents the [Event.getName] of a triggered event which concerns a condition group being deleted.
     */
    class Deleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        conditionGroupOID: String,
    ) : ConditionGroupEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID,
        conditionGroupOID = conditionGroupOID
    ) {
        /**
         * Constructor that takes a [JSONObject] that contains the data of a [ConditionGroupEvent.Deleted].
         * @param json The data of a [ConditionGroupEvent.Deleted].
         * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
         * @property name: The [JSONObject.optString] of the [Event.getName] class.
         * @property setupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getSetupOID] class. It is the OID of the setup that the condition group belongs to.
         * @property conditionGroupOID: The [JSONObject.optString] of the [ConditionGroupEvent.getConditionGroupOID] class. It is the OID of the condition group.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("conditionGroupOID")
        )
    }
}
