/*
 * Models action-group-sequence change events as a sealed hierarchy of Created, Updated, Deleted
 * and ShortcutUpdated, each built from a JSONObject through a secondary constructor. The base
 * keeps setupOID and sequenceOID and passes timestamp and name to Event.
 */
package com.drarefen.epos.events

import org.json.JSONObject

sealed class ActionGroupSequenceEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val sequenceOID: String,
) : Event(timestamp, name) {


    class Updated(
        timestamp: Long, name: String,
        setupOID: String, sequenceOID: String,
    ) : ActionGroupSequenceEvent(timestamp, name, setupOID, sequenceOID) {

        /**
         * The JSON key is actionGroupSequenceOID while the property is sequenceOID. All four
         * subclasses read that same key, so renaming either side has to be done in every
         * constructor.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupSequenceOID"),
        )
    }


    class Deleted(
        timestamp: Long, name: String,
        setupOID: String, sequenceOID: String,
    ) : ActionGroupSequenceEvent(timestamp, name, setupOID, sequenceOID) {

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupSequenceOID"),
        )
    }


    class Created(
        timestamp: Long, name: String,
        setupOID: String, sequenceOID: String,
    ) : ActionGroupSequenceEvent(timestamp, name, setupOID, sequenceOID) {

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupSequenceOID"),
        )
    }


    /**
     * ShortcutUpdated is the only subclass with data beyond the identifiers. optBoolean returns
     * false when shortcut is absent or not a boolean, so a missing flag reads as turned off.
     */
    class ShortcutUpdated(
        timestamp: Long, name: String,
        setupOID: String, sequenceOID: String, val shortcut: Boolean
    ) : ActionGroupSequenceEvent(timestamp, name, setupOID, sequenceOID) {

        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("actionGroupSequenceOID"),
            json.optBoolean("shortcut"),
        )
    }

}
