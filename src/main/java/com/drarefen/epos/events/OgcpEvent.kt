/*
 * Models the outcomes of site discovery and token refresh as a closed family of events, each
 * carrying a setupOID and cloudId plus a site list, a single siteId or a failureType. Every
 * subclass can be built two ways: from plain values, or from a JSONObject whose keys match the
 * property names. The JSON path uses org.json's opt accessors, so absent keys give an empty string
 * or a zero timestamp instead of an exception. Because the class is sealed, a when over an
 * OgcpEvent can cover all six subclasses without an else branch.
 */
package com.drarefen.epos.events

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own; timestamp and name are only forwarded to Event.
 */
sealed class OgcpEvent(
    timestamp: Long,
    name: String
) : Event(timestamp, name) {
    class DiscoverSitesCompletedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String
        /**
         * Holds only the entries that survived parsing, so it can be shorter than the source array
         * or empty.
         */
        val sites: List<Site>

        /**
         * Equality and hashing come from siteId and label alone; in the JSON form a missing key
         * gives an empty string, so {"siteId":"a"} becomes Site("a", "").
         */
        data class Site(val siteId: String, val label: String) {
            constructor(json: JSONObject): this(
                siteId = json.optString("siteId"),
                label = json.optString("label")
            )
        }

        constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            cloudId: String,
            sites: List<Site>
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
            this.sites = sites
        }

        /**
         * Reads the base fields first through super, then the event's own keys; a payload with no
         * timestamp yields 0 rather than failing.
         */
        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
            // optJSONArray gives null both when sites is absent and when it holds a non-array
            // value such as a string, and either case becomes an empty list.
            val array: JSONArray? = json.optJSONArray("sites")
            sites = if (array == null) {
                emptyList()
            } else {
                (0 until array.length()).mapNotNull { index ->
                    // Each entry is built through the JSONObject constructor looked up by reflection
                    try {
                        // Only NoSuchMethodException is caught, which drops the entry through
                        // mapNotNull; any other exception raised by the lookup or by the
                        // constructor itself escapes this constructor. optJSONObject passes null
                        // for an entry that is not an object.
                        Site::class.java.getConstructor(JSONObject::class.java)
                            .newInstance(array.optJSONObject(index))
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                }
            }
        }
    }

    /**
     * Same identifying fields as the completed event, with failureType kept as the raw string from
     * the payload and not checked against any set of values.
     */
    class DiscoverSitesFailedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String
        val failureType: String

        constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            cloudId: String,
            failureType: String
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
            this.failureType = failureType
        }

        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
            failureType = json.optString("failureType")
        }
    }

    /**
     * Reports one site by siteId, where DiscoverSitesCompletedEvent carries the whole list.
     */
    class DiscoverSiteCompletedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String
        val siteId: String

        constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            cloudId: String,
            siteId: String
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
            this.siteId = siteId
        }

        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
            siteId = json.optString("siteId")
        }
    }

    class DiscoverSiteFailedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String
        val siteId: String
        val failureType: String

        /**
         * Unlike its siblings, name comes fifth here, after siteId; since all these parameters are
         * Strings, positional callers must follow this order or values will land in the wrong
         * fields without a compile error.
         */
        constructor(
            timestamp: Long,
            setupOID: String,
            cloudId: String,
            siteId: String,
            name: String,
            failureType: String
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
            this.siteId = siteId
            this.failureType = failureType
        }

        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
            siteId = json.optString("siteId")
            failureType = json.optString("failureType")
        }
    }

    /**
     * Carries no data beyond the identifying pair and the base fields.
     */
    class TokensRefreshCompletedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String

        constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            cloudId: String
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
        }

        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
        }
    }

    /**
     * Failure counterpart of TokensRefreshCompletedEvent, adding only failureType, read with the
     * same empty-string default as the other fields.
     */
    class TokensRefreshFailedEvent : OgcpEvent {
        val setupOID: String
        val cloudId: String
        val failureType: String

        constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            cloudId: String,
            failureType: String
        ) : super(
            timestamp = timestamp,
            name = name
        ) {
            this.setupOID = setupOID
            this.cloudId = cloudId
            this.failureType = failureType
        }

        constructor(json: JSONObject) : super(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name")
        ) {
            setupOID = json.optString("setupOID")
            cloudId = json.optString("cloudId")
            failureType = json.optString("failureType")
        }
    }
}
