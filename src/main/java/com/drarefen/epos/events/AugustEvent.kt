/*
 * Models the outcomes of three setup-scoped operations as nested sealed hierarchies: discovering
 * house candidates, refreshing the current token and discovering a gateway. Each operation splits
 * into Completed and Failed, so a `when` can match first on the operation and then on its outcome.
 * Every leaf class has a JSONObject constructor that reads keys with opt methods, so missing
 * fields become 0, empty strings or an empty list instead of exceptions. setupOID lives on the
 * AugustEvent root, while gatewayId sits on GatewayDiscover so that both of its outcomes share it.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.AugustHouse
import org.json.JSONObject

sealed class AugustEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp, name) {

    //region DiscoverHousesCandidates
    sealed class DiscoverHousesCandidates(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : AugustEvent(timestamp, name, setupOID) {

        class Completed(
            timestamp: Long, name: String,
            setupOID: String,
            val houses: List<AugustHouse>
        ) : DiscoverHousesCandidates(timestamp, name, setupOID) {

            /**
             * houses becomes an empty list when the key is absent or is not an array. Each index
             * maps to exactly one AugustHouse, so the list keeps the array's length and order: for
             * [{...}, null, {...}] the result has three houses, and the middle one is built from
             * an empty object.
             */
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                // Missing array entries are parsed from an empty object
                json.optJSONArray("houses")?.let { array ->
                    (0 until array.length()).map { i -> AugustHouse(array.optJSONObject(i) ?: JSONObject()) }
                } ?: emptyList()
            )
        }

        /**
         * failureType is kept as the raw string, and an absent key gives an empty string rather
         * than null.
         */
        class Failed(
            timestamp: Long, name: String,
            setupOID: String,
            val failureType: String
        ) : DiscoverHousesCandidates(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("failureType")
            )
        }
    }
    //endregion

    //region RefreshCurrentToken
    sealed class RefreshCurrentToken(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : AugustEvent(timestamp, name, setupOID) {

        /**
         * A completed token refresh carries no data beyond the setup id.
         */
        class Completed(
            timestamp: Long, name: String,
            setupOID: String
        ) : RefreshCurrentToken(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID")
            )
        }

        class Failed(
            timestamp: Long, name: String,
            setupOID: String,
            val failureType: String
        ) : RefreshCurrentToken(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("failureType")
            )
        }
    }
    //endregion

    //region GatewayDiscover
    sealed class GatewayDiscover(
        timestamp: Long,
        name: String,
        setupOID: String,
        val gatewayId: String
    ) : AugustEvent(timestamp, name, setupOID) {

        class Completed(
            timestamp: Long, name: String,
            setupOID: String, gatewayId: String
        ) : GatewayDiscover(timestamp, name, setupOID, gatewayId) {

            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("gatewayId")
            )
        }

        /**
         * Failed inherits gatewayId from GatewayDiscover and adds failureType. Both are read as
         * strings that default to empty.
         */
        class Failed(
            timestamp: Long, name: String,
            setupOID: String, gatewayId: String,
            val failureType: String
        ) : GatewayDiscover(timestamp, name, setupOID, gatewayId) {

            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("gatewayId"),
                json.optString("failureType")
            )
        }
    }
    //endregion
}
