package com.drarefen.epos

import com.drarefen.epos.logger.DefaultLogger
import com.drarefen.epos.logger.ILog

/**
 * SDK-wide helpers. [log] writes through [logger]: the logger given to startEpos
 * (EposConfig.logger), or [DefaultLogger] before.
 */
object EPOS {

    @Volatile
    internal var logger: ILog = DefaultLogger

    @JvmField
    val log: ILog = object : ILog {
        override fun i(tag: String, message: String) = logger.i(tag, message)
        override fun d(tag: String, message: String) = logger.d(tag, message)
        override fun w(tag: String, message: String) = logger.w(tag, message)
        override fun e(tag: String, message: String) = logger.e(tag, message)
    }
}
