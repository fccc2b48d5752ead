/*
 * Exposes account operations through a lazily created singleton that forwards each request to
 * EPAccountManager and turns its callbacks into listener calls. Main account creation reports to
 * every registered AccountListener. Unlock, password reset, password check and deletion report
 * only to the listener passed with the call. Server failures of a creation are mapped to the
 * AccountError enum from the request error and the EPError code. clear() drops the registered
 * listeners, and initialize() does nothing.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.listeners.AccountCheckPasswordListener;
import com.drarefen.epos.listeners.AccountDeletionListener;
import com.drarefen.epos.listeners.AccountListener;
import com.drarefen.epos.listeners.AccountResetListener;
import com.drarefen.epos.listeners.AccountValidationListener;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.UserLocation;
import com.drarefen.epos.requests.EPRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * The main account through listeners: creating, validating, resetting the password of and deleting
 * it. The work is done by EPAccountManager, which also holds the end user.
 */
public class AccountManager implements EPOSManager {

    private static AccountManager sInstance;
    /**
     * Copy-on-write, so the callbacks can loop over it while listeners register or unregister.
     */
    private final List<AccountListener> mListeners = new CopyOnWriteArrayList<>();

    public enum AccountError {
        errorNoConnection,
        errorServer,
        errorAccountExists,
        errorGatewayInUse,
        errorBadRequest;

        /**
         * Maps a failure to a kind in a fixed order: no connection wins over any code, then the
         * code is checked. A null epError or null code counts as an empty code, which matches none
         * of the checks and gives errorServer. For example, code "INVALID_EMAIL" with a server
         * error gives errorBadRequest because of the startsWith check.
         */
        static AccountError from(EPRequest.Error error, EPError epError) {
            String code = epError == null || epError.getErrorCode() == null ? "" : epError.getErrorCode();
            if (error == EPRequest.Error.noConnectionError) return errorNoConnection;
            if (code.equals("RESOURCE_IN_USE")) return errorGatewayInUse;
            if (code.equals("RESOURCE_ALREADY_EXISTS") || code.equals("USER_ALREADY_EXISTS")) return errorAccountExists;
            if (code.startsWith("INVALID") || code.equals("BAD_REQUEST")) return errorBadRequest;
            return errorServer;
        }
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        // Creates the instance on the first call. The second null check, made under the lock,
        // keeps two threads from both creating one.
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        // Only the listeners are dropped; the end user is held by EPAccountManager.
        mListeners.clear();
    }

    public EndUser getEndUser() {
        return EPAccountManager.getInstance().getEndUser();
    }

    public void registerListener(AccountListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears a result
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AccountListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Creates the main account with its gateway; the registered AccountListeners hear the result.
     */
    public void startCreateMainAccount(EndUser endUser, String password, final String gatewayId, UserLocation location,
                                       String applicationId, String label, Account.AccountTemplate template) {
        // Read before the request so the callbacks report the same user id and gateway id the
        // request was made with.
        final String userId = endUser.getUserId();
        EPAccountManager.getInstance().startCreateMainAccount(endUser, password, gatewayId, location, applicationId,
                label, template, new EPAccountManager.Listener() {
                    @Override
                    public void onSuccess(String content) {
                        for (AccountListener listener : mListeners) {
                            listener.onAccountSuccess(userId, gatewayId);
                        }
                    }

                    @Override
                    public void onError(EPRequest.Error error, EPError epError) {
                        // Null message and null code reach the listeners as empty strings; the
                        // error kind comes from AccountError.from.
                        String message = epError.getErrorString() == null ? "" : epError.getErrorString();
                        String code = epError.getErrorCode() == null ? "" : epError.getErrorCode();
                        for (AccountListener listener : mListeners) {
                            listener.onAccountError(userId, gatewayId, AccountError.from(error, epError), message, code);
                        }
                    }
                });
    }

    /**
     * Validates the account of userId with the code the user received. The listener is told through
     * both of its pairs of callbacks (onValidation* and onRequestAccountUnlock*).
     */
    public void requestAccountUnlock(String userId, String token, final AccountValidationListener listener) {
        EPAccountManager.getInstance().startAccountUnlock(userId, token, new EPAccountManager.Listener() {
            @Override
            public void onSuccess(String content) {
                // Success calls both the validation callback and the unlock callback, in that
                // order, and the unlock one always gets true.
                listener.onValidationSucceeded();
                listener.onRequestAccountUnlockSuccess(true);
            }

            @Override
            public void onError(EPRequest.Error error, EPError epError) {
                // The EPError's message goes only to the validation callback; the unlock failure
                // callback takes no details.
                listener.onValidationFailed(epError.getErrorString());
                listener.onRequestAccountUnlockFailed();
            }
        });
    }

    public void resetPassword(String email, String userId, final AccountResetListener listener) {
        EPAccountManager.getInstance().resetPassword(email, userId, new EPAccountManager.Listener() {
            @Override
            public void onSuccess(String content) {
                listener.onAccountResetSucceeded();
            }

            @Override
            public void onError(EPRequest.Error error, EPError epError) {
                // The reset listener gets no error details on failure.
                listener.onAccountResetFailed();
            }
        });
    }

    public void startCheckPassword(String userId, String password, final AccountCheckPasswordListener listener) {
        // A non-null result counts as success and is passed on, while null is reported as failure.
        // Returning Unit.INSTANCE satisfies the Kotlin function type from Java.
        EPAccountManager.getInstance().startCheckPassword(userId, password, result -> {
            if (result != null) {
                listener.onCheckPasswordSucceeded(result);
            } else {
                listener.onCheckPasswordFailed();
            }
            return Unit.INSTANCE;
        });
    }

    public void startDeleteMainAccount(String userId, final AccountDeletionListener listener) {
        // A null user id fails at once with a fixed message and sends no request.
        if (userId == null) {
            listener.onDeletionFailed("No user to delete");
            return;
        }
        EPAccountManager.getInstance().startDeleteAccount(userId, new EPAccountManager.Listener() {
            @Override
            public void onSuccess(String content) {
                listener.onDeletionSucceeded();
            }

            @Override
            public void onError(EPRequest.Error error, EPError epError) {
                listener.onDeletionFailed(epError.getErrorString());
            }
        });
    }
}
