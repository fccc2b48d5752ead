/*
 * Routes the condition-group list request to an offline or online implementation.
 */
package com.drarefen.epos.provider.conditionGroup

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.provider.IProvider

object EPConditionGroupRequest {
    @JvmStatic
    fun getConditionGroups(): Int = Factory.provide().getConditionGroups()

    internal object Factory : IProvider<IConditionGroupRequest> {
        // Checked on each call, so a change of offline mode takes effect on the next request.
        override fun provide(): IConditionGroupRequest =
            if (EPOSAgent.isOffLine()) ConditionGroupRequestOffline else ConditionGroupRequestOnline
    }
}
