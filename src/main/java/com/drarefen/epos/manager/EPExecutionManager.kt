package com.drarefen.epos.manager

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.extension.request
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EPExecution
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the executions running on the setup, as the server last reported them.
 */
class EPExecutionManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: EPExecutionManager? = null

        @JvmStatic
        fun getInstance(): EPExecutionManager {
            return instance ?: synchronized(this) {
                instance ?: EPExecutionManager().also { instance = it }
            }
        }
    }

    var currentExecutions: List<EPExecution> = emptyList()
        private set

    override fun initialize() {}

    override fun clear() {
        currentExecutions = emptyList()
    }

    /**
     * Fetches the current executions. A body that can't be read reaches [onError] and leaves the
     * kept list as it was.
     */
    fun requestCurrentExecutions(onSuccess: (List<EPExecution>) -> Unit, onError: (EPError) -> Unit) {
        EPOSAgent.eposRequestManagerFactory.requestManager.startCurrentExecutionsRequestWithExecId(null).request({ body ->
            runCatching { parseExecutions(body) }
                .onSuccess { currentExecutions = it; onSuccess(it) }
                .onFailure { onError(EPError("PARSE_ERROR", it.message)) }
        }, { _, error -> onError(error) })
    }
}

/**
 * The executions of the answer: {"executions": [...]}, a bare array, or one execution object.
 */
internal fun parseExecutions(body: String): List<EPExecution> {
    val array = if (body.trimStart().startsWith("[")) JSONArray(body)
    else JSONObject(body).let { it.optJSONArray("executions") ?: JSONArray().put(it) }
    return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { EPExecution(it) }
}
