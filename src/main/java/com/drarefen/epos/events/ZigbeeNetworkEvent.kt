/*
 * Models Zigbee gateway network operations as a closed hierarchy of events, each carrying a
 * timestamp, a name and the gateway ID it concerns. Five sealed operation groups (Create, Leave,
 * Join, Refresh, Bind) each end in a Completed leaf and a Failed leaf, and only Failed adds a
 * failure type. Every leaf can be built directly or from a JSONObject, whose lenient opt getters
 * fill absent keys with defaults instead of throwing. Because the hierarchy is sealed, a when over
 * ZigbeeNetworkEvent or over one group can be exhaustive without an else branch.
 */
package com.drarefen.epos.events

import org.json.JSONObject

/**
 * The private constructor lets only the nested groups declared here subclass it; timestamp and
 * name pass through to Event unchanged, and gatewayId is the one field this level adds.
 */
sealed class ZigbeeNetworkEvent private constructor(
        timestamp: Long,
        name: String,
        val gatewayId: String
) : Event(timestamp, name) {

    /**
     * Create, like the other four groups, adds no fields and only narrows the type, so callers can
     * match on the operation first and then on its outcome.
     */
    sealed class Create private constructor(
            timestamp: Long,
            name: String,
            gatewayId: String
    ) : ZigbeeNetworkEvent(timestamp, name, gatewayId) {

        class Completed(
                timestamp: Long,
                name: String,
                gatewayId: String
        ) : Create(timestamp, name, gatewayId) {

            /**
             * Reads keys that match the parameter names; optLong turns a missing or non-numeric
             * timestamp into 0, so {"name":"n","gatewayId":"g1"} yields a Completed with timestamp
             * 0 rather than an exception.
             */
            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId")
            )
        }

        /**
         * failureType is kept as the raw string given by the caller or the JSON and is not checked
         * against any fixed set of values.
         */
        class Failed(
                timestamp: Long,
                name: String,
                gatewayId: String,
                val failureType: String
        ) : Create(timestamp, name, gatewayId) {

            /**
             * Same lenient parsing as Completed plus the failureType key; a payload lacking that
             * key still builds a Failed event.
             */
            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType")
            )
        }
    }

    /**
     * Leave repeats the Create layout exactly, so code that needs to know the operation must check
     * the class.
     */
    sealed class Leave private constructor(
            timestamp: Long,
            name: String,
            gatewayId: String
    ) : ZigbeeNetworkEvent(timestamp, name, gatewayId) {

        class Completed(
                timestamp: Long,
                name: String,
                gatewayId: String
        ) : Leave(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId")
            )
        }

        class Failed(
                timestamp: Long,
                name: String,
                gatewayId: String,
                val failureType: String
        ) : Leave(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType")
            )
        }
    }

    /**
     * Join follows the same Completed/Failed pair and reads the same JSON keys.
     */
    sealed class Join private constructor(
            timestamp: Long,
            name: String,
            gatewayId: String
    ) : ZigbeeNetworkEvent(timestamp, name, gatewayId) {

        class Completed(
                timestamp: Long,
                name: String,
                gatewayId: String
        ) : Join(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId")
            )
        }

        class Failed(
                timestamp: Long,
                name: String,
                gatewayId: String,
                val failureType: String
        ) : Join(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType")
            )
        }
    }

    /**
     * Refresh follows the same pattern as the groups above.
     */
    sealed class Refresh private constructor(
            timestamp: Long,
            name: String,
            gatewayId: String
    ) : ZigbeeNetworkEvent(timestamp, name, gatewayId) {

        class Completed(
                timestamp: Long,
                name: String,
                gatewayId: String
        ) : Refresh(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId")
            )
        }

        class Failed(
                timestamp: Long,
                name: String,
                gatewayId: String,
                val failureType: String
        ) : Refresh(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType")
            )
        }
    }

    /**
     * Bind follows the same pattern as the groups above.
     */
    sealed class Bind private constructor(
            timestamp: Long,
            name: String,
            gatewayId: String
    ) : ZigbeeNetworkEvent(timestamp, name, gatewayId) {

        class Completed(
                timestamp: Long,
                name: String,
                gatewayId: String
        ) : Bind(timestamp, name, gatewayId) {

            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId")
            )
        }

        class Failed(
                timestamp: Long,
                name: String,
                gatewayId: String,
                val failureType: String
        ) : Bind(timestamp, name, gatewayId) {

            /**
             * All ten JSON constructors share one key set, so renaming a payload key means
             * changing each of them.
             */
            constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType")
            )
        }
    }
}
