package com.drarefen.epos.requests

import com.drarefen.epos.EPOS
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds one request: `<webServiceUrl>/<basePath>/<segments joined by "/">` (both taken from
 * [EPRequestManager] unless set here), GET unless [setMethod] says otherwise, the base headers plus
 * the ones added here, and an optional body. [send] queues it and returns its request id, or -1
 * when the request layer is not created yet.
 */
class EPRequestBuilder private constructor() {

    companion object {
        @JvmStatic
        fun create(): EPRequestBuilder = EPRequestBuilder()
    }

    private var method = EPRequest.Method.get
    private var segments: List<String> = emptyList()
    private val headers = LinkedHashMap<String, String>()
    private var postData: String? = null
    private var webServiceUrl: String? = null
    private var fullUrl: String? = null

    /**
     * A null segment stands empty.
     */
    fun setUrl(vararg segments: String?): EPRequestBuilder = apply { this.segments = segments.map { it.orEmpty() } }

    fun setMethod(method: EPRequest.Method): EPRequestBuilder = apply { this.method = method }

    fun headerContentTypeJsonUtf8(): EPRequestBuilder = addHeader("Content-Type", "application/json; charset=UTF-8")

    fun headerContentTypeJson(): EPRequestBuilder = addHeader("Content-Type", "application/json")

    fun headerContentTypeForm(): EPRequestBuilder = addHeader("Content-Type", "application/x-www-form-urlencoded")

    fun addHeader(name: String, value: String): EPRequestBuilder = apply { headers[name] = value }

    fun setPostData(data: JSONObject): EPRequestBuilder = apply { postData = data.toString() }

    fun setPostData(data: JSONArray): EPRequestBuilder = apply { postData = data.toString() }

    fun setPostData(data: String?): EPRequestBuilder = apply { postData = data }

    /**
     * Sends to this server instead of the request layer's web service URL (login to the primary or
     * backup server); the base path still applies.
     */
    fun setWebServiceUrl(url: String): EPRequestBuilder = apply { webServiceUrl = url }

    /**
     * Sends to this URL as it is: no web service URL, base path or segments.
     */
    fun setFullUrl(url: String): EPRequestBuilder = apply { fullUrl = url }

    fun getUrl(manager: EPRequestManager): String {
        fullUrl?.let { return it }
        val parts = ArrayList<String>()
        parts.add((webServiceUrl ?: manager.webServiceUrl).trimEnd('/'))
        manager.basePath.trim('/').takeIf { it.isNotEmpty() }?.let { parts.add(it) }
        parts.addAll(segments)
        return parts.joinToString("/")
    }

    fun build(manager: EPRequestManager): EPRequest {
        val allHeaders = LinkedHashMap(manager.requestHeaders)
        allHeaders.putAll(headers)
        return EPRequest(method, getUrl(manager), segments.joinToString("/"), allHeaders, postData?.toByteArray(Charsets.UTF_8))
    }

    fun send(): Int {
        val manager = EPRequestManager.getInstance()
        if (manager == null) {
            EPOS.log.e("EPRequestBuilder", "No request manager: start Epos before sending requests")
            return -1
        }
        return manager.send(build(manager))
    }
}
