/*
 * Describes a kind of device state: its category, its allowed values and its qualified name. It is
 * parsed from JSON and is Parcelable, so it can be passed in Android bundles.
 */
package com.drarefen.epos.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class DeviceStateDefinition(
    val type: Type,
    val value: List<String>,
    val qualifiedName: String
) : Parcelable {

    enum class Type(private val value: String) {
        UNKNOWN(""),
        DATA_STATE("DataState"),
        DISCRETE_STATE("DiscreteState"),
        CONTINUOUS_STATE("ContinuousState");

        override fun toString(): String {
            return value
        }

        companion object {
            /**
             * Matches the wire label without regard to case; text that matches no entry gives
             * UNKNOWN.
             */
            fun fromString(value: String) =
                Type.values().find { value.equals(it.toString(), true) } ?: Type.UNKNOWN
        }
    }

    /**
     * A missing "values" array gives an empty list; each entry is read with optString.
     */
    constructor(json: JSONObject) : this(
        type = Type.fromString(json.optString("type")),
        value = json.optJSONArray(
            "values")?.let { array -> (0 until array.length())
                .map { i -> array.optString(i) }
        } ?: listOf(),
        qualifiedName = json.optString("qualifiedName")
    )
}
