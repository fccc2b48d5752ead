/*
 * Fills a spinner with nearby Wi-Fi network names when a scan-results broadcast arrives. It then
 * swaps the progress bar for the refresh icon and the spinner. The nested contract opens the
 * system Wi-Fi panel and afterwards reports whether Wi-Fi is on, using the context it kept from
 * createIntent.
 */
package com.elbelio.HiKumo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat

import com.elbelio.HiKumo.R

class WifiScan(
    private val manager: WifiManager,
    private val spinner: Spinner,
    private val progress: ProgressBar,
    private val refresh: ImageView,
    private val gatewaySSID: String
) : BroadcastReceiver() {

    /**
     * The progress bar shows from construction until a scan-results broadcast is handled.
     */
    init {
        progress.visibility = View.VISIBLE
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent?.action) {
            val scanResults = manager.scanResults
            val items = mutableListOf<String>()
            scanResults.forEach {
                // Blank SSIDs and the gateway's own SSID are left out of the list.
                if (it.SSID.isNotEmpty() && it.SSID != gatewaySSID) {
                    items.add(it.SSID.toString())
                }
            }
            // Without a context no adapter can be built, so the views stay unchanged and progress
            // keeps showing.
            if (context == null) return
            // An SSID seen from several access points is listed once, because duplicates are
            // removed before display.
            val adapter = ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                items.distinct()
            )
            progress.visibility = View.INVISIBLE
            refresh.visibility = View.VISIBLE
            spinner.visibility = View.VISIBLE
            spinner.adapter = adapter
            if (items.isEmpty()) {
                Toast.makeText(context, R.string.please_refresh_wifi, Toast.LENGTH_LONG).show()
            }
        }
    }

    class EnableWifiContract : ActivityResultContract<Unit, Boolean>() {

        private var context: Context? = null

        override fun createIntent(context: Context, input: Unit): Intent {
            // The context is stored for parseResult, which returns false if createIntent never ran
            // on this instance.
            this.context = context
            return Intent(Settings.Panel.ACTION_WIFI)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            val context = this.context
            if (context != null) {
                val wifiManager = ContextCompat.getSystemService<WifiManager>(
                    context, WifiManager::class.java
                )
                return wifiManager?.isWifiEnabled == true
            }
            return false
        }
    }

}
