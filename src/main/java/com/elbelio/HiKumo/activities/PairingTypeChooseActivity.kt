/*
 * Lets the user start pairing a new device. Tapping btn_adhoc runs m_click_btn, which checks in
 * turn location permission, location services and Wi‑Fi. Each missing condition launches a
 * request, a dialog or a settings screen and stops there, and only when all pass does
 * QRCodeActivity open. Returning from location settings with location on clicks the button again,
 * which continues the chain. blocksContent decides whether the hibox views lead to
 * OVPPairingActivity, and onResume may start weekly timer rule creation from three stored answers.
 */
package com.elbelio.HiKumo.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.devices.helper.CommandScheduleHelper
import com.elbelio.HiKumo.extension.isLocationEnabled
import com.elbelio.HiKumo.helper.WeeklyTimerHelper
import com.elbelio.HiKumo.managers.LocalDataManager
import com.elbelio.HiKumo.views.HitachiActionBarCustomView
import com.drarefen.epos.manager.GatewayManager

class PairingTypeChooseActivity : HitachiActivity() {
    private lateinit var m_btn_adhoc: Button
    private lateinit var m_custom_action_bar_view: HitachiActionBarCustomView
    /**
     * Registered as a field so that it exists before the activity starts, as
     * registerForActivityResult requires. A grant does nothing more, so the user taps the button
     * again to go on.
     */
    private val requestLocation = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (!isGranted) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.error_permission_location)
                    .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                        dialog.dismiss()
                    }
                    .show()
        }
    }
    /**
     * Runs when the Wi‑Fi panel closes. It only warns if Wi‑Fi is still off and does not resume
     * pairing.
     */
    private val requestWifiEnable = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) {
            AlertDialog.Builder(this)
                .setMessage("Activate your Wi-Fi to pair a new product")
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
                .show()
        }
    }
    private val requestSettings = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Unlike the other results, this one continues the chain: performClick re-runs
        // m_click_btn, which then moves on to the Wi‑Fi check.
        if (this@PairingTypeChooseActivity.isLocationEnabled()) {
            m_btn_adhoc.performClick()
        }
    }
    var m_click_btn = View.OnClickListener {
        val m_wifi: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The checks run in this order: permission, location services, Wi‑Fi. Each early return
        // waits for the user, so a tap shows at most one prompt.
        if (ActivityCompat.checkSelfPermission(this@PairingTypeChooseActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            requestLocation.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            return@OnClickListener
        }
        if (!this@PairingTypeChooseActivity.isLocationEnabled()) {
            // The settings screen opens from the dialog's OK button, and its result lands in
            // requestSettings.
            val builder = AlertDialog.Builder(this@PairingTypeChooseActivity)
                    .setMessage(R.string.description_activate_location)
                    .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                        requestSettings.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        dialog.dismiss()
                    }
            builder.show()
            return@OnClickListener
        }
        // From Android 10 (Q), apps targeting it can no longer switch Wi‑Fi on themselves, so the
        // system Wi‑Fi panel is shown instead. Older versions have Wi‑Fi turned on directly below.
        if (!m_wifi.isWifiEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestWifiEnable.launch(Intent(Settings.Panel.ACTION_WIFI))
            return@OnClickListener
        }
        if (!m_wifi.isWifiEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            m_wifi.isWifiEnabled = true
        }
        val intent = Intent(this@PairingTypeChooseActivity, QRCodeActivity::class.java)
        intent.putExtra("extra_is_register", false)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing_type_choose)
        initActionBar()
        blocksContent()
    }

    private fun initActionBar() {
        val toolbar: Toolbar = findViewById(R.id.main_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val layoutParams = ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        )
        val mInflater = LayoutInflater.from(this)
        // Inflated against parent_container for its layout params but not attached; setCustomView
        // gives it the action bar as parent.
        m_custom_action_bar_view = mInflater.inflate(R.layout.action_bar_custom, findViewById<LinearLayout>(R.id.parent_container), false) as HitachiActionBarCustomView
        m_custom_action_bar_view.setTitle(getString(R.string.main_menu_add_devices))
        supportActionBar?.setCustomView(m_custom_action_bar_view, layoutParams)
    }

    private fun blocksContent() {
        m_btn_adhoc = findViewById(R.id.btn_adhoc)
        m_btn_adhoc.setOnClickListener(m_click_btn)
        val masters = GatewayManager.getInstance().masterGateways
        // Equal sizes mean every master gateWayId starts with "05", which includes the case of no
        // masters at all. In that case the hibox entry is hidden.
        val filtered = masters.filter { it.gateWayId.startsWith("05") }
        if(filtered.size == masters.size) {
            findViewById<View>(R.id.hibox).visibility = View.GONE
        } else {
            // One listener, shared by the hibox area, its button and its image.
            val ovpListener = View.OnClickListener {
                val intent = Intent(this, OVPPairingActivity::class.java)
                startActivity(intent)
            }
            findViewById<View>(R.id.hibox).setOnClickListener(ovpListener)
            findViewById<View>(R.id.btn_minibox).setOnClickListener(ovpListener)
            findViewById<View>(R.id.img_minibox).setOnClickListener(ovpListener)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. While some device lacks a generic command scheduling trigger,
        // rules are created only when all three stored answers are present.
        if (!CommandScheduleHelper.allDevicesHasGenericCommandSchedulingTrigger()) {
            val qs1 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion1")
            val qs2 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion2")
            val qs3 = LocalDataManager.getInstance().getCrypte("WtQuizzQuestion3")
            if (qs1 != null && qs2 != null && qs3 != null) {
                val qs = booleanArrayOf(qs1.toBoolean(), qs2.toBoolean(), qs3.toBoolean())
                WeeklyTimerHelper.startRulesCreation(qs)
            }
        }
    }
}
