package com.drarefen.epos.requests.init.runnable

import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.utils.InitCacheLogManager

/**
 * Sends the request of one init mask; [requestId] is the id processTask returned (-1 when nothing
 * was sent).
 */
abstract class InitRequestRunnable(val mask: AppInitMask) : Runnable {

    @Volatile
    var requestId: Int = -1
        private set

    override fun run() {
        InitCacheLogManager.instance.logStartRequestTime(mask, System.currentTimeMillis())
        requestId = processTask()
    }

    abstract fun processTask(): Int

    override fun toString(): String = mask.toString()
}
