/*
 * Holds one execution entry read from a JSON object, on top of the id, time and label fields it
 * inherits from DashBoardEntry. It keeps an optional list of HistoryCommand items, added through
 * addCommand and addCommands and emptied by clearCommands. Two entries count as equal when their
 * ids match, ignoring case.
 */
package com.drarefen.epos.models

import org.json.JSONObject

class HistoryExecution: DashBoardEntry, Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * This stays null until addCommand or addCommands with a non-null list first runs.
     * clearCommands leaves it null in that case, so readers must handle both null and empty.
     */
    var historyCommand: MutableList<HistoryCommand>? = null
    var state: String = ""
    var type: String = ""
    var subType: String = ""

    var metaData: String = ""

    var actionGroupOid: String = ""
    var actionGroupMetaData: String = ""
    var source: String = ""
        protected set

    constructor()

    /**
     * A null object leaves every field at its default. Missing keys give empty strings from
     * optString and 0 from optLong.
     */
    constructor(jsonHistoExc: JSONObject?) {
        if (jsonHistoExc != null) {
            id = jsonHistoExc.optString("id")
            time = jsonHistoExc.optLong("eventTime")
            state = jsonHistoExc.optString("state")
            type = jsonHistoExc.optString("executionType")
            subType = jsonHistoExc.optString("executionSubType")
            label = jsonHistoExc.optString("label")
            metaData = jsonHistoExc.optString("metaData")

            source = jsonHistoExc.optString("source", "")
            // The JSON keys "actionGroupOID" and "actionGroupMetadata" differ in case from the
            // property names, and these spellings must be kept.
            actionGroupOid = jsonHistoExc.optString("actionGroupOID")

            actionGroupMetaData = jsonHistoExc.optString("actionGroupMetadata")
        }
    }

    fun addCommand(command: HistoryCommand) {
        if(historyCommand == null) historyCommand = ArrayList()
        historyCommand!!.add(command)
    }

    fun addCommands(commands: List<HistoryCommand>?) {
        // A null argument returns early, without creating the list.
        if(commands == null) return
        if(historyCommand == null) historyCommand = ArrayList()
        historyCommand!!.addAll(commands)
    }

    fun clearCommands() {
        if(historyCommand != null) historyCommand!!.clear()
    }

    /**
     * Only id is compared, ignoring case, so ids "AB1" and "ab1" are equal whatever the other
     * fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other is HistoryExecution) {
            val otherOid = other.id
            val oid = id
            if (otherOid.equals(oid, ignoreCase = true))
                return true
        }
        return false
    }

    companion object {
        const val TYPE_RAW_TRIGGER = "Raw trigger"
        const val TYPE_IMMEDIATE_EXECUTION = "Immediate execution"
        const val TYPE_PLANNING = "Planning"
        const val TYPE_WEEKLY_PLANNING = "Weekly planning"

        const val SUB_TYPE_MANUAL_CONTROL = "MANUAL_CONTROL"
        const val SUB_TYPE_ACTION_GROUP = "ACTION_GROUP"
        const val SUB_TYPE_TIME_TRIGGER = "TIME_TRIGGER"
    }
}
