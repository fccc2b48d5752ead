/*
 * Models device notifications as a sealed hierarchy of immutable event objects, each one built
 * from a JSONObject through a secondary constructor. Every subclass passes timestamp, name,
 * setupOID and the device URL up to DeviceEvent, which hands the first two on to the package-level
 * Event base. That supertype is written fully qualified because the nested generic subclass is
 * also called Event and would otherwise shadow it. Parsing uses the org.json opt accessors
 * throughout, so a missing key never throws: strings become "", numbers 0 and booleans false, and
 * absent arrays or objects fall back to empty lists or empty JSONObjects. None of these
 * constructors reads the name to pick a type, so the caller must invoke the subclass that matches
 * the payload.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.DeviceAttribute
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.DeviceStateHistory
import org.json.JSONObject

/**
 * Device-related events
 */
sealed class DeviceEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val deviceUrl: String
) : com.drarefen.epos.events.Event(timestamp, name) {
    
    /**
     * Device created event
     */
    class Created(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val controllableName: String,
        val label: String,
        val placeOID: String,
        val metadata: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * The payload key is "deviceURL" with a capital URL, while the property is deviceUrl. For
         * example, {"timestamp":5} yields timestamp 5 and leaves every string field, including
         * metadata, as "".
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            controllableName = json.optString("controllableName"),
            label = json.optString("label"),
            placeOID = json.optString("placeOID"),
            metadata = json.optString("metadata")
        )
    }
    
    /**
     * Device deletion failed event
     */
    class DeletionFailed(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val failureType: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * failureType is kept as raw text with no check against known values, and a payload
         * without it gives "".
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            failureType = json.optString("failureType")
        )
    }
    
    /**
     * Device firmware update completed event
     */
    class FirmwareUpdateCompleted(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Only the four shared fields are read, so any other keys in the payload are ignored.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL")
        )
    }
    
    /**
     * Device removed event
     */
    class Removed(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Builds the object exactly as FirmwareUpdateCompleted does; the two differ only in their
         * class, which is what tells them apart.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL")
        )
    }
    
    /**
     * Device update event
     */
    class Updated(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val controllableName: String,
        val label: String,
        val placeOID: String,
        val metadata: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Reads the same keys as Created, so one payload shape can build either class; only the
         * constructor the caller picks decides which.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            controllableName = json.optString("controllableName"),
            label = json.optString("label"),
            placeOID = json.optString("placeOID"),
            metadata = json.optString("metadata")
        )
    }
    
    /**
     * Device available event
     */
    class Available(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * A missing timestamp gives 0 through optLong, so a zero timestamp can mean the key was
         * absent.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL")
        )
    }
    
    /**
     * Device unavailable event
     */
    class Unavailable(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Built from the same four shared keys as Available, so the two payloads can only be told
         * apart by which constructor is called.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL")
        )
    }
    
    /**
     * Device disabled event
     */
    class Disabled(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Like the other bare events, it has no fields of its own beyond the shared four.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL")
        )
    }
    
    /**
     * Device state changed event
     */
    class StateChanged(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val states: List<DeviceState>
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * States come from the "staticDeviceStateCondition" array. If that key is missing or not
         * an array, optJSONArray returns null and the elvis gives an empty list, while mapNotNull
         * drops every element whose conversion produced null.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            states = json.optJSONArray("staticDeviceStateCondition")?.let { array ->
                (0 until array.length()).mapNotNull { i ->
                    val stateJson = array.optJSONObject(i)
                    // Only NoSuchMethodException is caught here. Any other failure, from the
                    // reflective call or thrown inside the DeviceState constructor, escapes and
                    // aborts construction of the whole event.
                    try {
                        // The lookup needs a public DeviceState constructor that takes exactly one
                        // JSONObject, and it is repeated for every element. Because the result
                        // never depends on the element, a missing constructor skips all of them,
                        // so an array of three entries gives an empty list.
                        DeviceState::class.java.getConstructor(org.json.JSONObject::class.java).newInstance(stateJson)
                    } catch (e: NoSuchMethodException) {
                        // If DeviceState doesn't have JSONObject constructor, skip it
                        null
                    }
                }
            } ?: emptyList()
        )
    }
    
    /**
     * Device attribute changed event
     */
    class AttributeChanged(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val deviceAttributes: List<DeviceAttribute>
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * Unlike StateChanged, no element is dropped here. A non-object entry is replaced by an
         * empty JSONObject before it reaches DeviceAttribute, so an array of three always yields
         * three attributes.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            deviceAttributes = json.optJSONArray("deviceAttributes")?.let { array ->
                (0 until array.length()).map { i ->
                    DeviceAttribute(array.optJSONObject(i) ?: org.json.JSONObject())
                }
            } ?: emptyList()
        )
    }
    
    /**
     * Device shortcut event
     */
    class Shortcut(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val shortcut: Boolean
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * optBoolean returns false when "shortcut" is absent, so an absent flag and an explicit
         * false look the same.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            shortcut = json.optBoolean("shortcut")
        )
    }
    
    /**
     * Device state history result event
     */
    class StateHistoryResult(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val stateHistory: DeviceStateHistory,
        val execId: String
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * DeviceStateHistory always receives a non-null object, because a missing
         * "deviceStateHistory" becomes an empty JSONObject. execId is copied as text and defaults
         * to "".
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            stateHistory = DeviceStateHistory(json.optJSONObject("deviceStateHistory") ?: org.json.JSONObject()),
            execId = json.optString("execId")
        )
    }
    
    /**
     * Device event (generic)
     */
    class Event(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceUrl: String,
        val eventId: String,
        val eventTime: Int,
        val type: Int,
        val subType: Int
    ) : DeviceEvent(timestamp, name, setupOID, deviceUrl) {
        
        /**
         * eventTime, type and subType are read with optInt, so each is 0 when its key is missing
         * and a real 0 can't be told from an absent one. eventTime is an Int, while the shared
         * timestamp is a Long.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            setupOID = json.optString("setupOID"),
            deviceUrl = json.optString("deviceURL"),
            eventId = json.optString("eventId"),
            eventTime = json.optInt("eventTime"),
            type = json.optInt("type"),
            subType = json.optInt("subType")
        )
    }
}
