/*
 * Simulates condition-group requests locally, without any network call. Create, update, delete and
 * evaluate each schedule a timer task and return -1 at once, so callers get no request id and hear
 * about the outcome only through whatever those tasks do. Evaluation reads groups from
 * ConditionGroupManager and devices from DeviceManager. It reports "NO" and lists the URL of each
 * device for which no applicable condition holds.
 */
package com.drarefen.epos.provider.conditionGroup

import com.drarefen.epos.device.Device
import com.drarefen.epos.extension.scheduleTimerTask
import com.drarefen.epos.manager.ConditionGroupManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.ConditionGroup
import com.drarefen.epos.models.ConditionGroupCondition
import com.drarefen.epos.models.ConditionGroupEvaluationStatus

internal object ConditionGroupRequestOffline : IConditionGroupRequest {
    /**
     * Returned by every request method in place of a real request id.
     */
    private const val DEFAULT_OID = -1
    private const val DEFAULT_TIME = 3000L
    private const val EVALUATE_DELAY = 1000L

    override fun createConditionGroup(conditionGroup: ConditionGroup): Int {
        // The task runs after 3000 ms, so the caller gets -1 before anything has happened.
        scheduleTimerTask(DEFAULT_TIME, CreateConditionGroupTask(conditionGroup))

        return DEFAULT_OID
    }

    override fun updateConditionGroup(conditionGroup: ConditionGroup): Int {
        scheduleTimerTask(DEFAULT_TIME, UpdateConditionGroupTask(conditionGroup))

        return DEFAULT_OID
    }

    override fun deleteConditionGroup(conditionGroupOID: String): Int {
        scheduleTimerTask(DEFAULT_TIME, DeleteConditionGroupTask(conditionGroupOID))

        return DEFAULT_OID
    }

    override fun evaluateConditionGroup(conditionGroupOID: String): Int {
        // Evaluation uses the shorter 1000 ms delay.
        scheduleTimerTask(EVALUATE_DELAY, EvaluateConditionGroupTask(conditionGroupOID))

        return DEFAULT_OID
    }

    /**
     * If the group is not found or has no conditions, successResponse is returned unchanged.
     * Otherwise each device is checked with anyOneTrue. For example, a single condition EQUAL
     * onOff=on on a device whose actual onOff is "off" leaves that device's URL in failedDevices,
     * giving "NO".
     */
    internal fun evaluateConditionGroup(conditionGroupOID: String,
                                        successResponse: ConditionGroupEvaluationStatus): ConditionGroupEvaluationStatus {
        val getConditionGroup = ConditionGroupManager.getInstance().getConditionByOid(conditionGroupOID)
        val conditions: List<ConditionGroupCondition>? = getConditionGroup?.conditions
        if (conditions.isNullOrEmpty()) {
            return successResponse
        }
        val failedDevices: MutableList<String> = arrayListOf()
        val allDevices: List<Device> = DeviceManager.getInstance().devices
        for (device: Device in allDevices) {
            val isAnyMatchingConditionTrue: Boolean = anyOneTrue(conditions, device)
            if (!isAnyMatchingConditionTrue) {
                failedDevices.add(device.deviceUrl)
            }
        }
        // "YES" only when no device failed, which includes the case of an empty device list.
        val overallEvaluationStatus: String = if (failedDevices.isEmpty()) {
            "YES"
        } else {
            "NO"
        }
        return ConditionGroupEvaluationStatus(overallEvaluationStatus, failedDevices)
    }

    /**
     * Returns true if one of the conditions applying to the device's controllable is met,
     * or if no condition applies to it at all.
     */
    private fun anyOneTrue(conditions: List<ConditionGroupCondition>?, device: Device): Boolean {
        var validAny = false
        if (conditions == null) return false
        for (condition in conditions) {

            val stateName = condition.stateName
            val stateValue = condition.stateValue
            val operatorName = condition.operatorName
            val controllableNames = condition.controllableNames

            // A condition whose controllableNames is null or lacks this device's controllable is
            // ignored and does not count as applicable.
            if (controllableNames?.contains(device.controllable) != true) {
                continue
            }

            val actualStateValue = device.getValueForDeviceStateName(stateName)

            // EQUAL never matches a null or empty actual value, while NOTEQUAL always matches one.
            // Any other operator name matches nothing but still counts as applicable.
            when (operatorName) {
                "EQUAL" -> if (!actualStateValue.isNullOrEmpty() && actualStateValue == stateValue) {
                    return true
                }
                "NOTEQUAL" -> if (actualStateValue.isNullOrEmpty() || actualStateValue != stateValue) {
                    return true
                }
            }

            // Set only when a condition applied but did not hold. A single unmet applicable
            // condition makes the result false unless a later one holds.
            validAny = true
        }

        return !validAny
    }

    /**
     * Schedules no task and only returns -1.
     */
    override fun getConditionGroups(): Int {
        return DEFAULT_OID
    }
}
