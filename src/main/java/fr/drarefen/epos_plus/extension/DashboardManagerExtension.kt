/*
 * Starts a current-executions request and exposes its outcome as a Completable. A listener on
 * EPRequestManager reacts only to the returned request id. It unregisters itself, then either
 * fails or parses the response with parseCurrentExecution and completes.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.DashboardManager
import com.drarefen.epos.models.EposError
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable

fun DashboardManager.rxGetCurrentExecutions(): Completable= Completable.create{
    // The request runs as soon as the Completable is subscribed to, and null is passed as the
    // execution id.
    val id=EPOSAgent.eposRequestManagerFactory.requestManager.startCurrentExecutionsRequestWithExecId(null)
    EPRequestManager.getInstance()?.registerListener(object : EPRequestManager.EPRequestManagerListener {
        override fun onRequestStarted(requestId: Int, path: String?) {}

        override fun onRequestError(eposError: EposError.Network) {
            if (eposError.requestId == id) {
                EPRequestManager.getInstance()?.unregisterListener(this)
                // The Throwable carries no message, so the network error details are not passed
                // on.
                it.onError(Throwable())
            }
        }

        override fun onRequestComplete(requestId: Int, content: ByteArray?, path: String?, headers: MutableMap<String, String>?) {
            if (requestId == id) {
                EPRequestManager.getInstance()?.unregisterListener(this)
                // Null content skips parsing, but the Completable still completes.
                content?.let { parseCurrentExecution(it) }
                it.onComplete()
            }
        }

    })
}
