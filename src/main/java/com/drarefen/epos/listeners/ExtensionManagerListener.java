/*
 * Callback given either the ExtensionManager itself after a login, or an error string on failure.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.manager.ExtensionManager;

public interface ExtensionManagerListener {
    void onExtensionManagerDidLoginUser(ExtensionManager manager);

    void onExtensionManagerFailedLoginWithError(String error);
}
