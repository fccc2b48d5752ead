package com.drarefen.epos.listeners;

public interface AccountDeletionListener {
    void onDeletionSucceeded();

    void onDeletionFailed(String errorString);
}
