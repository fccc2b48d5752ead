package com.drarefen.epos.requests.postData

import org.json.JSONObject

/**
 * Body of a request, built key by key.
 */
abstract class EPPostDataRaw {
    private val values = JSONObject()

    protected fun setValue(key: String, value: Any) {
        values.put(key, value)
    }

    fun toJSON(): JSONObject = JSONObject(values.toString())

    override fun toString(): String = values.toString()
}
