package com.drarefen.epos.manager

import com.drarefen.epos.listeners.EPAsyncSingleOperationListener
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.asyncOperation.EPAsyncSingleOperation

/**
 * Base of the managers that change server objects through asynchronous operations. An operation
 * ends when its request fails, or when the subclass hears of the object the request created or
 * changed and asks canHandleObjectOID about it; its runnable is then run once.
 */
abstract class EPAsyncManager : EPAsyncSingleOperationListener {

    private val runnables = mutableMapOf<EPAsyncSingleOperation, SingleAsyncOperationRunnable?>()

    /**
     * Operations whose request succeeded, waiting for the event about their object.
     */
    private val waiting = mutableListOf<EPAsyncSingleOperation>()

    protected fun addOperation(operation: EPAsyncSingleOperation, runnable: SingleAsyncOperationRunnable?) {
        synchronized(this) { runnables[operation] = runnable }
        operation.start()
    }

    /**
     * Ends the operations waiting for the object [oid]. True for any object id, so the subclass goes
     * on to refresh what the event changed; false for a null or empty id.
     */
    protected fun canHandleObjectOID(oid: String?): Boolean {
        if (oid.isNullOrEmpty()) return false
        val ended = synchronized(this) {
            waiting.filter { it.currentObjectId == oid }.also { waiting.removeAll(it) }
        }
        ended.forEach { finish(it, true, null) }
        return true
    }

    override fun onAsyncOperationRequestCompleted(operation: EPAsyncSingleOperation) {
        // Without an object id no event can be matched to the operation, so it ends here.
        if (operation.currentObjectId.isNullOrEmpty()) {
            finish(operation, true, null)
        } else {
            synchronized(this) { waiting.add(operation) }
        }
    }

    override fun onAsyncOperationRequestFailed(operation: EPAsyncSingleOperation, error: EPError) {
        finish(operation, false, error)
    }

    private fun finish(operation: EPAsyncSingleOperation, success: Boolean, error: EPError?) {
        val runnable = synchronized(this) { runnables.remove(operation) }
        runnable?.run(success, operation.currentObjectId, error)
    }
}
