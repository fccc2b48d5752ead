package com.drarefen.epos.listeners;

public interface AccountResetListener {
    void onAccountResetSucceeded();

    void onAccountResetFailed();
}
