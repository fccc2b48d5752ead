/*
 * Forwards each static call to the implementation Factory picks at that moment:
 * ActionGroupRequestOffline when EPOSAgent reports offline, else ActionGroupRequestOnline. The
 * choice is made per call, so a change of mode applies from the next request on.
 */
package com.drarefen.epos.provider.actionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.provider.IProvider

object EPActionGroupRequest {
    @JvmStatic fun getActionGroups(): Int = Factory.provide().getActionGroups()
    @JvmStatic fun createActionGroup(actionGroup: ActionGroup): Int = Factory.provide().createActionGroup(actionGroup)
    @JvmStatic fun updateActionGroup(actionGroup: ActionGroup): Int = Factory.provide().updateActionGroup(actionGroup)
    @JvmStatic fun deleteActionGroup(oid: String): Int = Factory.provide().deleteActionGroup(oid)

    internal object Factory : IProvider<IActionGroupRequest> {
        override fun provide(): IActionGroupRequest =
            if (EPOSAgent.isOffLine()) ActionGroupRequestOffline else ActionGroupRequestOnline
    }
}
