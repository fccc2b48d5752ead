/*
 * Builds one-line JSON key/value fragments by string formatting, and checks whether text parses as
 * a JSON array or object with the org.json parsers. Each format helper returns an empty string
 * when the name or value is null. The boolean form only needs a name.
 */
package com.drarefen.epos.utils

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

object JSONUtils {
    /**
     * Quotes both the name and the value as given, so ("a", "b", true) gives "a" : "b",
     */
    @JvmStatic
    fun formatParam(name: String?, value: String?, comma: Boolean) =
        if (name == null || value == null) "" else String.format(
            "\"%s\" : \"%s\"%s",
            name,
            value,
            if (comma) "," else ""
        )

    /**
     * Inserts the value unquoted, so it must already be JSON text; ("a", "1", true) gives "a" : 1
     * , with a space before the comma.
     */
    @JvmStatic
    fun formatRawParam(name: String?, value: String?, comma: Boolean) =
        if (name == null || value == null) "" else String.format(
            "\"%s\" : %s %s",
            name,
            value,
            if (comma) "," else ""
        )

    /**
     * The number is written through its toString form, so 2.5 gives "x" : 2.5 followed by a space
     * and the optional comma.
     */
    @JvmStatic
    fun formatParam(name: String?, value: Number?, comma: Boolean) =
        if (name == null || value == null) "" else String.format(
            "\"%s\" : %s %s",
            name,
            value,
            if (comma) "," else ""
        )

    @JvmStatic
    fun formatParam(name: String?, value: Boolean, comma: Boolean) =
        if (name == null) "" else String.format(
            "\"%s\" : %s %s",
            name,
            if (value) "true" else "false",
            if (comma) "," else ""
        )

    @JvmStatic
    fun formatList(name: String?, list: String?, comma: Boolean) =
        if (name == null || list == null) "" else String.format(
            "\"%s\" : %s%s",
            name,
            list,
            if (comma) "," else ""
        )

    /**
     * Returns true only when the text parses as a JSON array; null, empty or any parse exception
     * gives false.
     */
    @JvmStatic
    fun isJsonArray(value: String?) =
        if (TextUtils.isEmpty(value)) {
            false
        } else try {
            JSONArray(value)
            true
        }
        catch (e: Exception) {
            false
        }

    @JvmStatic
    fun isJsonObject(value: String?) =
        if (value.isNullOrEmpty()) {
            false
        } else try {
            JSONObject(value)
            true
        }
        catch (e: Exception) {
            false
        }
}
