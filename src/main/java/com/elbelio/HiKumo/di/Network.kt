/*
 * Registers one shared OkHttpClient in Koin, logging full request and response bodies only when
 * the OkHttp tag is loggable at DEBUG.
 */
package com.elbelio.HiKumo.di

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.dsl.module

val networkModule = module {
    // Koin builds this client once and returns it to every caller.
    single {
        OkHttpClient.Builder()
            .addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(
                        if (Log.isLoggable("OkHttp", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY
                        else HttpLoggingInterceptor.Level.NONE
                    )
            ).build()
    }
}
