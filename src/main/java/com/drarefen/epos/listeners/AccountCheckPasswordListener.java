package com.drarefen.epos.listeners;

import com.drarefen.epos.models.CheckPasswordResult;

public interface AccountCheckPasswordListener {
    void onCheckPasswordSucceeded(CheckPasswordResult result);

    void onCheckPasswordFailed();
}
