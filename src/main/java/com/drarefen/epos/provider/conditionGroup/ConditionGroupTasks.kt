/*
 * Timer tasks that edit ConditionGroupManager's conditions list in place. Create assigns a fresh
 * UID only to an empty oid and appends; update swaps in the entry with a matching oid and ignores
 * unknown ones; delete removes every match; evaluate gets a status from
 * ConditionGroupRequestOffline, seeded with "YES", and only logs it.
 */
package com.drarefen.epos.provider.conditionGroup

import com.drarefen.epos.EPOS
import com.drarefen.epos.manager.ConditionGroupManager
import com.drarefen.epos.models.ConditionGroup
import com.drarefen.epos.models.ConditionGroupEvaluationStatus
import com.drarefen.epos.utils.StringUtils
import java.util.TimerTask

/*
 * What the server would do with a condition group, done on the local list in offline (demo) mode.
 */

internal class CreateConditionGroupTask(private val conditionGroup: ConditionGroup) : TimerTask() {
    override fun run() {
        // An oid that is already set is kept, and there is no duplicate check, so creating the
        // same group twice appends it twice.
        if (conditionGroup.oid.isEmpty()) conditionGroup.oid = StringUtils.createUID()
        ConditionGroupManager.getInstance().conditions.add(conditionGroup)
    }
}

internal class UpdateConditionGroupTask(private val conditionGroup: ConditionGroup) : TimerTask() {
    override fun run() {
        val conditions = ConditionGroupManager.getInstance().conditions
        val index = conditions.indexOfFirst { it.oid == conditionGroup.oid }
        if (index >= 0) conditions[index] = conditionGroup
    }
}

internal class DeleteConditionGroupTask(private val oid: String) : TimerTask() {
    override fun run() {
        ConditionGroupManager.getInstance().conditions.removeAll { it.oid == oid }
    }
}

internal class EvaluateConditionGroupTask(private val oid: String) : TimerTask() {
    override fun run() {
        val status = ConditionGroupRequestOffline.evaluateConditionGroup(oid, ConditionGroupEvaluationStatus("YES"))
        EPOS.log.d("ConditionGroup", "Evaluation of $oid: ${status.evaluationStatus} ${status.failedDevices}")
    }
}
