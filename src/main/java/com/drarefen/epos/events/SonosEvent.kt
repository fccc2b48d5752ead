/*
 * Defines the Sonos event family, where each nested subclass maps one JSON payload onto read-only
 * typed properties and passes timestamp and name up to Event. The base constructor is private, so
 * only these nested classes can extend it. Each subclass has an internal constructor for typed
 * values and a public one that reads a JSONObject with org.json's opt* getters. With those
 * getters, missing keys become empty strings, 0 or false instead of throwing.
 */
package com.drarefen.epos.events

import com.drarefen.epos.extension.asStringList
import com.drarefen.epos.models.SonosFavorite
import com.drarefen.epos.models.SonosStatus
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

abstract class SonosEvent private constructor(timestamp: Long, name: String) : Event(timestamp, name) {
    class GetFavorites @JvmOverloads internal constructor(
            timestamp: Long, name: String,
            val gatewayId: String, val favorites: List<SonosFavorite>) :
            SonosEvent(timestamp, name) {

        @Throws(IllegalAccessException::class, InstantiationException::class,
                InvocationTargetException::class, NoSuchMethodException::class)
        /**
         * A missing or non-array "favorites" key yields an empty list; otherwise each index is
         * turned into a SonosFavorite by looking up its JSONObject constructor through reflection
         * and invoking it.
         */
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("gatewayId"),
                json.optJSONArray("favorites")?.let { array ->
                    (0 until array.length()).mapNotNull {
                        // Only NoSuchMethodException is caught, turning the entry into null so
                        // mapNotNull drops it; since the lookup is identical for every index, a
                        // missing constructor empties the whole list. Errors raised inside the
                        // constructor arrive wrapped in InvocationTargetException and propagate,
                        // as the @Throws list declares.
                        try {
                            SonosFavorite::class.java.getConstructor(JSONObject::class.java)
                                    .newInstance(array.optJSONObject(it))
                        } catch (e: NoSuchMethodException) {
                            null
                        }
                    }
                } ?: emptyList()
        )
    }

    class TopologyChanged @JvmOverloads internal constructor(
            timestamp: Long, name: String, val setupOID: String,
            val actionGroupOIDsToUpdate: List<String>) : SonosEvent(timestamp, name) {
        /**
         * The array may be null when the key is absent and is handed as is to the asStringList
         * extension.
         */
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optJSONArray("actionGroupOIDsToUpdate").asStringList()
        )
    }

    class GetPlaybackStatus internal constructor(
            timestamp: Long, name: String, val setupOID: String,
            val deviceURL: String, val status: SonosStatus) :
            SonosEvent(timestamp, name) {
        /**
         * optJSONObject returns null for a missing or non-object "status", and that value goes
         * straight into SonosStatus.
         */
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("deviceURL"),
                SonosStatus(json.optJSONObject("status")))
    }

    class GetVolume internal constructor(
            timestamp: Long, name: String, val setupOID: String,
            val volume: Int, val muted: Boolean, val fixed: Boolean) :
            SonosEvent(timestamp, name) {
        /**
         * Absent fields read as volume 0, muted false and fixed false, so such a payload cannot be
         * told apart from an unmuted, non-fixed zero volume.
         */
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"), json.optString("name"),
                json.optString("setupOID"), json.optInt("volume"),
                json.optBoolean("muted"), json.optBoolean("fixed"))
    }

    class GetTopologySuccess internal constructor(
            timestamp: Long, name: String, val setupOID: String, val deviceURL: String) :
            SonosEvent(timestamp, name) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"), json.optString("name"),
                json.optString("setupOID"), json.optString("deviceURL"))
    }

    /**
     * Carries the same setupOID and deviceURL as GetTopologySuccess plus a failureType, which
     * reads as an empty string when the key is missing.
     */
    class GetTopologyFailed internal constructor(
            timestamp: Long, name: String, val setupOID: String, val deviceURL: String,
            val failureType: String) :
            SonosEvent(timestamp, name) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"), json.optString("name"),
                json.optString("setupOID"), json.optString("deviceURL"),
                json.optString("failureType"))
    }

    class PlaybackMetadataChanged internal constructor(
            timestamp: Long, name: String, val setupOID: String, val deviceURL: String) :
            SonosEvent(timestamp, name) {
        constructor(json: JSONObject) : this(
                json.optLong("timestamp"), json.optString("name"),
                json.optString("setupOID"), json.optString("deviceURL"))
    }
}
