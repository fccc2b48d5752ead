/*
 * Base for tasks that parse a byte payload and headers for one AppInitMask. run records parse
 * start and end times for the mask with InitCacheLogManager around processTask, then notifies
 * InitManager of progress for that mask. toString yields the mask.
 */
package com.drarefen.epos.requests.init.runnable

import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.manager.InitManager.AppInitMask
import com.drarefen.epos.requests.init.utils.InitCacheLogManager

abstract class InitParseRunnable(protected var mask : AppInitMask, private val content: ByteArray, private val headers : Map<String, String>) : Runnable {

    override fun toString(): String {
        return mask.toString()
    }

    override fun run() {
        InitCacheLogManager.instance.logStartParseTime(this.mask)
        processTask(content, headers)
        InitCacheLogManager.instance.logEndParseTime(this.mask)
        InitManager.getInstance().notifyOnProgress(this.mask)
    }

    abstract fun processTask(content: ByteArray, headers: Map<String, String>)

    companion object {
        const val TAG = "InitParseRunnable"
    }
}
