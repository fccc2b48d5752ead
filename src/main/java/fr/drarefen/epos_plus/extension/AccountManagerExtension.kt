/*
 * Wraps callback-based AccountManager operations as RxJava Single or Completable sources, turning
 * each success callback into onSuccess or onComplete and each failure callback into onError.
 * Nothing starts until subscription, and every subscription launches a new operation. Main-account
 * creation registers its listener on the manager and removes it on either outcome or on disposal.
 * The other operations hand their listener straight to the call.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.AccountCheckPasswordListener
import com.drarefen.epos.listeners.AccountDeletionListener
import com.drarefen.epos.listeners.AccountListener
import com.drarefen.epos.listeners.AccountValidationListener
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.models.Account
import com.drarefen.epos.models.CheckPasswordResult
import com.drarefen.epos.models.EndUser
import com.drarefen.epos.models.UserLocation

import io.reactivex.Completable
import io.reactivex.Single

/*
 * Rx extensions.
 */

//region Check password

fun AccountManager.startCheckPasswordRx(
    userId: String,
    password: String
): Single<CheckPasswordResult> {
    // Each subscription sends its own password check through a new listener.
    return Single.create { emitter ->

        val listener = object : AccountCheckPasswordListener {
            override fun onCheckPasswordSucceeded(result: CheckPasswordResult?) {
                // Single cannot emit null, so a success callback without a result is reported as
                // an error.
                if (result != null) {
                    emitter.onSuccess(result)
                } else {
                    emitter.onError(Throwable("result null"))
                }
            }

            override fun onCheckPasswordFailed() {
                // The failure callback carries no detail, so the error message is empty.
                emitter.onError(Throwable(""))
            }
        }
        startCheckPassword(userId, password, listener)
    }
}

//endregion

//region Create main account

fun AccountManager.startCreateMainAccountRx(
    endUser: EndUser,
    password: String,
    gatewayId: String,
    location: UserLocation,
    applicationId: String,
    label: String,
    template: Account.AccountTemplate
): Completable {
    return Completable.create { emitter ->
        val listener = object : AccountListener {

            // The callback does not compare userId or gateway, so the first account success or
            // error sent to registered listeners ends this Completable.
            override fun onAccountSuccess(userId: String?, gateway: String?) {
                unregisterListener(this)
                emitter.onComplete()
            }

            override fun onAccountError(
                userId: String?,
                gateway: String?,
                error: AccountManager.AccountError?,
                errorString: String,
                errorCode: String
            ) {
                unregisterListener(this)
                emitter.onError(Throwable(errorString))
            }
        }
        // The listener is registered before the operation starts, so a result reported during
        // startCreateMainAccount still reaches it.
        registerListener(listener)
        // If the subscriber disposes before any result, the listener is still removed from the
        // manager.
        emitter.setCancellable { unregisterListener(listener) }
        startCreateMainAccount(
            endUser,
            password,
            gatewayId,
            location,
            applicationId,
            label,
            template
        )
    }
}

//endregion

//region Account unlock

fun AccountManager.requestAccountUnlockRx(userId: String, token: String): Completable {
    return Completable.create { emitter ->
        requestAccountUnlock(
            userId,
            token,
            object : AccountValidationListener {
                override fun onValidationSucceeded() {
                    emitter.onComplete()
                }

                override fun onValidationFailed(errorString: String?) {
                    // The errorString argument is dropped, so the error has no message.
                    emitter.onError(Throwable())
                }
            })
    }
}

//endregion

//region Delete main account

fun AccountManager.deleteMainAccountRx(): Completable {
    // If endUser is null, the safe call passes a null userId to the deletion request.
    return Completable.create { emitter ->
        startDeleteMainAccount(
            endUser?.userId,
            object : AccountDeletionListener {
                override fun onDeletionSucceeded() {
                    emitter.onComplete()
                }

                override fun onDeletionFailed(errorString: String?) {
                    emitter.onError(Throwable(errorString))
                }
            })
    }
}

//endregion
