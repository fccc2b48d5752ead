/*
 * Represents a labelled group of conditions, parsed from a JSONObject and written back out as a
 * JSON string through Sendable. Conditions live in a private list that is exposed only as copies,
 * so outside code changes them by assigning a whole list. Only label is in the primary
 * constructor, so the data class equality, hashCode and copy consider the label alone.
 */
package com.drarefen.epos.models

import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.sendable.SendableHelper
import com.drarefen.epos.utils.JSONEncoder
import org.json.JSONObject

data class ConditionGroup(var label: String): Sendable {
    var metaData: String = ""
    var oid: String = ""
    private val _conditions = ArrayList<ConditionGroupCondition>()
    /**
     * Reading returns a snapshot copy; assigning clears the backing list and copies the given
     * items in.
     */
    var conditions: List<ConditionGroupCondition>
        get() = _conditions.toList()
        set(value) {
            _conditions.clear()
            _conditions.addAll(value)
        }

    /**
     * Construct a ConditionGroup from a JSONObject.
     *
     * @param json a JSONObject containing infos about this ConditionGroup
     */
    constructor(json: JSONObject) : this(json.optString("label")) {
        metaData = json.optString("metadata")
        oid = json.optString("oid")
        val jsonConditions = json.optJSONArray("conditions")
        if (jsonConditions != null && jsonConditions.length() > 0) {
            for (i in 0 until jsonConditions.length()) {
                // Entries that are not objects, or that lack a "controllable" object, are skipped,
                // so fewer conditions than array entries may result.
                jsonConditions.optJSONObject(i)?.let { jsonCondition ->
                    jsonCondition.optJSONObject("controllable")?.let { controllable ->
                        _conditions.add(ConditionGroupCondition(controllable))
                    }
                }
            }
        }
    }

    /**
     * Construct condition group
     *
     * @param label Condition group label
     * @param conditions Condition of group
     */
    constructor(label: String, conditions: List<ConditionGroupCondition>) : this(label) {
        this.conditions = conditions
    }

    /**
     * Generate a JSON to represent this object.
     *
     * @return A JSON representing this object.
     */
    override fun toJSON(): String {
        val sb = StringBuffer()

        sb.append(String.format("{ \"label\" : %s ,\n", JSONObject.quote(label)))
        // An empty oid or metadata is left out of the output, while label is always written,
        // quoted and escaped.
        if (oid.isNotEmpty()) {
            sb.append(String.format(" \"oid\" : %s ,\n", JSONObject.quote(oid)))
        }
        if (metaData.isNotEmpty()) {
            sb.append(String.format(" \"metadata\" : %s ,\n", JSONObject.quote(metaData)))
        }
        sb.append(" \"conditions\" : ")
                .append(JSONEncoder.encodeJSON(SendableHelper.formatSendables(conditions)))
                .append(" }")

        return sb.toString()
    }
}
