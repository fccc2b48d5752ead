/*
 * Declares the condition-group operations each implementation must supply: create, update, delete
 * or evaluate by OID, and list, each returning an integer.
 */
package com.drarefen.epos.provider.conditionGroup

import com.drarefen.epos.models.ConditionGroup

interface IConditionGroupRequest {
    fun createConditionGroup(conditionGroup: ConditionGroup): Int
    fun updateConditionGroup(conditionGroup: ConditionGroup): Int
    fun deleteConditionGroup(conditionGroupOID: String): Int
    fun evaluateConditionGroup(conditionGroupOID: String): Int
    fun getConditionGroups(): Int
}
