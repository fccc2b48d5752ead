package com.drarefen.epos.listeners;

/**
 * Told how the validation (unlock) of an account went. AccountManager calls onValidationSucceeded
 * or onValidationFailed; by default these go on to the unlock callbacks, so a listener may
 * implement either pair.
 */
public interface AccountValidationListener {

    default void onValidationSucceeded() {
        onRequestAccountUnlockSuccess(true);
    }

    default void onValidationFailed(String errorString) {
        onRequestAccountUnlockFailed();
    }

    default void onRequestAccountUnlockSuccess(boolean accountUnlocked) {
    }

    default void onRequestAccountUnlockFailed() {
    }

    default void onRequestValidationEmailSuccess() {
    }

    default void onRequestValidationEmailFailed() {
    }
}
