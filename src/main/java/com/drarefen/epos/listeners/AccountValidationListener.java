package com.drarefen.epos.listeners;

/**
 * Told of the account validation (unlock) steps. Implementers override the callbacks of the calls they
 * make: onValidation* for a validation, onRequestAccountUnlock* / onRequestValidationEmail* for
 * AccountManager.requestAccountUnlock and the validation e-mail.
 */
public interface AccountValidationListener {
    default void onValidationSucceeded() {
    }

    default void onValidationFailed(String errorString) {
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
