/*
 * Sends the end user's preference requests through EPRequestBuilder: a GET of the list, a JSON
 * POST creating a name/value pair, and a JSON PUT replacing one preference's value by oid. Each
 * returns the id from send, or -1 when there is no request manager.
 */
package com.drarefen.epos.provider.userPreference

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

object EPUserPreferenceRequest {
    @JvmStatic
    fun getUserPreferences(): Int = EPRequestBuilder.create().setUrl("enduser", "preferences").send()

    @JvmStatic
    fun createUserPreference(name: String, value: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "preferences")
            .setPostData(JSONObject().put("name", name).put("value", value))
            .send()

    /**
     * The oid is UTF-8 encoded into one path segment, and the body carries only the value.
     */
    @JvmStatic
    fun updateUserPreference(oid: String, value: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "preferences", oid.encodeUtf8())
            .setPostData(JSONObject().put("value", value))
            .send()
}
