/*
 * Sends each condition-group call as one request under setup/conditionGroups and returns what send
 * gives back. Create POSTs and update PUTs the group's toJSON() body. Update, delete and evaluate
 * address one group by its encoded oid, and the evaluate and list calls set no method or body.
 */
package com.drarefen.epos.provider.conditionGroup

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.ConditionGroup
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

internal object ConditionGroupRequestOnline : IConditionGroupRequest {
    override fun createConditionGroup(conditionGroup: ConditionGroup): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "conditionGroups")
            .setPostData(conditionGroup.toJSON())
            .send()

    override fun updateConditionGroup(conditionGroup: ConditionGroup): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "conditionGroups", conditionGroup.oid.encodeUtf8())
            .setPostData(conditionGroup.toJSON())
            .send()

    override fun deleteConditionGroup(conditionGroupOID: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("setup", "conditionGroups", conditionGroupOID.encodeUtf8())
            .send()

    /**
     * The oid is the segment before "evaluate", e.g. setup/conditionGroups/<encoded oid>/evaluate.
     */
    override fun evaluateConditionGroup(conditionGroupOID: String): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "conditionGroups", conditionGroupOID.encodeUtf8(), "evaluate")
            .send()

    /**
     * The list call uses the same base path that createConditionGroup POSTs to.
     */
    override fun getConditionGroups(): Int = EPRequestBuilder.create().setUrl("setup", "conditionGroups").send()
}
