/*
 * Stores a one-shot, local run of an action group at a given UTC time, with no server involved.
 * createScheduledActionGroup gives the entry a fresh trigger id, adds it to DashboardManager's
 * scheduled list, and posts a delayed runnable that forwards the entry as a message to the shared
 * handler. The handler runs the group's actions only while that entry is still listed, so deleting
 * it by trigger id before the delay ends stops the run. Deletion rebuilds the list without that
 * trigger id and copies the result into EPScheduledActionGroupRequest as well.
 */
package com.drarefen.epos.provider.scheduledActionGroup

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.manager.DashboardManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.models.ScheduledActionGroup
import com.drarefen.epos.utils.StringUtils

/**
 * Class managing the delayed execution of the [ActionGroup] actions
 *
 */
object ScheduledActionGroupRequestOffline : IScheduledActionGroupRequest {

    /**
     * Created without a looper, so it is bound to the looper of the thread that first touches this
     * object, and its messages run on that thread. A message runs its group unless the group was
     * deleted in the meantime; the group then leaves the scheduled list.
     */
    private val handler = Handler { msg ->
        val scheduledActionGroup = msg.obj as ScheduledActionGroup
        if (DashboardManager.getInstance().scheduled.contains(scheduledActionGroup)) {
            deleteDelayedScheduledActionGroup(scheduledActionGroup.triggerId)
            // A group removed from ActionGroupManager after scheduling is skipped without notice,
            // though its schedule entry has already been dropped.
            ActionGroupManager.getInstance().getActionGroupById(scheduledActionGroup.actionGroupOID)?.let {
                ExecutionManager.getInstance().apply(it.actions, it.actionGroupName, false)
            }
        }
        // Returning true marks the message as handled.
        true
    }

    /**
     * The handler never reads msg.what, so both codes end in the same execution path.
     */
    private const val MSG_SCHEDULED_EXECUTION: Int = 11
    private const val MSG_WEEK_SCHEDULED_EXECUTION: Int = 12

    override fun createScheduledActionGroup(
        actionGroupOID: String,
        utcTimestamp: Long
    ): Int {
        // An OID that matches no group returns -1 and schedules nothing.
        val actionGroup = ActionGroupManager.getInstance().getActionGroupById(actionGroupOID)
        if (actionGroup != null) {
            val scheduledActionGroup = ScheduledActionGroup(
                actionGroupOID, actionGroup.actionGroupName, "Delayed execution",
                "", utcTimestamp
            )
            // This fresh UID is the only key deleteDelayedScheduledActionGroup filters on.
            scheduledActionGroup.triggerId = StringUtils.createUID()

            // Example: a timestamp 5000 ms ahead gives a delay of 5000, while one 2000 ms in the
            // past gives -2000, which is clamped to 0 so it runs on the next loop pass.
            var timeToExecution = utcTimestamp - System.currentTimeMillis()

            if (timeToExecution < 0) {
                timeToExecution = 0
            }

            // If the dashboard refuses the entry, nothing is posted, yet listeners are still
            // notified and 0 is returned.
            if (DashboardManager.getInstance().addScheduledActionGroup(scheduledActionGroup)) {
                // Handler() binds to the calling thread's looper and throws if that thread has
                // none; the runnable later hands the entry to the shared handler, which may sit on
                // another thread.
                Handler().postDelayed({
                    val msg: Message
                    if ("Weekly planning" == scheduledActionGroup.executionType) {
                        msg = handler.obtainMessage(
                            MSG_WEEK_SCHEDULED_EXECUTION,
                            scheduledActionGroup
                        )
                    } else {
                        msg = handler.obtainMessage(
                            MSG_SCHEDULED_EXECUTION,
                            scheduledActionGroup
                        )
                    }
                    // Sent at once, since the wait was already spent in postDelayed.
                    handler.sendMessage(msg)
                }, timeToExecution)
            }
            DashboardManager.getInstance().notifyScheduledEvent()
            return 0
        }
        return -1
    }

    override fun deleteDelayedScheduledActionGroup(triggerID: String): Int {
        val sheduledList: List<ScheduledActionGroup> = DashboardManager.getInstance().scheduled
        // An empty trigger id removes nothing, skips the notification and still returns 0.
        if (TextUtils.isEmpty(triggerID)) {
            return 0
        }
        val delayedList = ArrayList<ScheduledActionGroup>()
        // Entries with an empty trigger id are always kept, and every entry whose trigger id
        // matches is dropped.
        sheduledList.forEach { sheduledActionGroup -> if (sheduledActionGroup.triggerId.isEmpty() || sheduledActionGroup.triggerId != triggerID) delayedList.add(sheduledActionGroup) }
        DashboardManager.getInstance().setScheduledActionGroup(delayedList)
        // The same filtered list replaces the other provider's, so both hold the same list.
        EPScheduledActionGroupRequest.getInstance().getScheduledActionGroups().clear()
        EPScheduledActionGroupRequest.getInstance().addScheduledActionGroup(delayedList)
        DashboardManager.getInstance().notifyScheduledEvent()
        return 0
    }

    /**
     * Listing is not supported offline and reports -1.
     */
    override fun startGetScheduledActionGroups(): Int {
        return -1
    }
}
