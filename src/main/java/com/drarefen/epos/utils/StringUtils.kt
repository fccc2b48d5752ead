/*
 * Small string helpers for null-or-empty checks, reading a whole stream, random alphanumeric IDs
 * and quote escaping.
 */
package com.drarefen.epos.utils

import android.text.TextUtils
import java.io.InputStream
import java.util.Random
import java.util.Scanner
import java.util.regex.Matcher

object StringUtils {
    /**
     * True if at least one argument is null or empty; with no arguments it is false.
     */
    @JvmStatic
    fun isEmptyAny(vararg string: String?) = string.any { it.isNullOrEmpty() }

    @Deprecated("Use TextUtils.isEmpty()", ReplaceWith("TextUtils.isEmpty(string)", "android.text.TextUtils"))
    @JvmStatic
    fun isEmpty(string: String?) = TextUtils.isEmpty(string)

    @JvmStatic
    fun convertStreamToString(`is`: InputStream?) =
        if (`is` == null) "" else try {
            // The \A delimiter matches only at the start of input, so a single next() returns the
            // whole stream; an empty stream gives "".
            val s = Scanner(`is`, "UTF-8").useDelimiter("\\A")
            val result = if (s.hasNext()) s.next() else ""
            s.close()
            result
        }
        catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    /**
     * Four random groups of 4, 5, 4 and 5 characters joined by dashes, 21 characters in all.
     */
    @JvmStatic
    fun createUID() = "${randomString(4)}-${randomString(5)}-${randomString(4)}-${randomString(5)}"

    @JvmStatic
    fun randomString(len: Int): String {
        val random = Random()
        return String(CharArray(len) { "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[random.nextInt(62)] })
    }

    /**
     * Puts a backslash before every double quote, so a"b becomes a\"b; quoteReplacement keeps the
     * backslash from being read as a replacement escape.
     */
    @JvmStatic
    fun escapeString(string: String) = if (string.isEmpty()) string else string.replace(Regex("\""), Matcher.quoteReplacement("\\\""))
}
