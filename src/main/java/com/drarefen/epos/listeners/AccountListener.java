package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.AccountManager;

public interface AccountListener {
    void onAccountSuccess(String userId, String gatewayId);

    void onAccountError(String userId, String gatewayId, AccountManager.AccountError error, String errorString, String errorCode);
}
