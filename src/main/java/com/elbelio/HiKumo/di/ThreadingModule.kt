/*
 * Binds the IO, Default and Main coroutine dispatchers in Koin under string qualifiers, so each
 * one is requested by name rather than by type.
 */
package com.elbelio.HiKumo.di

import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * A lookup must pass the same qualifier string to get the matching dispatcher.
 */
const val DEFAULT_DISPATCHER_NAMED = "com.elbelio.HiKumo.DEFAULT_DISPATCHER_NAMED"
const val IO_DISPATCHER_NAMED = "com.elbelio.HiKumo.IO_DISPATCHER_NAMED"
const val MAIN_DISPATCHER_NAMED = "com.elbelio.HiKumo.MAIN_DISPATCHER_NAMED"

val threadingModule = module {
    single(named(IO_DISPATCHER_NAMED)) { Dispatchers.IO }
    single(named(DEFAULT_DISPATCHER_NAMED)) { Dispatchers.Default }
    single(named(MAIN_DISPATCHER_NAMED)) { Dispatchers.Main }
}
