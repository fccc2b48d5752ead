/*
 * Turns response bytes into an EPError or a JSONObject: the byte-array form decodes UTF-8 and
 * hands off to the String parser, and malformed JSON yields the supplied default or null rather
 * than throwing.
 */
package com.drarefen.epos.extension

import com.drarefen.epos.EPOS
import com.drarefen.epos.models.EPError
import com.drarefen.epos.utils.StringUtils
import java.io.ByteArrayInputStream
import org.json.JSONException
import org.json.JSONObject

@JvmOverloads
fun ByteArray.toEPError(default: EPError = EPError("", "")) : EPError = String(this, charset = Charsets.UTF_8).toEPError(default = default)

fun String.toEPError(default: EPError = EPError("", "")): EPError {
    return try {
        JSONObject(this).let {
            // optString returns an empty string for a missing key, so "message" is used only when
            // "error" is absent or empty; "code" backs up "errorCode" the same way.
            val errorString = it.optString("error"). ifEmpty {
                it.optString("message")
            }

            val errorCodeString =  it.optString("errorCode").ifEmpty {
                it.optString("code")
            }

            EPError(errorCodeString, errorString)
        }
    } catch (ex: JSONException) {
        EPOS.log.i("", ex.localizedMessage ?: "")
        default
    }
}

fun ByteArray.toJsonObject() : JSONObject? {
    val r: String = StringUtils.convertStreamToString(ByteArrayInputStream(this))

    var json: JSONObject? = null
    try { json = JSONObject(r) } catch (e: JSONException) { }
    return json
}
