/*
 * Models the events of a setup process as a sealed hierarchy with three operations, each having a
 * Completed and a Failed outcome: OAuth token generation, discovery of several gateways and
 * discovery of one gateway. Every event carries a setupOID next to the timestamp and name kept by
 * the base Event. Each outcome class has a constructor that reads its fields from a JSONObject, so
 * events can be rebuilt from JSON. Gateway discovery success is the one case that reads a nested
 * array, turning each element into a BFTGateway through a reflectively found constructor.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.BFTGateway
import org.json.JSONArray
import org.json.JSONObject

/**
 * Because this class and its operation groups are sealed, a when over a BFTEvent or over one group
 * can cover every outcome without an else branch.
 */
sealed class BFTEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp, name) {

    sealed class GenerateOAuthTokens(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : BFTEvent(timestamp, name, setupOID) {

        class Completed(
            timestamp: Long,
            name: String,
            setupOID: String
        ) : GenerateOAuthTokens(timestamp, name, setupOID) {

            /**
             * The opt getters never throw on a missing key: optLong gives 0 and optString gives an
             * empty string, so a sparse payload still builds an event.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            )
        }

        /**
         * failureType is kept as a raw string from the "failureType" key; an absent key leaves it
         * empty rather than null.
         */
        class Failed(
            timestamp: Long,
            name: String,
            setupOID: String,
            val failureType: String
        ) : GenerateOAuthTokens(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID"),
                failureType = json.optString("failureType")
            )
        }
    }

    sealed class DiscoverGateways(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : BFTEvent(timestamp, name, setupOID) {

        class Completed(
            timestamp: Long,
            name: String,
            setupOID: String,
            val gateways: List<BFTGateway>
        ) : DiscoverGateways(timestamp, name, setupOID) {

            /**
             * optJSONArray returns null when "gateways" is absent or is not an array, and
             * parseGateways maps that null to an empty list.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID"),
                gateways = parseGateways(json.optJSONArray("gateways"))
            )

            companion object {
                // Builds the list in array order with at most one gateway per index, so an array
                // of three objects gives three gateways once the constructor is found.
                private fun parseGateways(array: JSONArray?): List<BFTGateway> {
                    if( array == null ) {
                        return listOf()
                    }

                    val gateways = mutableListOf<BFTGateway>()
                    for( i in 0 until array.length() ) {
                        // Entries are skipped when no JSON constructor is available
                        (try {
                            // getConstructor finds only a public constructor taking exactly one
                            // JSONObject.
                            BFTGateway::class.java.getConstructor(JSONObject::class.java)?.let {
                                // optJSONObject(i) gives null for an element that is not an
                                // object, and that null is passed on to the constructor unchanged.
                                it.newInstance(array.optJSONObject(i))
                            }
                        } catch (e: NoSuchMethodException) {
                            // A missing constructor is missing at every index, so in that case the
                            // result is an empty list whatever the array holds.
                            null
                        })?.also { gateways.add(it) }
                    }

                    return gateways
                }
            }

        }

        class Failed(
            timestamp: Long,
            name: String,
            setupOID: String
        ) : DiscoverGateways(timestamp, name, setupOID) {

            /**
             * Unlike the other two Failed classes, this one reads no failureType.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            )

        }
    }

    sealed class DiscoverGateway(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : BFTEvent(timestamp, name, setupOID) {

        /**
         * This Completed carries no gateway payload, unlike the Completed of DiscoverGateways.
         */
        class Completed(
            timestamp: Long,
            name: String,
            setupOID: String
        ) : DiscoverGateway(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            )

        }

        class Failed(
            timestamp: Long,
            name: String,
            setupOID: String,
            val failureType: String
        ) : DiscoverGateway(timestamp, name, setupOID) {

            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID"),
                failureType = json.optString("failureType")
            )

        }
    }
}
