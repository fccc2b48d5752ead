/*
 * Treats an Int as a request id and waits for its outcome from the EPRequestManager singleton,
 * either through callbacks or by suspending. Each path registers a one-shot listener that ignores
 * events for other ids and unregisters itself on the first matching completion or error. An id of
 * -1 is reported as REQUEST_INVALID at once, without registering anything.
 */
package com.drarefen.epos.extension

import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EposError
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns the same id so calls can be chained; success receives the body decoded as UTF-8, or an
 * empty string when content is null.
 */
fun Int.request(success: (String) -> Unit = {}, error: (EPRequest.Error?, EPError) -> Unit = { _, _-> }) : Int {
    if (this == -1) {
        error(null, EPError("REQUEST_INVALID", ""))
    } else {
        EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
            override fun onRequestStarted(requestId: Int, path: String?) {}
            override fun onRequestError(eposError: EposError.Network) {
                if (eposError.requestId == this@request) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    // The error body is parsed into an EPError; if it is not valid JSON, toEPError
                    // returns an EPError with empty code and message.
                    error(eposError.errorType, eposError.content.toEPError())
                }
            }

            override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: Map<String, String>?) {
                if (requestId == this@request) {
                    EPRequestManager.getInstance().unregisterListener(this)
                    success(content?.let { String(content) } ?: "")
                }
            }
        })
    }
    return this
}

// Any failure, including request errors, is returned as a failed Result instead of being thrown
suspend fun Int.coroutineRequest() : Result<Pair<String, Map<String, String>>> = runCatching {
    suspendCancellableCoroutine<Pair<String, Map<String, String>>> { continuation ->
        if (this == -1) {
            continuation.resumeWithException(IllegalStateException(EPError("REQUEST_INVALID", "").toString()))
        } else {
            EPRequestManager.getInstance().registerListener(object : EPRequestManager.EPRequestManagerListener {
                override fun onRequestStarted(requestId: Int, path: String?) {}
                override fun onRequestError(eposError: EposError.Network) {
                    if (eposError.requestId == this@coroutineRequest) {
                        EPRequestManager.getInstance().unregisterListener(this)
                        // The exception message carries the parsed EPError's string form, and the
                        // request's error type is not passed on.
                        continuation.resumeWithException(IllegalStateException(eposError.content.toEPError().toString()))
                    }
                }

                override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: Map<String, String>?) {
                    if (requestId == this@coroutineRequest) {
                        EPRequestManager.getInstance().unregisterListener(this)
                        // Null headers become an empty map, so callers always get a non-null pair
                        // of body and headers.
                        continuation.resume(Pair(
                            first = content?.let { String(content) } ?: "",
                            second = headers ?: emptyMap()))
                    }
                }
            })
        }
    }
}
