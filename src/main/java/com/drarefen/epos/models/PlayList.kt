/*
 * Holds a playlist's title, stream URI and album art URIs, built either from JSON or from a
 * Parcel. writeToParcel and createFromParcel must use the same field order: title, stream URI,
 * then the URI list.
 */
package com.drarefen.epos.models

import android.os.Parcel
import android.os.Parcelable
import com.drarefen.epos.extension.asStringList
import org.json.JSONObject

data class PlayList(val title: String, val streamURI: String, val albumArtURIs: List<String>) : Parcelable {
    constructor(json: JSONObject) : this(json.optString("title"), json.optString("streamURI"), json.optJSONArray("albumArtURIs").asStringList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(streamURI)
        parcel.writeStringList(albumArtURIs)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlayList> {
        override fun createFromParcel(parcel: Parcel): PlayList {
            // Each !! throws if the parcel holds null at that position, so this read order must
            // match writeToParcel exactly.
            return PlayList(parcel.readString()!!, parcel.readString()!!, parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<PlayList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayList> = Creator()
    }
}
