/*
 * Callback given a local token string on success, or an InitManager.InitError with its EPError on
 * failure.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;

public interface GatewayManagerLocalTokenListener {
    void onLocalTokenReceived(String token);

    void onFailLocalTokenReceived(InitManager.InitError error, EPError epError);
}
