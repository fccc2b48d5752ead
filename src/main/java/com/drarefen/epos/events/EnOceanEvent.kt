/*
 * Models EnOcean gateway events as a sealed tree under a base that holds the gateway id. The
 * leaves cover a known device found, a partial profile found, a bad device stimulation, and the
 * Learn branch, which covers a mode timeout plus Start and Stop outcomes. Because every inner node
 * is sealed, a `when` over any level can be exhaustive without an else branch. Each leaf has a
 * JSON constructor that reads keys named like its properties through opt getters and forwards them
 * to its value constructor.
 */
package com.drarefen.epos.events

import org.json.JSONObject

sealed class EnOceanEvent(
    timestamp: Long,
    name: String,
    val gatewayId: String
) : Event(timestamp, name) {

    /**
     * address is the only field added here. When the JSON has no such key, it is an empty string.
     */
    class KnownDeviceFound : EnOceanEvent {
        val address: String

        constructor(timestamp: Long, name: String, gatewayId: String, address: String)
                : super(timestamp, name, gatewayId) {
            this.address = address
        }

        constructor(json: JSONObject)
                : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("address"))
    }

    /**
     * Carries the base address and telegram type as plain strings, taken as received with no
     * parsing or checks.
     */
    class PartialProfileFound : EnOceanEvent {
        val baseAddress: String
        val telegramType: String

        constructor(timestamp: Long, name: String, gatewayId: String, baseAddress: String, telegramType: String)
                : super(timestamp, name, gatewayId) {
            this.baseAddress = baseAddress
            this.telegramType = telegramType
        }

        constructor(json: JSONObject)
                : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"),
            json.optString("baseAddress"),
            json.optString("telegramType"))
    }

    /**
     * Adds no fields, so the class alone tells a handler what happened.
     */
    class BadDeviceStimulation : EnOceanEvent {
        constructor(timestamp: Long, name: String, gatewayId: String)
                : super(timestamp, name, gatewayId)

        constructor(json: JSONObject)
                : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("gatewayId"))
    }

    /**
     * Groups learn-mode events so a handler can match `is Learn` once and then branch on
     * ModeTimeout, Start or Stop.
     */
    sealed class Learn(
        timestamp: Long,
        name: String,
        gatewayId: String
    ) : EnOceanEvent(timestamp, name, gatewayId) {

        /**
         * Adds no fields beyond the gateway id. Its JSON constructor reads only timestamp, name
         * and gatewayId.
         */
        class ModeTimeout : Learn {
            constructor(timestamp: Long, name: String, gatewayId: String)
                    : super(timestamp, name, gatewayId)

            constructor(json: JSONObject)
                    : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"))
        }

        /**
         * Splits a learn start into Failed and Started, so a `when` on Start has exactly these two
         * cases.
         */
        sealed class Start(
            timestamp: Long,
            name: String,
            gatewayId: String
        ) : Learn(timestamp, name, gatewayId) {

            /**
             * Start.Failed and Stop.Failed share a simple name but not a type, so code must
             * qualify them. Reading failureType from either needs a separate branch for each,
             * since no shared supertype declares it.
             */
            class Failed : Start {
                val failureType: String

                constructor(timestamp: Long, name: String, gatewayId: String, failureType: String)
                        : super(timestamp, name, gatewayId) {
                    this.failureType = failureType
                }

                constructor(json: JSONObject)
                        : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType"))
            }

            class Started : Start {
                constructor(timestamp: Long, name: String, gatewayId: String)
                        : super(timestamp, name, gatewayId)

                constructor(json: JSONObject)
                        : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"))
            }

        }

        /**
         * Mirrors Start, with Failed and Stopped as its only subclasses.
         */
        sealed class Stop(
            timestamp: Long,
            name: String,
            gatewayId: String
        ) : Learn(timestamp, name, gatewayId) {

            class Failed : Stop {
                val failureType: String

                constructor(timestamp: Long, name: String, gatewayId: String, failureType: String)
                        : super(timestamp, name, gatewayId) {
                    this.failureType = failureType
                }

                constructor(json: JSONObject)
                        : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"),
                    json.optString("failureType"))
            }

            /**
             * Like Started, it carries only the fields of the base class.
             */
            class Stopped : Stop {
                constructor(timestamp: Long, name: String, gatewayId: String)
                        : super(timestamp, name, gatewayId)

                constructor(json: JSONObject)
                        : this(
                    json.optLong("timestamp"),
                    json.optString("name"),
                    json.optString("gatewayId"))
            }

        }

    }
}
