package com.drarefen.epos.requests;

import android.content.Context;

/**
 * Settings of the request layer, handed to EPOSRequestManager.setSettingHandler. Apps subclass it to
 * change the timeouts (milliseconds); the user agent is sent with every request.
 */
public class EPOSRequestSettingsHandler {

    public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 20000;

    private final Context mContext;
    private final int mVersion;
    private final String mInstallationId;
    private final String mUserAgent;

    public EPOSRequestSettingsHandler(Context context, int version, String installationId, String userAgent) {
        mContext = context;
        mVersion = version;
        mInstallationId = installationId;
        mUserAgent = userAgent;
    }

    public Context getContext() {
        return mContext;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getInstallationId() {
        return mInstallationId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public int getConnectionTimeout() {
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    public int getSocketTimeout() {
        return DEFAULT_SOCKET_TIMEOUT;
    }
}
