package com.drarefen.epos.provider.scheduledActionGroup

/**
 * Scheduled (delayed) action group requests. A method an implementation does not override sends
 * nothing and returns -1.
 */
interface IScheduledActionGroupRequest {
    fun createScheduledActionGroup(actionGroupOID: String, utcTimestamp: Long): Int = -1
    fun deleteDelayedScheduledActionGroup(triggerID: String): Int = -1
    fun getDelayedScheduledActionGroup(triggerID: String): Int = -1
    fun getDelayedScheduledActionGroups(): Int = -1
    fun startGetScheduledActionGroups(): Int = -1
}
