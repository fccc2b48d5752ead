/*
 * Action-group operations, each returning an int; ActionGroupRequestOffline and
 * ActionGroupRequestOnline implement it.
 */
package com.drarefen.epos.provider.actionGroup

import com.drarefen.epos.models.ActionGroup

interface IActionGroupRequest {
    fun getActionGroups(): Int
    fun createActionGroup(actionGroup: ActionGroup): Int
    fun updateActionGroup(actionGroup: ActionGroup): Int
    fun deleteActionGroup(oid: String): Int
}
