/*
 * Models the evaluation status of a condition group, read from a JSON object. It holds the status
 * string plus the failedDevices and invalidatingDevices arrays, each turned into a read-only list
 * by the shared helper.
 */
package com.drarefen.epos.models

import org.json.JSONObject

/**
 * Representation of condition group evaluation status.
 */
data class ConditionGroupEvaluationStatus(val evaluationStatus: String,
                                          val failedDevices: List<String> = emptyList(),
                                          val invalidatingDevices: List<String> = emptyList()) {

    constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("evaluationStatus"),
            getStringListFromJsonArrayTag(jsonObject, "failedDevices"),
            getStringListFromJsonArrayTag(jsonObject, "invalidatingDevices"))

    companion object {
        // Returns an empty list when the tag is absent or is not an array. Otherwise each element
        // is read with optString into a new list, keeping the array's order.
        private fun getStringListFromJsonArrayTag(jsonObject: JSONObject, tag: String): List<String> {
            val array = jsonObject.optJSONArray(tag)

            return if (array != null) {
                val data = mutableListOf<String>().also { list ->
                    if (array.length() > 0) {
                        (0 until array.length()).forEach { i ->
                            list.add(array.optString(i))
                        }
                    }
                }

                data.toList()
            } else {
                listOf<String>()
            }
        }
    }
}
