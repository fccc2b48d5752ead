/*
 * Holds an immutable snapshot of one action group execution, built either directly or from a JSON
 * object. The JSON fields are read with opt accessors, so missing keys become defaults instead of
 * exceptions.
 */
package com.drarefen.epos.models

import com.drarefen.epos.enums.EPExecutionState
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Stores information about the execution of an action group
 */
data class EPExecution(
    val startTime: Long,
    val owner: String,
    val actionGroup: ActionGroup,
    val description: String,
    val id: String,
    val state: EPExecutionState,
    val executionType: String,
    val executionSubType: EPExecutionSubType
) {

    /**
     * Secondary constructor that uses a [JSONObject]
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * A missing string becomes empty and a missing startTime becomes 0. State and sub type go
     * through their fromString and fromValue lookups, and the nested actionGroup object is handed
     * to ActionGroup's constructor.
     */
    constructor(json: JSONObject) : this(
        json.optLong("startTime"),
        json.optString("owner"),
        ActionGroup(json.optJSONObject("actionGroup")),
        json.optString("description"),
        json.optString("id"),
        EPExecutionState.fromString(json.optString("state")),
        json.optString("executionType"),
        EPExecutionSubType.fromValue(json.optString("executionSubType"))
    )
}
