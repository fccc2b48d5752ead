package com.drarefen.epos.manager

import com.drarefen.epos.EPOS
import com.drarefen.epos.extension.request
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.parsers.JSONActionGroupParser
import com.drarefen.epos.provider.actionGroup.EPActionGroupRequest

/**
 * Keeps the action groups of the setup: loaded on initialize, kept up to date by the providers
 * that change them.
 */
object EPActionGroupManager : EPOSManager {

    private const val TAG = "EPActionGroupManager"

    @Volatile
    var actionGroups: List<ActionGroup> = emptyList()

    override fun initialize() {
        // The managers are initialized before login too; without a session the request would only be
        // refused, and its error would reach the login's listeners.
        if (SessionManager.getInstance().userId.isEmpty()) return
        EPActionGroupRequest.getActionGroups().request({ body ->
            val parser = JSONActionGroupParser()
            if (parser.parse(body.byteInputStream()) && !parser.hasError()) {
                actionGroups = parser.actionGroups.toList()
            }
        }, { _, error -> EPOS.log.w(TAG, "Action groups not loaded: ${error.errorCode}") })
    }

    override fun clear() {
        actionGroups = emptyList()
    }

    /**
     * The group is gone from [actionGroups] by then. This manager has no listeners of its own (those
     * of ActionGroupManager hear of deletions from it), so the deletion is only logged.
     */
    fun notifyActionGroupDeleted(actionGroup: ActionGroup) {
        EPOS.log.i(TAG, "Action group deleted: ${actionGroup.actionGroupOID}")
    }
}
