/*
 * Removes the action group with the given oid from two stores. ActionGroupManager's list and id
 * map are rebuilt without it and its listeners notified. Then, if EPActionGroupManager held the
 * group, its list is replaced and a deletion notice is sent.
 */
package com.drarefen.epos.provider.actionGroup

import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.manager.EPActionGroupManager
import com.drarefen.epos.models.ActionGroup

internal class DeleteActionGroupTask(private val oid: String) : () -> Unit {

    override fun invoke() {
        val newActionGroups = mutableListOf<ActionGroup>()

        if (oid.isNotEmpty()) {
            val newActionGroupsMap = mutableMapOf<String, ActionGroup>()

            ActionGroupManager.getInstance().actionGroups
                .filter { it.actionGroupOID != oid }
                .forEach { actionGroup ->
                    newActionGroups.add(actionGroup)
                    // A null OID is stored in the rebuilt map under an empty-string key.
                    newActionGroupsMap[actionGroup.actionGroupOID.orEmpty()] = actionGroup
                }

            ActionGroupManager.getInstance().actionGroups = newActionGroups
            ActionGroupManager.getInstance().actionGroupsByIdMap = newActionGroupsMap
        }

        ActionGroupManager.getInstance().notifyListenersForDeletion(oid)
        ActionGroupManager.getInstance().notifyListeners()

        // The lookup runs before the list is replaced, so the removed group can still be passed to
        // the notice. If the group is absent, EP state stays untouched.
        val actionGroup =
            EPActionGroupManager.actionGroups.firstOrNull { it.actionGroupOID == oid } ?: return
        EPActionGroupManager.actionGroups = newActionGroups
        EPActionGroupManager.notifyActionGroupDeleted(actionGroup)
    }
}
