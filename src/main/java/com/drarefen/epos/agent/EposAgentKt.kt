/*
 * Starts the SDK by building a config from a declaration block on the application context, then
 * storing it in EPOSAgent.
 */
@file:JvmName("EposAgentKt")

package com.drarefen.epos.agent

import android.content.Context

fun startEpos(context: Context, eposDeclaration: EposConfigBuilder.() -> Unit) {
    val builder = EposConfigBuilder(context.applicationContext).apply(eposDeclaration)
    loadRequestSettings(builder)
    EPOSAgent.epos = builder.build()
}

internal fun eposNotStarted() : Nothing {
    throw EposNotStartedException("Epos has not been started. Call startEpos before using it")
}
