/*
 * A factory subclass whose getRequestManager only delegates to DefaultEPOSRequestManagerFactory
 * and returns whatever the parent returns.
 */
package com.elbelio.HiKumo.net;

import com.drarefen.epos.requests.DefaultEPOSRequestManagerFactory;
import com.drarefen.epos.requests.EPOSRequestManager;

public class HitachiRequestManagerFactory extends DefaultEPOSRequestManagerFactory
{

    @Override
    public EPOSRequestManager getRequestManager()
    {
        return super.getRequestManager();
    }

}
