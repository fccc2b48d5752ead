/*
 * A settings handler that passes its constructor arguments unchanged to EPOSRequestSettingsHandler
 * and overrides only the two timeouts.
 */
package com.elbelio.HiKumo.net;

import android.content.Context;

import com.drarefen.epos.requests.EPOSRequestSettingsHandler;

public class HitachiRequestSettingsHandler extends EPOSRequestSettingsHandler
{
    public HitachiRequestSettingsHandler(Context applicationContext,
                                         int version,
                                         String installationId,
                                         String defaultPassword)
    {
        super(applicationContext, version, installationId, defaultPassword);
    }

    @Override
    public int getConnectionTimeout()
    {
        // The connection timeout is 30000 while the socket timeout is 40000, so waiting for data
        // is allowed to take longer than connecting.
        return 30000;
    }

    @Override
    public int getSocketTimeout()
    {
        return 40000;
    }
}
