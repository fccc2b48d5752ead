package com.drarefen.epos.logger

/**
 * Logger used by the SDK through EPOS.log. Apps may pass their own in EposConfigBuilder.logger.
 */
interface ILog {
    fun i(tag: String, message: String)
    fun d(tag: String, message: String)
    fun w(tag: String, message: String)
    fun e(tag: String, message: String)
}
