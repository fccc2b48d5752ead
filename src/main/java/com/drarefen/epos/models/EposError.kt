/*
 * Models an EPOS failure as a Throwable carrying an optional code and detail; the Network subtype
 * fills both from a request's response body.
 */
package com.drarefen.epos.models

import com.drarefen.epos.extension.toEPError
import com.drarefen.epos.requests.EPRequest

sealed class EposError(val errorCode: String?, val errorDetail: String?) : Throwable(errorDetail) {
    /**
     * Both parent values come from parsing content with toEPError, once per field: a missing code
     * becomes "UNKNOWN", and a missing error string falls back to details.
     */
    class Network(
        val requestId: Int,
        val statusCode: Int,
        val errorType: EPRequest.Error,
        val details: String,
        val content: String,
        val headers: Map<String, String>?
    ) : EposError(
        errorCode = (content.toEPError().errorCode ?: "UNKNOWN"),
        errorDetail = (content.toEPError().errorString ?: details)
    ) {
        /**
         * Lists every constructor value except headers, one per line.
         */
        override fun toString(): String = buildString {
            append("reqId = $requestId\n")
            append("statusCode = $statusCode\n")
            append("details = $details\n")
            append("errorType = $errorType\n")
            append("content = $content")
        }
    }
}
