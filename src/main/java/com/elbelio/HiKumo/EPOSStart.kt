/*
 * Configures the EPOS agent with the same device and request manager factories as
 * ApplicationClass.eposInit, exposed as a static method for Java callers.
 */
package com.elbelio.HiKumo

import android.content.Context
import com.elbelio.HiKumo.devices.HitachiDeviceFactory
import com.elbelio.HiKumo.net.HitachiRequestManagerFactory
import com.drarefen.epos.agent.startEpos

object EPOSStart {
    @JvmStatic
    fun start(context: Context) {
        startEpos(context) {
            deviceFactory = HitachiDeviceFactory()
            requestManagerFactory = HitachiRequestManagerFactory()
        }
    }
}
