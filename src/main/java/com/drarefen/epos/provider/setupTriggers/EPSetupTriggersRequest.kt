/*
 * Builds and sends setup trigger requests under setup/triggers, returning the request builder's
 * integer. Create and update post the trigger's own toJSON, so the Sendable passed in sets the
 * shape of the body. Delete and the list fetch send no body.
 */
package com.drarefen.epos.provider.setupTriggers

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import com.drarefen.epos.sendable.Sendable
import org.json.JSONObject

object EPSetupTriggersRequest {
    @JvmStatic
    fun getSetupTriggers(): Int = EPRequestBuilder.create().setUrl("setup", "triggers").send()

    /**
     * Creates the trigger (its toJSON, e.g. a genericCommandSchedulingTrigger); the answer is
     * {"setupTriggerOID": ...}.
     */
    @JvmStatic
    fun createSetupTrigger(trigger: Sendable): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "triggers")
            .setPostData(trigger.toJSON())
            .send()

    /**
     * The oid in the path picks the trigger to replace; the body is again the full toJSON of the
     * given trigger.
     */
    @JvmStatic
    fun updateSetupTrigger(oid: String, trigger: Sendable): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "triggers", oid.encodeUtf8())
            .setPostData(trigger.toJSON())
            .send()

    @JvmStatic
    fun deleteSetupTrigger(oid: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("setup", "triggers", oid.encodeUtf8())
            .send()

    /**
     * Posts {"deviceURL": ...} to setup/triggers/<oid>/test. The device URL goes unencoded in the
     * body, while the oid is encoded in the path.
     */
    @JvmStatic
    fun testDiscreteTrigger(oid: String, deviceURL: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "triggers", oid.encodeUtf8(), "test")
            .setPostData(JSONObject().put("deviceURL", deviceURL))
            .send()
}
