package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.AuthenticationManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;

public interface AuthenticationManagerListener {
    void authenticationManagerDidLogin(AuthenticationManager authenticationManager);

    void authenticationManagerFailed(AuthenticationManager authenticationManager, InitManager.InitError error, EPError epError);
}
