/*
 * Wraps a Volley string request whose own listeners are empty, so every outcome goes to
 * EPRequestManager. parseNetworkResponse keeps the raw bytes and headers on Volley's network
 * thread. deliverResponse later forwards them with requestId and path, ignoring the decoded string
 * it receives. Failures become an EposError.Network.
 */
package com.drarefen.epos.requests

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.drarefen.epos.extension.toEPError
import com.drarefen.epos.models.EposError

/**
 * One HTTP request of the SDK, built by [EPRequestBuilder] and sent by [EPRequestManager], which
 * gives it its id. The outcome goes to every EPRequestManagerListener: onRequestComplete with the
 * raw body and the response headers, or onRequestError with an [EposError.Network].
 */
class EPRequest(
    private val method: Method,
    url: String,
    val path: String,
    private val headers: Map<String, String>,
    private val body: ByteArray?
) : UTF8StringRequest(method.volleyMethod, url, Response.Listener { }, Response.ErrorListener { }) {

    enum class Method(internal val volleyMethod: Int) {
        get(Request.Method.GET),
        post(Request.Method.POST),
        put(Request.Method.PUT),
        delete(Request.Method.DELETE)
    }

    enum class Error {
        noConnectionError,
        timeoutError,
        authFailureError,
        serverError,
        networkError,
        parseError,
        unknownError;

        companion object {
            @JvmStatic
            fun fromVolleyError(error: VolleyError?): Error = when (error) {
                // NoConnectionError is a NetworkError, so it is matched first.
                is NoConnectionError -> noConnectionError
                is TimeoutError -> timeoutError
                is AuthFailureError -> authFailureError
                is ServerError -> serverError
                is NetworkError -> networkError
                is ParseError -> parseError
                else -> unknownError
            }
        }
    }

    // Stays -1 until EPRequestManager.send assigns it before queueing; listeners match results on
    // it.
    var requestId: Int = -1

    // Volatile because parseNetworkResponse writes it on a network thread and deliverResponse
    // reads it on another.
    @Volatile
    private var responseData: ByteArray? = null

    @Volatile
    private var responseHeaders: Map<String, String>? = null

    fun getMethodName(): String = method.name.uppercase()

    // Returns a fresh copy on each call, so edits to the result leave headers untouched.
    override fun getHeaders(): MutableMap<String, String> = LinkedHashMap(headers)

    override fun getBody(): ByteArray? = body

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        responseData = response.data
        responseHeaders = response.headers
        return super.parseNetworkResponse(response)
    }

    override fun deliverResponse(response: String) {
        // A missing body or header map is passed on as an empty array or an empty map.
        EPRequestManager.getInstance()?.notifyComplete(requestId, responseData ?: ByteArray(0), path, responseHeaders ?: emptyMap())
    }

    override fun deliverError(error: VolleyError?) {
        val networkResponse = error?.networkResponse
        val content = networkResponse?.data?.let { String(it, Charsets.UTF_8) } ?: ""
        // Prefers a non-empty errorString parsed from the UTF-8 body, then Volley's message, then
        // the empty string. A timeout with no response therefore reports its message, if it has
        // one.
        val details = content.toEPError().errorString?.takeIf { it.isNotEmpty() } ?: error?.message ?: ""
        // statusCode falls back to -1 and headers to null when Volley got no response.
        EPRequestManager.getInstance()?.notifyError(
            EposError.Network(
                requestId = requestId,
                statusCode = networkResponse?.statusCode ?: -1,
                errorType = Error.fromVolleyError(error),
                details = details,
                content = content,
                headers = networkResponse?.headers
            )
        )
    }
}
