/*
 * Volley string request that labels its body as JSON and decodes responses with the charset named
 * in the response headers, falling back to paramsEncoding.
 */
package com.drarefen.epos.requests

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * A request for retrieving a [String] response body at a given URL.
 */
open class UTF8StringRequest(
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    override fun getBodyContentType(): String {
        // paramsEncoding is UTF-8 by Volley's default, giving "application/json; charset=UTF-8".
        return "application/json; charset=$paramsEncoding"
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        var parsed: String
        try {
            // parseCharset returns the Content-Type charset, or paramsEncoding when none is given.
            parsed = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, paramsEncoding)))
        } catch (e: UnsupportedEncodingException) {
            // An unknown charset name falls back to the platform default charset.
            parsed = String(response.data)
        } catch (e: IllegalArgumentException) {
            parsed = String(response.data)
        }
        // Cache headers are parsed so Volley can cache the response as those headers allow.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }
}
