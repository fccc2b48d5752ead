package com.drarefen.epos.requests;

/**
 * Creates one EPOSRequestManager on first use and returns it on every call.
 */
public class DefaultEPOSRequestManagerFactory implements EPOSRequestManagerFactory {

    private EPOSRequestManager mRequestManager;

    @Override
    public synchronized EPOSRequestManager getRequestManager() {
        if (mRequestManager == null) {
            mRequestManager = new EPOSRequestManager();
        }
        return mRequestManager;
    }
}
