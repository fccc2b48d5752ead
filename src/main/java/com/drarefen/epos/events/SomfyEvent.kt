/*
 * Defines the thermostat domain events as a sealed hierarchy under SomfyEvent, so a `when` over
 * any group can be exhaustive. Each concrete event has a secondary constructor that rebuilds it
 * from a JSONObject with org.json opt getters, so a missing key gives 0 or an empty string instead
 * of throwing. Timestamp, name and setupOID pass up through Thermostat to Event. Most steps are
 * nested pairs of a Completed or Success event and a Failed event. CandidatesDiscovered hands its
 * JSON array to parseCandidates, which builds each candidate by reflection.
 */
package com.drarefen.epos.events

import com.drarefen.epos.models.ThermostatCandidate
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

// Thermostat-specific domain events

sealed class SomfyEvent(timestamp: Long, name: String) : Event(timestamp, name) {

    /**
     * Adds setupOID, which every thermostat event carries; being sealed, its subtypes are limited
     * to the ones nested here.
     */
    sealed class Thermostat(timestamp: Long, name: String, val setupOID: String) : SomfyEvent(timestamp, name) {

        // Discovery results
        class Discovered(
            timestamp: Long,
            name: String,
            setupOID: String,
            val thermostatId: String,
            val thermostatLabel: String
        ) : Thermostat(timestamp, name, setupOID) {
            /**
             * Reads each key with optLong/optString, so an event with no "thermostatLabel" key
             * gets "" rather than an exception.
             */
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("thermostatId"),
                json.optString("thermostatLabel")
            )
        }

        /**
         * Sits directly under Thermostat rather than inside the Discover group, so a `when` on
         * Discover does not see it; failureType stays a raw string.
         */
        class GatewayDiscoverFailed(
            timestamp: Long, name: String, setupOID: String, val gatewayId: String, val failureType: String
        ) : Thermostat(timestamp, name, setupOID) {
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("gatewayId"),
                json.optString("failureType")
            )
        }

        // Current tokens check
        sealed class CurrentTokens(timestamp: Long, name: String, setupOID: String)
            : Thermostat(timestamp, name, setupOID) {
            /**
             * Carries only the shared base fields; success needs no extra payload here.
             */
            class Completed(
                timestamp: Long,
                name: String,
                setupOID: String
            ) : CurrentTokens(timestamp, name, setupOID) {
                /**
                 * A missing "timestamp" key gives 0 through optLong.
                 */
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID")
                )
            }

            /**
             * Adds failureType, read as text; an absent key gives "", so callers cannot tell a
             * missing type from an empty one.
             */
            class Failed(
                timestamp: Long,
                name: String,
                setupOID: String,
                val failureType: String
            ) : CurrentTokens(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("failureType")
                )
            }
        }

        // Generate OAuth tokens
        sealed class GenerateOAuthTokens(timestamp: Long, name: String, setupOID: String)
            : Thermostat(timestamp, name, setupOID) {
            /**
             * Same Completed/Failed shape as CurrentTokens, so handling code can treat the two
             * groups alike.
             */
            class Completed(
                timestamp: Long,
                name: String,
                setupOID: String
            ) : GenerateOAuthTokens(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID")
                )
            }

            /**
             * The failure reason is kept only as the string from the JSON, with no parsing into a
             * fixed set.
             */
            class Failed(
                timestamp: Long,
                name: String,
                setupOID: String,
                val failureType: String
            ) : GenerateOAuthTokens(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("failureType")
                )
            }
        }

        // Discover candidates
        sealed class DiscoverCandidates(timestamp: Long, name: String, setupOID: String)
            : Thermostat(timestamp, name, setupOID) {
            /**
             * Marks the end of the candidate search step; the candidates themselves arrive in
             * CandidatesDiscovered.
             */
            class Completed(
                timestamp: Long,
                name: String,
                setupOID: String
            ) : DiscoverCandidates(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID")
                )
            }

            /**
             * Failure counterpart of DiscoverCandidates.Completed, carrying failureType.
             */
            class Failed(
                timestamp: Long,
                name: String,
                setupOID: String,
                val failureType: String
            ) : DiscoverCandidates(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("failureType")
                )
            }
        }

        /**
         * Holds the parsed candidate list; a missing or unusable array gives an empty list, never
         * null.
         */
        class CandidatesDiscovered(
            timestamp: Long,
            name: String,
            setupOID: String,
            val candidates: List<ThermostatCandidate>
        ) : Thermostat(timestamp, name, setupOID) {
            /**
             * Declares the checked reflection exceptions for Java callers. parseCandidates catches
             * only NoSuchMethodException, so any of the other three thrown by the reflective
             * constructor call pass out of this constructor.
             */
            @Throws(
                IllegalAccessException::class,
                InstantiationException::class,
                InvocationTargetException::class,
                NoSuchMethodException::class
            )
            /**
             * optJSONArray gives null when "candidates" is absent or not an array, and
             * parseCandidates turns that into an empty list.
             */
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                parseCandidates(json.optJSONArray("candidates"))
            )
        }

        // Discover function
        sealed class Discover(timestamp: Long, name: String, setupOID: String)
            : Thermostat(timestamp, name, setupOID) {
            /**
             * Completed and Failed here report the overall discover step, separate from
             * DiscoverCandidates.
             */
            class Completed(
                timestamp: Long,
                name: String,
                setupOID: String
            ) : Discover(timestamp, name, setupOID) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID")
                )
            }

            class Failed(
                timestamp: Long,
                name: String,
                setupOID: String,
                val failureType: String
            ) : Discover(timestamp, name, setupOID) {
                /**
                 * Reads the same four keys as the other Failed constructors.
                 */
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("failureType")
                )
            }
        }

        // Register webhook
        sealed class RegisterWebhook(
            timestamp: Long, name: String, setupOID: String, val deviceURL: String
        ) : Thermostat(timestamp, name, setupOID) {
            /**
             * deviceURL lives on the RegisterWebhook parent, so both Success and Failed expose it
             * without a cast.
             */
            class Success(
                timestamp: Long,
                name: String,
                setupOID: String,
                deviceURL: String
            ) : RegisterWebhook(timestamp, name, setupOID, deviceURL) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("deviceURL")
                )
            }

            /**
             * Keeps deviceURL next to failureType, so a failure can be tied to the device it
             * concerned.
             */
            class Failed(
                timestamp: Long, name: String, setupOID: String, deviceURL: String, val failureType: String
            ) : RegisterWebhook(timestamp, name, setupOID, deviceURL) {
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("deviceURL"),
                    json.optString("failureType")
                )
            }
        }

        // Delete webhook
        sealed class DeleteWebhook(
            timestamp: Long, name: String, setupOID: String, val deviceURL: String
        ) : Thermostat(timestamp, name, setupOID) {
            /**
             * Only the delete success carries webhookId; it is an Int, unlike the string fields
             * elsewhere.
             */
            class Success(
                timestamp: Long,
                name: String,
                setupOID: String,
                deviceURL: String,
                val webhookId: Int
            ) : DeleteWebhook(timestamp, name, setupOID, deviceURL) {
                /**
                 * optInt gives 0 when "webhookId" is absent.
                 */
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("deviceURL"),
                    json.optInt("webhookId")
                )
            }

            class Failed(
                timestamp: Long, name: String, setupOID: String, deviceURL: String, val failureType: String
            ) : DeleteWebhook(timestamp, name, setupOID, deviceURL) {
                /**
                 * Mirrors the RegisterWebhook.Failed constructor key for key.
                 */
                constructor(json: JSONObject) : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("setupOID"),
                    json.optString("deviceURL"),
                    json.optString("failureType")
                )
            }
        }
    }
}

/**
 * Turns a JSON array into candidates in array order, calling ThermostatCandidate's JSONObject
 * constructor by reflection for each element.
 */
private fun parseCandidates(array: JSONArray?): List<ThermostatCandidate> {
    // A null array, from a missing or non-array field, gives an empty list.
    if (array == null) return emptyList()
    val list = mutableListOf<ThermostatCandidate>()
    for (i in 0 until array.length()) {
        val candidate = try {
            // optJSONObject(i) passes the element on as is, which is null when that entry is not
            // an object.
            ThermostatCandidate::class.java.getConstructor(JSONObject::class.java).newInstance(array.optJSONObject(i))
        } catch (e: NoSuchMethodException) { null }
        // candidate is null only when NoSuchMethodException was caught. That lookup fails the same
        // way for every index, so three objects give three candidates when the constructor exists
        // and zero when it does not.
        if (candidate != null) list.add(candidate)
    }
    // The list keeps the input order of the entries that were built.
    return list
}
