/*
 * Sends each action-group call as one request under the "actionGroups" path and returns what send
 * gives back. Create POSTs and update PUTs the group's toJSON() body; update and delete address
 * one group by its encoded OID.
 */
package com.drarefen.epos.provider.actionGroup

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

internal object ActionGroupRequestOnline : IActionGroupRequest {
    override fun getActionGroups(): Int = EPRequestBuilder.create().setUrl("actionGroups").send()

    /**
     * The answer is {"actionGroupOID": ...}.
     */
    override fun createActionGroup(actionGroup: ActionGroup): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("actionGroups")
            .setPostData(actionGroup.toJSON())
            .send()

    /**
     * A null actionGroupOID becomes an empty string before encoding, so the path ends in an empty
     * segment instead of the call throwing.
     */
    override fun updateActionGroup(actionGroup: ActionGroup): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("actionGroups", actionGroup.actionGroupOID.orEmpty().encodeUtf8())
            .setPostData(actionGroup.toJSON())
            .send()

    override fun deleteActionGroup(oid: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("actionGroups", oid.encodeUtf8())
            .send()
}
