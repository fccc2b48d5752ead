package com.drarefen.epos.manager

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.events.EndUserEvent
import com.drarefen.epos.events.Event
import com.drarefen.epos.events.MainAccountUpdatedEvent
import com.drarefen.epos.extension.request
import com.drarefen.epos.extension.waitForEvent
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.models.Account
import com.drarefen.epos.models.CheckPasswordResult
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EndUser
import com.drarefen.epos.models.EventPoll
import com.drarefen.epos.models.Quota
import com.drarefen.epos.models.UserLocation
import com.drarefen.epos.provider.account.EPAccountRequest
import com.drarefen.epos.requests.EPRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Manages the main account, the cached secondary accounts and the related create/update/delete flows.
 *
 * Secondary account changes are received as events in [onEventReceived].
 *
 * Internal notification dispatch operates on a `toList()` snapshot to allow safe removal
 * during notification.
 *
 * @see PollManager
 */
class EPAccountManager private constructor() : EPOSManager, EventListener {

    /**
     * `by lazy` uses synchronized initialization by default, so one instance is created even under
     * concurrent first access.
     */
    companion object {
        @JvmStatic
        val instance: EPAccountManager by lazy { EPAccountManager() }
    }

    /**
     * Callback interface for asynchronous EPAccountManager operations.
     */
    interface Listener {
        /**
         * Called when the operation completes successfully.
         *
         * @param content The success message or response content.
         */
        fun onSuccess(content: String)

        /**
         * Called when the operation fails.
         *
         * @param error The [EPRequest.Error] type.
         * @param epError The resolved [EPError].
         */
        fun onError(error: EPRequest.Error?, epError: EPError)
    }

    /**
     * Listener for secondary account lifecycle notifications.
     */
    interface OnSecondaryAccountListener {
        /** Called when a secondary account has been created. */
        fun onSecondaryAccountCreated(userId: String)
        /** Called when a secondary account has been updated. */
        fun onSecondaryAccountUpdated(userId: String)
        /** Called when a secondary account has been deleted. */
        fun onSecondaryAccountDeleted(userId: String)
    }

    interface OnMainAccountUpdateListener {
        /**
         * Called when the main account has been updated
         */
        fun onMainAccountUpdated()
    }

    /**
     * Null makes every Updated event go through the secondary-account path in onEventReceived.
     */
    var endUser: EndUser? = null
    var quota: Quota? = null

    /**
     * Sets make repeated registration of the same listener a no-op, so each listener is called
     * once per change.
     */
    private val secondaryListeners = mutableSetOf<OnSecondaryAccountListener>()
    private val mainUpdateListeners = mutableSetOf<OnMainAccountUpdateListener>()

    private val _secondaryAccounts = mutableListOf<EndUser>()
    /**
     * This exposes the backing list itself as a read-only view, not a copy. Later upserts and
     * removals show through any reference a caller holds.
     */
    val secondaryAccounts: List<EndUser> get() = _secondaryAccounts

    override fun onFetchError(error: EPRequest.Error, code: Int, message: String, epError: EPError) {
        super<EventListener>.onFetchError(error, code, message, epError)
    }

    /** Replaces the cached secondary account list with [list]. Does not fire change notifications. */
    fun refreshSecondaryAccountList(list: List<EndUser>) {
        // Clearing first means accounts absent from list are dropped rather than merged.
        _secondaryAccounts.clear()
        _secondaryAccounts.addAll(list)
    }

    /**
     * Registers a listener for secondary account change notifications.
     * Events received while not registered are not buffered.
     *
     * @param listener The [OnSecondaryAccountListener] to add.
     */
    fun registerSecondaryAccountListener(listener: OnSecondaryAccountListener) {
        secondaryListeners.add(listener)
    }

    /**
     * Removes a previously registered secondary account listener.
     *
     * @param listener The [OnSecondaryAccountListener] to remove.
     */
    fun unregisterSecondaryAccountListener(listener: OnSecondaryAccountListener) {
        secondaryListeners.remove(listener)
    }

    fun registerMainUpdateListener(listener: OnMainAccountUpdateListener) {
        mainUpdateListeners.add(listener)
    }

    fun unregisterMainUpdateListener(listener: OnMainAccountUpdateListener) {
        mainUpdateListeners.remove(listener)
    }

    /**
     * Creates the main account.
     *
     * @param endUser The [EndUser] data of the account.
     * @param password The password of the EndUser.
     * @param gatewayId The ID of the Gateway.
     * @param userLocation The [UserLocation] of the user.
     * @param applicationId The ID of the application needed to create the main account.
     * @param label The label of the setup.
     * @param template The [Account.AccountTemplate] of the account.
     * @param listener The [Listener] for communicating operation response.
     */
    fun startCreateMainAccount(
        endUser: EndUser,
        password: String,
        gatewayId: String,
        userLocation: UserLocation,
        applicationId: String,
        label: String,
        template: Account.AccountTemplate,
        listener: Listener
    ) {
        val account = Account(endUser, password, gatewayId, userLocation, applicationId, label, template.toString())
        // Success reports the userId of the locally built account, not a value parsed from the
        // response.
        EPAccountRequest.createMainAccount(account).request(
            { listener.onSuccess(account.endUser.userId) },
            { error, epError -> listener.onError(error, epError) }
        )
    }

    /**
     * Changes the password for the main account.
     *
     * @param oldPassword Current account password.
     * @param newPassword New password to set.
     * @param listener Callback for success or failure.
     */
    fun startUpdateMainAccountPassword(oldPassword: String, newPassword: String, listener: Listener) {
        EPAccountRequest.updateMainAccountPassword(oldPassword, newPassword).request(
            { listener.onSuccess(endUser?.userId ?: "") },
            { error, epError -> listener.onError(error, epError) }
        )
    }

    /**
     * Creates a permanent or temporary secondary account.
     *
     * @param endUser [EndUser] data for the sub-account to be created.
     * @param password Account password string.
     * @param label Label of the account.
     * @param accountTemplate Role/permission template to assign.
     * @param expiration Expiration of the account. Pass `null` for a permanent account.
     * @param listener Listener called with success or EPError.
     */
    fun startCreateSecondaryAccount(
        endUser: EndUser,
        password: String,
        label: String,
        accountTemplate: Account.AccountTemplate,
        expiration: Long? = null,
        listener: Listener? = null
    ) {
        // A non-null expiration alone selects a temporary account. Null creates a permanent one.
        val account = if (expiration != null) {
            Account.createTempSecondaryAccount(endUser, password, label, accountTemplate, expiration)
        } else {
            Account.createPermanentSecondaryAccount(endUser, password, label, accountTemplate)
        }
        // The listener is optional. With null, both outcomes are dropped.
        EPAccountRequest.createSecondaryAccount(account).request(
            { listener?.onSuccess(account.endUser.userId) },
            { error, epError -> listener?.onError(error, epError) }
        )
    }

    /**
     * Deletes the account by the user ID.
     *
     * @param userId Internal user ID of the account to delete.
     * @param listener Callback for success or failure.
     */
    fun startDeleteAccount(userId: String, listener: Listener) {
        // Deletion goes through the agent's request manager. Cache removal and listener
        // notification only happen when the Deleted event arrives.
        EPOSAgent.eposRequestManagerFactory.requestManager.startDeleteAccount(userId).subscribe(listener)
    }

    /**
     * Sends a new validation e-mail to the account matching [userId].
     *
     * @param userId Internal user ID.
     * @param listener Callback for success or failure.
     */
    fun startValidationEmail(userId: String, listener: Listener) {
        EPAccountRequest.sendAccountActivationEmail(userId).subscribe(listener)
    }

    /**
     * Validates a user account with [token] and [userId].
     *
     * @param userId The user ID of the account to validate.
     * @param token The unique token for user verification.
     * @param listener The [Listener] for communicating operation response.
     */
    fun startAccountUnlock(userId: String, token: String, listener: Listener) {
        EPAccountRequest.validateUserAccount(userId, token).request(
            { listener.onSuccess(userId) },
            { error, epError -> listener.onError(error, epError) }
        )
    }

    /**
     * Retrieves the user's setup label.
     *
     * @param defaultLabel The label passed to [callback] when the request fails.
     */
    fun startGetSetupLabel(defaultLabel: String, callback: (String) -> Unit) {
        EPAccountRequest.getSetupLabel().request(
            { callback(it) },
            { _, _ -> callback(defaultLabel) }
        )
    }

    /**
     * Updates setup label of the account
     */
    @Throws(JSONException::class)
    fun startUpdateSetupLabel(setupLabel: String, callback: (Boolean) -> Unit ) {
        EPAccountRequest.updateSetupLabel(setupLabel).request(
            { callback(true) },
            { _, _ -> callback(false) }
        )
    }

    /**
     * Checks the password validity of the specified [userId].
     *
     * @param userId The ID of the user.
     * @param password The password string.
     */
    fun startCheckPassword(userId: String, password: String, callback: (isValid: CheckPasswordResult?) -> Unit ) {
        EPAccountRequest.checkPassword(userId, password).request(
            { callback(CheckPasswordResult(JSONObject(it))) },
            { _, _ -> callback(null) }
        )
    }

    /**
     * Resets the password of the specified [userId].
     */
    fun resetPassword(email: String, userId: String, listener: Listener) {
        EPAccountRequest.resetPassword(userId, email).subscribe(listener)
    }

    /**
     * Fetches a JWT token.
     *
     * @param onSuccess Called with the JWT token string on success.
     * @param onError Called with [EPError] on failure.
     */
    fun startGetJWTToken(
        onSuccess: (token: String) -> Unit,
        onError: (epError: EPError) -> Unit
    ) {
        EPAccountRequest.getJWTToken().request(
            { responseString ->
                val token = org.json.JSONObject(responseString).optString("jwt") ?: ""
                onSuccess(token)
            },
            { _, epError -> onError(epError) }
        )
    }

    /**
     * Updates the end user with [endUser].
     * [onSuccess] is called once the "EndUserAccountUpdatedEvent" event is received.
     */
    fun startUpdateEndUser(
        endUser: EndUser,
        onSuccess: () -> Unit,
        onError: (epError: EPError) -> Unit
    ) {
        EPAccountRequest.updateEndUser(endUser).request(
            {
                "EndUserAccountUpdatedEvent".waitForEvent { onSuccess() }
            },
            { _, epError -> onError(epError) }
        )
    }

    /**
     * The request factories return an Int. This routes both outcomes of that request to a Listener
     * unchanged.
     */
    private fun Int.subscribe(listener: Listener) {
        request(
            { listener.onSuccess(it) },
            { error, epError -> listener.onError(error, epError) }
        )
    }

    private fun notifySecondaryAccountCreated(accountId: String) {
        // Iterating a toList() copy lets a listener unregister itself during the callback without
        // a ConcurrentModificationException.
        secondaryListeners.toList().forEach { it.onSecondaryAccountCreated(accountId) }
    }

    private fun notifySecondaryAccountUpdated(accountId: String) {
        secondaryListeners.toList().forEach { it.onSecondaryAccountUpdated(accountId) }
    }

    private fun notifySecondaryAccountDeleted(accountId: String) {
        secondaryListeners.toList().forEach { it.onSecondaryAccountDeleted(accountId) }
    }

    private fun notifyMainAccountUpdated() {
        mainUpdateListeners.toList().forEach { it.onMainAccountUpdated() }
    }

    private fun retrieveSecondaryAccount(userId: String) {
        EPAccountRequest.getSecondaryUser(userId).request(
            { res ->
                val existingUser = EndUser(JSONObject(res))
                // The Created or Updated notification is chosen by whether the userId is already
                // cached, not by the event type. An Updated event for an unknown user therefore
                // adds it and fires onSecondaryAccountCreated.
                val index = _secondaryAccounts.indexOfFirst { it.userId == existingUser.userId }
                if (index == -1) {
                    _secondaryAccounts.add(existingUser)
                    notifySecondaryAccountCreated(existingUser.userId)
                } else {
                    _secondaryAccounts[index] = existingUser
                    notifySecondaryAccountUpdated(existingUser.userId)
                }
            }
        )
    }

    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
        // Only secondary listeners are cleared here. Main-update listeners and cached accounts
        // survive initialize().
        secondaryListeners.clear()
    }

    override fun clear() {
        PollManager.getInstance().unregisterEventListener(this)
        // endUser and quota are not reset, so the main account stays set after clear().
        _secondaryAccounts.clear()
        secondaryListeners.clear()
        mainUpdateListeners.clear()
    }

    override fun onEventReceived(event: Event) {
        when (event) {
            is EndUserEvent.Account.Created -> {
                retrieveSecondaryAccount(event.userId)
            }
            is EndUserEvent.Account.Updated -> {
                // If the updated account is the main account
                if (endUser != null) {
                    // When the event matches the main account, endUser is rebuilt from the event
                    // data alone, with no request, and only main-account listeners are notified.
                    if (endUser!!.userId == event.userId) {
                        endUser = EndUser.copyFromEvent(event, endUser!!)
                        notifyMainAccountUpdated()
                    } // User is a secondary account and is in our list
                    else if (secondaryAccounts.any { it.userId == event.userId }) {
                        // Secondary updates are fetched only for users already in the cache.
                        // Unknown userIds are ignored while a main account is set.
                        retrieveSecondaryAccount(event.userId)
                    }
                } // User is a secondary account but we dont have a main account yet
                else {
                    // With no main account known, every update is fetched and upserted, so the
                    // cache can gain users that were never created through this manager.
                    retrieveSecondaryAccount(event.userId)
                }
            }
            is EndUserEvent.Account.Deleted -> {
                _secondaryAccounts.removeAll { it.userId == event.userId }
                // The deleted notification fires even when no cached account matched and nothing
                // was removed.
                notifySecondaryAccountDeleted(event.userId)
            }
            is MainAccountUpdatedEvent -> {
                // Listeners are notified without changing endUser.
                notifyMainAccountUpdated()
            }
        }
    }
    /**
     * Raw poll batches are ignored. Only individual Event values are handled.
     */
    override fun onEventReceived(eventPoll: EventPoll) { }
}
