/*
 * Models gateway events as a sealed hierarchy under Event, where every subclass passes a
 * timestamp, a name and a gatewayId up to this base. Each concrete class has two internal
 * constructors. The primary one takes typed values, and the secondary one reads the same fields
 * from a JSONObject by key and delegates to the primary. Synchronization and Protocol are nested
 * sealed groups, so a when over GatewayEvent or over either group can be exhaustive without an
 * else branch. All JSON reads use org.json opt getters, so a missing key yields a default value
 * instead of an exception.
 */
package com.drarefen.epos.events

import com.drarefen.epos.extension.asIntList
import org.json.JSONObject

/**
 * Only gatewayId becomes a property here. Timestamp and name are just forwarded to Event, so how
 * they are exposed is decided there.
 */
sealed class GatewayEvent(
    timestamp: Long, name: String,
    val gatewayId: String
) : Event(timestamp, name) {
    /**
     * Groups Started, Ended and Failed. Only Failed adds a field, so handlers can match on
     * Synchronization and read gatewayId without knowing which outcome occurred.
     */
    sealed class Synchronization(
        timestamp: Long, name: String,
        gatewayId: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        class Started internal constructor(timestamp: Long, name: String, gatewayId: String) :
            Synchronization(timestamp, name, gatewayId) {
            /**
             * A missing timestamp becomes 0, and a missing name or gatewayId becomes an empty
             * string. Callers therefore cannot tell an absent key from a real zero or blank value,
             * and the same holds for every JSON constructor below.
             */
            internal constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId")
            )
        }

        class Ended internal constructor(timestamp: Long, name: String, gatewayId: String) :
            Synchronization(timestamp, name, gatewayId) {
            internal constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId")
            )
        }

        /**
         * failureType is kept as a plain string. A missing key gives an empty string rather than
         * null, which matches the non-null property type.
         */
        class Failed internal constructor(
            timestamp: Long,
            name: String,
            gatewayId: String,
            val failureType: String,
        ) : Synchronization(timestamp, name, gatewayId) {
            internal constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optString("failureType"),
            )
        }
    }

    /**
     * protocolType lives on the shared parent, so code matching on Protocol can read it from Ready
     * or Down without casting to either subclass.
     */
    sealed class Protocol(
        timestamp: Long, name: String,
        gatewayId: String,
        val protocolType: Int,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        class Ready internal constructor(
            timestamp: Long, name: String,
            gatewayId: String,
            protocolType: Int
        ) : Protocol(timestamp, name, gatewayId, protocolType) {
            /**
             * optInt yields 0 when protocolType is absent, so 0 cannot be told apart from a
             * missing value.
             */
            internal constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optInt("protocolType"),
            )
        }

        /**
         * Shares its simple name with GatewayEvent.Down further down, so code outside this file
         * must write Protocol.Down or GatewayEvent.Down to match the intended type.
         */
        class Down internal constructor(
            timestamp: Long, name: String,
            gatewayId: String,
            protocolType: Int
        ) : Protocol(timestamp, name, gatewayId, protocolType) {
            internal constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optInt("protocolType"),
            )
        }
    }

    /**
     * Boot, Down, Alive and FirmwareUpdate at this level carry only the common fields. They differ
     * by class alone, so handlers tell them apart by type, not by content.
     */
    class Boot internal constructor(timestamp: Long, name: String, gatewayId: String) :
        GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"), json.optString("gatewayId")
        )
    }

    class Activated internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val partnerId: String,
        val gatewayType: Int,
        val gatewaySubType: Int,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * gatewayType and gatewaySubType both fall back to 0 and partnerId to an empty string. An
         * event missing all three still constructs successfully.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("partnerId"),
            json.optInt("gatewayType"),
            json.optInt("gatewaySubType"),
        )
    }

    class Deactivated internal constructor(
        timestamp: Long, name: String,
        gatewayId: String,
        val partnerId: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("partnerId")
        )
    }

    /**
     * functionType and enabled are independent. Nothing here ties a particular function value to a
     * particular flag.
     */
    class FunctionChanged internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val functionType: Int,
        val enabled: Boolean
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * optBoolean returns false when enabled is missing, so an absent flag reads exactly like
         * an explicit false.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optInt("functionType"),
            json.optBoolean("enabled")
        )
    }

    class Down internal constructor(timestamp: Long, name: String, gatewayId: String) :
        GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"), json.optString("gatewayId")
        )
    }

    class Migrated internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val newGatewayId: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * newGatewayId comes from its own key, while the inherited gatewayId still comes from the
         * gatewayId key. The two values are stored side by side and never compared.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("newGatewayId")
        )
    }

    class Dissociated internal constructor(
        timestamp: Long, name: String,
        gatewayId: String,
        val partnerId: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("partnerId")
        )
    }

    class ModeChanged internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val mode: Int
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optInt("mode")
        )
    }

    /**
     * setupOID and placeOID are read separately, and either may be empty if its key is missing.
     * The constructor does not check that they belong together.
     */
    class PlaceUpdated internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val setupOID: String,
        val placeOID: String,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("setupOID"),
            json.optString("placeOID")
        )
    }

    class Associated internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val partnerId: String,
        val status: Int,
        val gatewayType: Int,
        val gatewaySubType: Int,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * Associated reads more keys than any other class in this file: partnerId, status,
         * gatewayType and gatewaySubType. It uses the same opt defaults, so a missing status reads
         * as 0.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("partnerId"),
            json.optInt("status"),
            json.optInt("gatewayType"),
            json.optInt("gatewaySubType"),
        )
    }

    class Alive internal constructor(timestamp: Long, name: String, gatewayId: String) :
        GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"), json.optString("gatewayId")
        )
    }

    /**
     * Attached and Detached have identical fields and JSON parsing. Only the class distinguishes
     * them, so a handler must match on type to know which one occurred.
     */
    class Attached internal constructor(
        timestamp: Long, name: String,
        gatewayId: String,
        val setupOID: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("setupOID")
        )
    }

    class Detached internal constructor(
        timestamp: Long, name: String,
        gatewayId: String,
        val setupOID: String
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("setupOID")
        )
    }

    class FirmwareUpdate internal constructor(timestamp: Long, name: String, gatewayId: String) :
        GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"), json.optString("gatewayId")
        )
    }

    /**
     * firmwareType is a String here, whereas gatewayType, functionType and protocolType elsewhere
     * in this file are Int. A handler comparing types must not mix them.
     */
    class FirmwareUpdateCompleted internal constructor(
        timestamp: Long,
        name: String, gatewayId: String,
        val setupOID: String,
        val firmwareType: String,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("setupOID"),
            json.optString("firmwareType")
        )
    }

    /**
     * Shares the failureType field name with Synchronization.Failed but sits in a separate branch
     * of the hierarchy, so a match on Synchronization never catches it.
     */
    class FirmwareUpdateFailed internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val setupOID: String,
        val failureType: String,
    ) : GatewayEvent(timestamp, name, gatewayId) {
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("setupOID"),
            json.optString("failureType"),
        )
    }

    class TimeReliabilityChanged internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val reliable: Boolean
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * A missing reliable key yields false, so an event without the flag is treated the same as
         * one reporting an unreliable time.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optBoolean("reliable")
        )
    }

    /**
     * protocolTypes holds the whole active set as a list of Int values, unlike Protocol events,
     * which each carry a single protocolType.
     */
    class ActiveProtocolsChanged internal constructor(
        timestamp: Long,
        name: String,
        gatewayId: String,
        val protocolTypes: List<Int>
    ) : GatewayEvent(timestamp, name, gatewayId) {
        /**
         * optJSONArray returns null when protocolTypes is missing or is not an array, so asIntList
         * is called on a nullable value. Whatever list it returns is stored as given.
         */
        internal constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optJSONArray("protocolTypes").asIntList()
        )
    }
}
