package com.drarefen.epos.requests.postData

/**
 * A place to create: its type, label and optional "lat,long" position (sent as its metadata).
 */
class EPPostDataCreatePlace(val type: String, val label: String, latLong: String?) : EPPostDataRaw() {
    val metadata: String = latLong.orEmpty()

    init {
        setValue("type", type)
        setValue("label", label)
        setValue("metadata", metadata)
    }
}
