package com.drarefen.epos.requests;

/**
 * Gives the SDK its EPOSRequestManager (EposConfig.requestManagerFactory).
 */
public interface EPOSRequestManagerFactory {
    EPOSRequestManager getRequestManager();
}
