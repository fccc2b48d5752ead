/*
 * Models setup-trigger events as a closed family of Event subclasses, each of which can be built
 * from explicit values or from a JSONObject. Every subclass passes timestamp, name, setupOID,
 * setupTriggerOID and setupTriggerType up to SetupTriggerEvent, which keeps the last three as
 * properties and hands the first two to Event. The JSON constructors read fixed keys with the opt
 * getters, so a missing key yields 0 or an empty string instead of throwing. Nothing here chooses
 * the subclass, so the caller must call the JSON constructor that matches the payload.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Because the class is sealed, every subclass lives in this file, so a when over SetupTriggerEvent
 * can be exhaustive without an else branch; adding a subclass makes such when expressions fail to
 * compile until they handle it.
 */
sealed class SetupTriggerEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val setupTriggerOID: String,
    val setupTriggerType: Int
) : Event(timestamp = timestamp, name = name) {

    /**
     * Created and Updated carry the same four extra fields, so a change to one field set usually
     * has to be mirrored in the other class and in both JSON constructors.
     */
    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int,
        val setupTriggerId: String,
        val label: String,
        val metadata: String,
        val mode: Int
    ) : SetupTriggerEvent(timestamp, name, setupOID, setupTriggerOID, setupTriggerType) {

        /**
         * Key strings must match the sender's field names exactly, because a mismatch silently
         * gives a default; for example, reading "mode" from {"Mode": 2} yields 0.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType"),
            setupTriggerId = json.optString("setupTriggerId"),
            label = json.optString("label"),
            metadata = json.optString("metadata"),
            mode = json.optInt("mode")
        )

    }

    /**
     * Adds only setupTriggerId to the shared fields and has no label, metadata or mode.
     */
    class CreationFailed(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int,
        val setupTriggerId: String
    ) : SetupTriggerEvent(
        timestamp, name, setupOID, setupTriggerOID, setupTriggerType
    ) {
        /**
         * Reads the same six keys, in the same way, as the first six arguments of Created's JSON
         * constructor.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType"),
            setupTriggerId = json.optString("setupTriggerId")
        )
    }

    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int,
        val setupTriggerId: String,
        val label: String,
        val metadata: String,
        val mode: Int
    ) : SetupTriggerEvent(timestamp, name, setupOID, setupTriggerOID, setupTriggerType) {

        /**
         * The timestamp is read with optLong, so a value that is not a number gives 0 rather than
         * an error, and that 0 cannot be told apart from a real zero timestamp.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType"),
            setupTriggerId = json.optString("setupTriggerId"),
            label = json.optString("label"),
            metadata = json.optString("metadata"),
            mode = json.optInt("mode")
        )

    }

    /**
     * UpdateFailed, Deleted, DeletionFailed and ModeChangeFailed add no fields, so they can only
     * be told apart by their class and not by their data.
     */
    class UpdateFailed(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int
    ) : SetupTriggerEvent(
        timestamp, name, setupOID, setupTriggerOID, setupTriggerType
    ) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType")
        )
    }

    /**
     * Holds only the five shared fields.
     */
    class Deleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int
    ) : SetupTriggerEvent(
        timestamp, name, setupOID, setupTriggerOID, setupTriggerType
    ) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType")
        )
    }

    class DeletionFailed(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int
    ) : SetupTriggerEvent(
        timestamp, name, setupOID, setupTriggerOID, setupTriggerType
    ) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType")
        )
    }

    /**
     * The only extra field is newMode; unlike Created and Updated, this class has no mode
     * property.
     */
    class ModeChanged(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int,
        val newMode: Int
    ) : SetupTriggerEvent(timestamp, name, setupOID, setupTriggerOID, setupTriggerType) {

        /**
         * A missing "newMode" key gives 0, which looks the same as an explicit mode of 0.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType"),
            newMode = json.optInt("newMode")
        )

    }

    class ModeChangeFailed(
        timestamp: Long,
        name: String,
        setupOID: String,
        setupTriggerOID: String,
        setupTriggerType: Int
    ) : SetupTriggerEvent(
        timestamp, name, setupOID, setupTriggerOID, setupTriggerType
    ) {
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            setupTriggerOID = json.optString("setupTriggerOID"),
            setupTriggerType = json.optInt("setupTriggerType")
        )
    }

}
