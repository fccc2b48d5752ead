/*
 * Runs once per history response on its own thread and never touches the listener directly. The
 * listener is reached only through the manager's handler, either as an onError post or as a
 * RESPONSE message. The manager's cache map is the one piece of state shared with other threads.
 */
package com.drarefen.epos.manager

import com.drarefen.epos.EPOS
import com.drarefen.epos.models.EPBaseHistoryValue
import com.drarefen.epos.models.EPHistoryValues
import com.drarefen.epos.models.EPMultipleHistoryValues
import com.drarefen.epos.models.EPMultipleStackedHistoryValues
import com.drarefen.epos.models.EPStackedHistoryValues
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses a history response off the main thread into the model its request asked for, caches it
 * when the request wants that, and posts it to the manager's handler.
 */
internal class RequestCompleteThread(
    private val request: EPHistoryValuesManager.Request<*>,
    private val content: ByteArray,
    private val manager: EPHistoryValuesManager
) : Thread() {

    override fun run() {
        val value: EPBaseHistoryValue = try {
            val text = String(content, Charsets.UTF_8)
            // NORMAL and NORMAL_STACKED bodies are read as one JSON object and the ALL_STATE kinds
            // as a JSON array. A body of the other shape makes the constructor throw, which lands
            // in the catch below.
            when (request.type) {
                EPHistoryValuesManager.ResponseType.NORMAL -> EPHistoryValues(JSONObject(text))
                EPHistoryValuesManager.ResponseType.NORMAL_STACKED -> EPStackedHistoryValues(JSONObject(text))
                EPHistoryValuesManager.ResponseType.ALL_STATE -> EPMultipleHistoryValues(JSONArray(text))
                EPHistoryValuesManager.ResponseType.ALL_STATE_STACKED -> EPMultipleStackedHistoryValues(JSONArray(text))
            }
        } catch (e: Exception) {
            EPOS.log.e("RequestCompleteThread", "Cannot parse the history of ${request.history.deviceURL}: $e")
            // Posted rather than called here so the listener runs on the handler's thread, as on
            // success. After a failure nothing is cached and no RESPONSE is sent.
            manager.handler.post { request.listener?.onError(null) }
            return
        }
        if (request.cache) {
            // The map is shared with the manager, so the write locks on it. A later response for
            // the same history replaces the earlier value.
            synchronized(manager.cache) { manager.cache[request.history] = value }
        }
        // The request travels with its value so the handler can tell which request's listener to
        // answer.
        manager.handler.obtainMessage(EPHistoryValuesManager.RESPONSE, android.util.Pair(request, value)).sendToTarget()
    }
}
