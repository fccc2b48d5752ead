/*
 * Models UPnP media-renderer notifications as a closed family of event types. Each one carries the
 * timestamp and name passed up to Event, plus the setupOID and deviceURL fields held here. Every
 * subtype can be built directly or from a JSONObject; the JSON constructor reads the four common
 * keys first and then the keys for that event. Scalar keys are read with opt accessors, so an
 * absent key yields 0, an empty string or false instead of throwing. The favourite and playlist
 * events build their list items by reflection on the item class's JSONObject constructor.
 */
package com.drarefen.epos.events

import com.drarefen.epos.extension.asStringList
import com.drarefen.epos.models.MediaRendererFavourite
import com.drarefen.epos.models.PlayList
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Being sealed, its subclasses are fixed to those nested below, so a when over an UpnpEvent can
 * cover every case without an else branch.
 */
sealed class UpnpEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
    val deviceURL: String
) : Event(timestamp, name) {

    class ControlCurrentActions(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val currentActions: List<String>
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * optJSONArray returns null when currentActions is missing or is not an array, and that
         * value goes straight to the asStringList extension.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optJSONArray("currentActions").asStringList()
        )
    }

    class ControlGroupMuteStatus(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val mute: Boolean
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * optBoolean gives true for the boolean true or the string "true" in any case; a missing
         * key or any other value gives false.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optBoolean("mute")
        )
    }

    class ControlGroupVolume(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val volume: String
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * The volume stays as raw text: a numeric value such as 35 is turned into the string "35",
         * and a missing key gives "".
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optString("volume")
        )
    }

    class ControlMediaInfo(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val title: String,
        val numberOfTracks: Int,
        val playMedium: String,
        val currentURI: String
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * optInt gives 0 when numberOfTracks is missing or not numeric, so 0 cannot tell an empty
         * medium from an absent field.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optString("title"),
            json.optInt("numberOfTracks"),
            json.optString("playMedium"),
            json.optString("currentURI")
        )
    }

    class ControlMuteStatus(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val mute: Boolean
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * Parsed the same way as ControlGroupMuteStatus; a missing mute key reads as not muted.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optBoolean("mute")
        )
    }

    class ControlPositionInfo(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val trackDuration: String,
        val trackURI: String,
        val trackNumber: Int,
        val trackRealTime: String,
        val title: String,
        val albumArtURI: String,
        val creator: String,
        val album: String,
        val streamContent: String
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * trackDuration and trackRealTime are kept as the text received, with no time parsing;
         * trackNumber falls back to 0 and every other text field falls back to "".
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optString("trackDuration"),
            json.optString("trackURI"),
            json.optInt("trackNumber"),
            json.optString("trackRealTime"),
            json.optString("title"),
            json.optString("albumArtURI"),
            json.optString("creator"),
            json.optString("album"),
            json.optString("streamContent")
        )
    }

    class ControlSonosFavorites(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val favorites: List<MediaRendererFavourite>
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * Only NoSuchMethodException is caught inside favoritesFrom. The other listed exceptions
         * reach the caller of this constructor, for example an InvocationTargetException wrapping
         * an exception thrown by the item's own constructor.
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            InvocationTargetException::class,
            NoSuchMethodException::class
        )
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            favoritesFrom(json.optJSONArray("favorites"))
        )

        companion object {
            // Builds each item through its JSONObject constructor; skipped if that constructor is missing.
            private fun favoritesFrom(arr: JSONArray?): List<MediaRendererFavourite> {
                // A missing favorites key, or one whose value is not an array, gives an empty list
                // instead of failing.
                if (arr == null) return emptyList()
                // Indices run from 0 to length minus 1 and order is kept. With three elements,
                // results 0, 1 and 2 appear in sequence, unless a null from the catch drops them.
                return (0 until arr.length()).mapNotNull { i ->
                    val cls = MediaRendererFavourite::class.java
                    try {
                        // getConstructor finds only a public constructor whose single parameter is
                        // JSONObject. optJSONObject returns null for an element that is not an
                        // object, and that null is passed to the constructor as is.
                        cls.getConstructor(JSONObject::class.java).newInstance(arr.optJSONObject(i))
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                }
            }
        }
    }

    class ControlSonosPlayList(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val playLists: List<PlayList>
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            InvocationTargetException::class,
            NoSuchMethodException::class
        )
        /**
         * Same reflection path and exception list as ControlSonosFavorites, applied to the
         * playLists key and the PlayList class.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            playListsFrom(json.optJSONArray("playLists"))
        )

        companion object {
            // Builds each item through its JSONObject constructor; skipped if that constructor is missing.
            private fun playListsFrom(arr: JSONArray?): List<PlayList> {
                // A missing or non-array playLists value yields an empty list.
                if (arr == null) return emptyList()
                return (0 until arr.length()).mapNotNull { i ->
                    val cls = PlayList::class.java
                    try {
                        // A non-object array element reaches the PlayList constructor as null,
                        // exactly as in favoritesFrom.
                        cls.getConstructor(JSONObject::class.java).newInstance(arr.optJSONObject(i))
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                }
            }
        }
    }

    class ControlTransportInfo(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val currentTransportState: String
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * The transport state is kept as the text the renderer reported; a missing key gives "".
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optString("currentTransportState")
        )
    }

    class ControlVolume(
        timestamp: Long,
        name: String,
        setupOID: String,
        deviceURL: String,
        val volume: String
    ) : UpnpEvent(timestamp, name, setupOID, deviceURL) {
        /**
         * Built the same way as ControlGroupVolume, but as a separate class, so receivers can tell
         * the two events apart by type.
         */
        constructor(json: JSONObject) : this(
            json.optLong("timestamp"),
            json.optString("name"),
            json.optString("setupOID"),
            json.optString("deviceURL"),
            json.optString("volume")
        )
    }
}
