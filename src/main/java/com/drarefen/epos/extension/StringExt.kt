package com.drarefen.epos.extension

import android.net.Uri
import java.net.URLEncoder

/**
 * URL-encodes the string as one path segment or query value (UTF-8, space as "+").
 */
fun String.encodeUtf8(): String = URLEncoder.encode(this, "UTF-8")

/**
 * Percent-encodes every character outside the URI unreserved set (space as "%20").
 */
fun String.encodeUri(): String = Uri.encode(this)

fun String.isNumeric(): Boolean = toDoubleOrNull() != null
