package com.elbelio.HiKumo.activities

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import com.drarefen.epos.configurator.LocalConfigurator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * Reports once whether a DNS-SD HTTP service named exactly like ssid is visible, or false after 50
 * seconds.
 */
fun testIfBoxIsInSameNetwork(context: Context, ssid: String, callback: (Boolean) -> Unit) {
    // Makes the callback fire only once across the match, failure and timeout paths.
    var hasBeenNotified = false
    val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    val discoveryListener = object : NsdManager.DiscoveryListener {
        override fun onDiscoveryStarted(regType: String?) {
            println("NSD DiscoveryStarted")
        }

        override fun onServiceFound(service: NsdServiceInfo?) {
            println("NSD onServiceFound ${service?.serviceName}")
            println("NSD comparis ssid - $ssid")
            if (service?.serviceName == ssid) {
                if (!hasBeenNotified) {
                    callback.invoke(true)
                }
                // Discovery stops on the first match, but the timer still calls stop later.
                nsdManager.stopServiceDiscovery(this)
                hasBeenNotified = true
            }
        }

        override fun onServiceLost(service: NsdServiceInfo?) {
            println("NSD onServiceLost ${service?.serviceName}")
        }

        override fun onDiscoveryStopped(serviceType: String?) {
            println("NSD DiscoverStopped")
        }

        override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {
            println("NSD onStartDiscoveryFailed")
            if (!hasBeenNotified) {
                callback.invoke(false)
            }
            hasBeenNotified = true
        }

        override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {
            println("NSD onStopDiscoveryFailed")
            if (!hasBeenNotified) {
                callback.invoke(false)
            }
            hasBeenNotified = true
        }
    }
    nsdManager.discoverServices(
        LocalConfigurator.ServiceType.HTTP.value,
        NsdManager.PROTOCOL_DNS_SD,
        discoveryListener
    )

    // Fires on the main thread and reports false only if nothing was reported yet.
    Observable.timer(50, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {

            // Swallows the exception when the listener was already stopped after a match or a
            // failed start.
            try {
                nsdManager.stopServiceDiscovery(discoveryListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (!hasBeenNotified) {
                callback.invoke(false)
            }
            hasBeenNotified = true
        }
}
