package com.drarefen.epos.provider.actionGroup

import com.drarefen.epos.extension.scheduleTimerTask
import com.drarefen.epos.models.ActionGroup

/**
 * Action groups in offline (demo) mode: a deletion is applied to the managers' lists after a delay,
 * as the server's event would; nothing else can be done offline (-1).
 */
internal object ActionGroupRequestOffline : IActionGroupRequest {
    private const val DEFAULT_OID = -1
    private const val DEFAULT_TIME = 3000L

    override fun getActionGroups(): Int = DEFAULT_OID

    override fun createActionGroup(actionGroup: ActionGroup): Int = DEFAULT_OID

    override fun updateActionGroup(actionGroup: ActionGroup): Int = DEFAULT_OID

    override fun deleteActionGroup(oid: String): Int {
        scheduleTimerTask(DEFAULT_TIME, DeleteActionGroupTask(oid))
        return DEFAULT_OID
    }
}
