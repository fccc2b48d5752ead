package com.drarefen.epos.manager

import com.drarefen.epos.extension.request
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EPExecutionHistory
import com.drarefen.epos.provider.history.EPHistoryRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the history of the past executions, as the server last reported it.
 */
class EPHistoryManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: EPHistoryManager? = null

        @JvmStatic
        fun getInstance(): EPHistoryManager {
            return instance ?: synchronized(this) {
                instance ?: EPHistoryManager().also { instance = it }
            }
        }
    }

    var executionHistories: List<EPExecutionHistory> = emptyList()
        private set

    override fun initialize() {}

    override fun clear() {
        executionHistories = emptyList()
    }

    /**
     * Fetches the execution history. A body that can't be read reaches [onError] and leaves the
     * kept history as it was.
     */
    fun requestExecutionHistories(onSuccess: (List<EPExecutionHistory>) -> Unit, onError: (EPError) -> Unit) {
        EPHistoryRequest.getHistory().request({ body ->
            runCatching { parseExecutionHistories(body) }
                .onSuccess { executionHistories = it; onSuccess(it) }
                .onFailure { onError(EPError("PARSE_ERROR", it.message)) }
        }, { _, error -> onError(error) })
    }
}

/**
 * The entries of the answer, a bare array or {"history": [...]}, in the order sent.
 */
internal fun parseExecutionHistories(body: String): List<EPExecutionHistory> {
    val array = if (body.trimStart().startsWith("[")) JSONArray(body)
    else JSONObject(body).optJSONArray("history") ?: JSONArray()
    return (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { EPExecutionHistory(it) }
}
