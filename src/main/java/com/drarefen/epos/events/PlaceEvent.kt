package com.drarefen.epos.events

import org.json.JSONObject

/**
 * Maps place event.
 *
 * @property setupOID Setup OID where the place has been created, updated or deleted.
 * @property placeOID Place OID of the created, updated or deleted place.
 */
sealed class PlaceEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val placeOID: String,
) : Event(timestamp, name) {

    /**
     * Place created event.
     *
     * @property parentPlaceOID The parent place OID.
     * @property type Place type.
     * @property label Place name.
     * @property metadata The place metadata.
     */
    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        placeOID: String,
        val parentPlaceOID: String,
        val type: Int,
        val label: String,
        val metadata: String
    ) : PlaceEvent(timestamp, name, setupOID, placeOID) {
        /**
         * Builds the event from its JSON payload. Missing keys never throw: absent strings become
         * empty and absent numbers become 0, so a zero type or timestamp may mean the key was
         * missing.
         */
        constructor(json: JSONObject) : this (
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            placeOID = json.optString("placeOID"),
            parentPlaceOID = json.optString("parentPlaceOID"),
            type = json.optInt("type"),
            label = json.optString("label"),
            metadata = json.optString("metadata")
        )
    }

    /**
     * Place updated event.
     *
     * @property parentPlaceOID The parent place OID.
     * @property type Place type.
     * @property label Place name.
     * @property metadata The place metadata.
     */
    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        placeOID: String,
        val parentPlaceOID: String,
        val type: Int,
        val label: String,
        val metadata: String
    ) : PlaceEvent(timestamp, name, setupOID, placeOID) {
        /**
         * Reads the same keys as Created, with the same defaults. A missing parentPlaceOID, label
         * or metadata arrives as an empty string rather than null.
         */
        constructor(json: JSONObject) : this (
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            placeOID = json.optString("placeOID"),
            parentPlaceOID = json.optString("parentPlaceOID"),
            type = json.optInt("type"),
            label = json.optString("label"),
            metadata = json.optString("metadata")
        )
    }

    /**
     * Place deleted event.
     */
    class Deleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        placeOID: String
    ) : PlaceEvent(timestamp, name, setupOID, placeOID) {
        /**
         * Only the base keys are read, so any place details in a deletion payload are ignored.
         */
        constructor(json: JSONObject) : this (
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            placeOID = json.optString("placeOID")
        )
    }
}
