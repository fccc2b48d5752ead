package com.drarefen.epos.models.asyncOperation

import com.drarefen.epos.extension.toEPError
import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EposError
import com.drarefen.epos.parsers.JSONGenericIdParser
import com.drarefen.epos.requests.EPRequestManager

/**
 * One change of one object on the server (identified by [uuid]): [start] sends its request, the
 * answer gives [currentObjectId] (the object's oid), and the listener is told; [parseObject] reads
 * the object from a later answer.
 */
abstract class EPAsyncSingleOperation(
    val uuid: String,
    val objectToHandle: Any?,
    private val listener: EPAsyncSingleOperationListener?
) : EPRequestManager.EPRequestManagerListener {

    var currentObjectId: String? = null
        protected set

    var requestId: Int = -1
        private set

    /**
     * Sends the request and returns its id (-1 when nothing was sent).
     */
    protected abstract fun sendRequest(): Int

    abstract fun parseObject(data: ByteArray): Any?

    fun start() {
        EPRequestManager.getInstance()?.registerListener(this)
        requestId = sendRequest()
        if (requestId == -1) {
            EPRequestManager.getInstance()?.unregisterListener(this)
            listener?.onAsyncOperationRequestFailed(this, EPError("REQUEST_INVALID", ""))
        }
    }

    override fun onRequestStarted(requestId: Int, path: String?) {}

    override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: Map<String, String>?) {
        if (requestId != this.requestId) return
        EPRequestManager.getInstance()?.unregisterListener(this)
        val parser = JSONGenericIdParser()
        if (content != null && parser.parse(content.inputStream())) {
            parser.getOid()?.let { currentObjectId = it }
        }
        listener?.onAsyncOperationRequestCompleted(this)
    }

    override fun onRequestError(error: EposError.Network) {
        if (error.requestId != requestId) return
        EPRequestManager.getInstance()?.unregisterListener(this)
        listener?.onAsyncOperationRequestFailed(this, error.content.toEPError())
    }
}
