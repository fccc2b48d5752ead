/*
 * Callback for InitManager's login. It covers success, an error as an InitError with an EPError,
 * progress as an AppInitMask, and readiness to launch.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;

public interface InitListener {
    void onInitSuccess();

    void onInitError(InitManager.InitError error, EPError epError);

    void onProgress(InitManager.AppInitMask mask);

    void onReadyToLaunch();
}
