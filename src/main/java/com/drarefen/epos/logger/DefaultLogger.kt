/*
 * Implements ILog as a single object. It passes each tag and message unchanged to the Android Log
 * method of the same level: i, d, w or e.
 */
package com.drarefen.epos.logger

import android.util.Log

/**
 * Writes to logcat.
 */
object DefaultLogger : ILog {
    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
