/*
 * Models the outcomes of OpenDoors OAuth token generation and device discovery, each split into a
 * Completed and a Failed event. setupOID lives on the root as a public property, so code holding
 * any OpenDoorEvent can read it without knowing the subclass. The nested sealed classes group
 * outcomes by flow, letting a when match a whole flow or one outcome. Each leaf takes either plain
 * values or a JSONObject, read with org.json's opt accessors so missing keys become empty strings
 * or a zero timestamp.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.OpenDoorsDeviceCandidate
import org.json.JSONArray
import org.json.JSONObject

sealed class OpenDoorEvent(
    timestamp: Long,
    name: String,
    val setupOID: String
) : Event(timestamp, name) {
    /**
     * Adds no fields; it only narrows the hierarchy so both token outcomes can be matched
     * together.
     */
    sealed class GenerateOAuthTokens(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : OpenDoorEvent(timestamp, name, setupOID) {
        /**
         * Carries nothing beyond the base timestamp, name and setupOID.
         */
        class Completed : GenerateOAuthTokens {
            constructor(
                timestamp: Long,
                name: String,
                setupOID: String
            ) : super(
                timestamp = timestamp,
                name = name,
                setupOID = setupOID
            )

            constructor(json: JSONObject) : super(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            )
        }

        class Failed : GenerateOAuthTokens {
            val failureType: String

            constructor(
                timestamp: Long,
                name: String,
                setupOID: String,
                failureType: String
            ) : super(
                timestamp = timestamp,
                name = name,
                setupOID = setupOID
            ) {
                this.failureType = failureType
            }

            constructor(json: JSONObject) : super(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            ) {
                failureType = json.optString("failureType")
            }
        }
    }

    sealed class Discover(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : OpenDoorEvent(timestamp, name, setupOID) {
        class Completed : Discover {
            val gatewayId: String
            /**
             * Candidates that could not be built are left out, so this may be empty even when the
             * payload had entries.
             */
            val candidates: List<OpenDoorsDeviceCandidate>

            constructor(
                timestamp: Long,
                name: String,
                setupOID: String,
                gatewayId: String,
                candidates: List<OpenDoorsDeviceCandidate>
            ) : super(
                timestamp = timestamp,
                name = name,
                setupOID = setupOID
            ) {
                this.gatewayId = gatewayId
                this.candidates = candidates
            }

            constructor(json: JSONObject) : super(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            ) {
                gatewayId = json.optString("gatewayId")
                // A missing candidates key or a non-array value both give null here and so an
                // empty list.
                val array: JSONArray? = json.optJSONArray("candidates")
                candidates = if (array == null) {
                    emptyList()
                } else {
                    (0 until array.length()).mapNotNull { index ->
                        // Each entry is built through the JSONObject constructor looked up by reflection
                        try {
                            // Only a missing JSONObject constructor is caught and turns into a
                            // dropped entry; any other exception from construction propagates, and
                            // a non-object entry reaches the constructor as null from
                            // optJSONObject.
                            OpenDoorsDeviceCandidate::class.java.getConstructor(JSONObject::class.java)
                                .newInstance(array.optJSONObject(index))
                        } catch (e: NoSuchMethodException) {
                            null
                        }
                    }
                }
            }
        }

        /**
         * Identifies the failure by userId rather than the gatewayId the completed event carries.
         */
        class Failed : Discover {
            val userId: String
            val failureType: String

            constructor(
                timestamp: Long,
                name: String,
                setupOID: String,
                userId: String,
                failureType: String
            ) : super(
                timestamp = timestamp,
                name = name,
                setupOID = setupOID
            ) {
                this.userId = userId
                this.failureType = failureType
            }

            constructor(json: JSONObject) : super(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                setupOID = json.optString("setupOID")
            ) {
                // Both fall back to an empty string when absent, so an empty failureType cannot be
                // told apart from a missing one.
                userId = json.optString("userId")
                failureType = json.optString("failureType")
            }
        }
    }
}
