/*
 * Holds a gateway's identity and coordinates, built from JSON and passed between Android
 * components as a Parcelable. writeToParcel and createFromParcel must handle the same five fields
 * in the same order and types, or reads shift onto the wrong values.
 */
package com.drarefen.epos.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class BFTGateway(val id: String, val mac: String, val name: String, val latitude: Double, val longitude: Double) : Parcelable {
    constructor(json: JSONObject) : this(
        id = json.optString("id"),
        mac = json.optString("mac"),
        name = json.optString("name"),
        latitude = json.optDouble("latitude"),
        longitude = json.optDouble("longitude")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(mac)
        parcel.writeString(name)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BFTGateway> {
        override fun createFromParcel(parcel: Parcel): BFTGateway {
            return BFTGateway(
                id = parcel.readString()!!,
                mac = parcel.readString()!!,
                name = parcel.readString()!!,
                latitude = parcel.readDouble(),
                longitude = parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<BFTGateway?> {
            return arrayOfNulls(size)
        }
    }
}
