package com.drarefen.epos.extension

import org.json.JSONArray

/**
 * A null array gives an empty list; entries that are not numbers are skipped.
 */
fun JSONArray?.asIntList(): List<Int> {
    val list = ArrayList<Int>()
    if (this == null) return list
    for (i in 0 until length()) {
        val value = opt(i)
        if (value is Number) list.add(value.toInt())
        else value?.toString()?.toIntOrNull()?.let { list.add(it) }
    }
    return list
}

/**
 * A null array gives an empty list; null entries are skipped.
 */
fun JSONArray?.asStringList(): List<String> {
    val list = ArrayList<String>()
    if (this == null) return list
    for (i in 0 until length()) {
        if (!isNull(i)) list.add(optString(i))
    }
    return list
}
