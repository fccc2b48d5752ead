package fr.drarefen.epos_plus.extension

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable
import com.drarefen.epos.manager.ActionGroupManager
import com.drarefen.epos.models.ActionGroup
import com.drarefen.epos.models.EposError
import com.drarefen.epos.requests.EPRequestManager

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

/*
 * Rx extensions.
 */

//region create action group Rx

/**
 * @param actionGroup contain the full action group structure
 */
fun ActionGroupManager.createActionGroupRx(actionGroup: ActionGroup): Completable {
    return Completable.create { emitter ->
        val listener = SingleAsyncOperationRunnable { success, actionGroupOID, error ->
            if (success) { // action group was created
                emitter.onComplete()
            } else {
                // In RxJava 2, an error sent after disposal goes to the global RxJavaPlugins error
                // handler, so it is only emitted while still subscribed.
                if (emitter.isDisposed.not()) {
                    emitter.onError(Throwable(error?.errorString))
                }
            }
        }
        createActionGroup(actionGroup, listener)
    }
}
//endregion

//region update action group Rx

/**
 * @param actionGroup contain the full action group structure
 */
fun ActionGroupManager.updateActionGroupRx(actionGroup: ActionGroup): Completable {
    return Completable.create { emitter ->
        val listener = SingleAsyncOperationRunnable { success, actionGroupOID, error ->
            if (success) { // action group was updated
                emitter.onComplete()
            } else {
                if (emitter.isDisposed.not()) {
                    emitter.onError(Throwable(error?.errorString))
                }
            }
        }
        updateActionGroup(actionGroup, listener)
    }
}
//endregion

//region delete action group Rx

/**
 * @param oid specify the action group oid to delete the action group
 */
fun ActionGroupManager.deleteActionGroupRx(oid: String): Completable {
    return Completable.create { emitter ->
        val listener = SingleAsyncOperationRunnable { success, actionGroupOID, error ->
            if (success) { // action group was deleted
                emitter.onComplete()
            } else {
                if (emitter.isDisposed.not()) {
                    emitter.onError(Throwable(error?.errorString))
                }
            }
        }
        deleteActionGroup(oid, listener)
    }
}
//endregion

//region update label Rx

/**
 * @param oid specify the action group oid to modify the label
 * @param label define the new label for the action group
 *
 * Equivalent to update action group but provide an
 * additional shortcut to only update the label
 */
fun ActionGroupManager.updateLabelRx(oid: String, label: String): Completable {
    // The lookup runs when this method is called, not on subscribe, and copy keeps every other
    // field of the stored group.
    val actionGroup = getActionGroupById(oid)
    return if (actionGroup != null) {
        updateActionGroupRx(actionGroup.copy(actionGroupName = label))
    } else {
        // An unknown oid fails on subscribe without sending any request.
        Completable.error(Throwable("Action Group not found"))
    }
}
//endregion

//region start action group async Rx

/**
 * @param oid specify the action group oid to start the action group
 *
 * return the execId of the action execution, or an error if the launch failed
 */
fun ActionGroupManager.startActionGroupRx(oid: String): Single<String> {
    return Single.create { emitter ->
        getActionGroupById(oid)?.let { _ ->
            // start action group
            val request_id = EPOSAgent.eposRequestManagerFactory.requestManager
                .startActionGroupRequestWithOID(oid)

            // then register to EPRequestManagerListener events
            val listener = object : EPRequestManager.EPRequestManagerListener {

                override fun onRequestComplete(
                    default_request_id: Int,
                    content: ByteArray?,
                    path: String?,
                    headers: MutableMap<String, String>?
                ) {
                    // The request manager listener receives events for every request, so only the
                    // id returned above is handled.
                    if (request_id == default_request_id) {
                        // unregister when request is completed
                        EPRequestManager.getInstance()?.unregisterListener(this)
                        // try to retrieve the execId from the action group response
                        try {
                            // Null content becomes an empty string, which JSONObject rejects, and
                            // that leads to the catch branch.
                            val json = JSONObject(String(content ?: ByteArray(0), Charsets.UTF_8))
                            // optString returns an empty string when the key is absent.
                            val execId = json.optString("execId")
                            emitter.onSuccess(execId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // A response that cannot be parsed still counts as a successful
                            // launch, with an empty execId.
                            emitter.onSuccess("")
                        }
                    }
                }

                override fun onRequestError(eposError: EposError.Network) {
                    // Errors for other requests are ignored here as well.
                    if (request_id == eposError.requestId) {
                        // unregister when request is completed
                        emitter.onError(Throwable("failed to launch action group"))
                        EPRequestManager.getInstance()?.unregisterListener(this)
                    }
                }

                // Nothing is needed on start, since the id is already known from the call above.
                override fun onRequestStarted(request_id: Int, path: String?) {
                }
            }
            // register the listener
            EPRequestManager.getInstance()?.registerListener(listener)
        } ?: kotlin.run {
            // An unknown oid sends no request at all.
            emitter.onError(Throwable("Action Group not found"))
        }
    }
}
//endregion
