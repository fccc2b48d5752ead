/*
 * Implements scheduled action group requests against exec/schedule, returning the request
 * builder's integer. Scheduling puts the group OID and a timestamp in the path. Deleting and
 * fetching address one trigger by its ID.
 */
package com.drarefen.epos.provider.scheduledActionGroup

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

/**
 * utcTimestamp goes in the path as its decimal string; for example, 42 gives
 * exec/schedule/<encoded OID>/42.
 */
object ScheduledActionGroupRequestOnline : IScheduledActionGroupRequest {
    /**
     * The answer is {"triggerId": ...}.
     */
    override fun createScheduledActionGroup(actionGroupOID: String, utcTimestamp: Long): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("exec", "schedule", actionGroupOID.encodeUtf8(), utcTimestamp.toString())
            .send()

    override fun deleteDelayedScheduledActionGroup(triggerID: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("exec", "schedule", triggerID.encodeUtf8())
            .send()

    override fun getDelayedScheduledActionGroup(triggerID: String): Int =
        EPRequestBuilder.create().setUrl("exec", "schedule", triggerID.encodeUtf8()).send()

    override fun getDelayedScheduledActionGroups(): Int = EPRequestBuilder.create().setUrl("exec", "schedule").send()

    /**
     * Delegates to the delayed-groups list, so both calls send the same request to exec/schedule.
     */
    override fun startGetScheduledActionGroups(): Int = getDelayedScheduledActionGroups()
}
