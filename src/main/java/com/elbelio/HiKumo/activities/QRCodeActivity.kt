/*
 * Pairs a gateway with the phone over Wi-Fi. It reads the gateway's network name and password from
 * a scanned QR code or from manual entry, joins that network, and asks for the home Wi-Fi
 * credentials. It sends those to the gateway, rejoins the home network, and looks for the gateway
 * by NSD. It then either returns the gateway id to the caller or logs in and attaches the gateway
 * to the account. Control runs from setupAuto or setupManual through checkLocation,
 * connectGateway, dialogInfo, dialogWifiPicker and sendInfo to checkEndProcess and
 * attachGatewayOrFinish. Most failures go through dialogErrorAndRestart, which reopens the start
 * dialog.
 */
package com.elbelio.HiKumo.activities

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.DecodeCallback
import com.google.android.material.snackbar.Snackbar
import com.elbelio.HiKumo.ApplicationClass
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.databinding.ActivityQrcodeBinding
import com.elbelio.HiKumo.databinding.ActivityQrcodeManualBinding
import com.elbelio.HiKumo.devices.helper.AdHocDiscoverHelper
import com.elbelio.HiKumo.extension.blockInput
import com.elbelio.HiKumo.extension.unblockInput
import com.elbelio.HiKumo.helper.CountryInformationHelper
import com.elbelio.HiKumo.helper.HelpHelper
import com.elbelio.HiKumo.helper.WifiHelper
import com.elbelio.HiKumo.managers.HInitManager
import com.elbelio.HiKumo.managers.LocalDataManager
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPSetupManager
import com.drarefen.epos.manager.GatewayManager
import com.drarefen.epos.manager.InitManager
import com.drarefen.epos.models.EposError
import com.drarefen.epos.models.local.EPLoginCredential
import com.drarefen.epos.requests.EPRequestManager
import fr.drarefen.boxconnection.manager.WifiConnectionManager
import fr.drarefen.epos_plus.extension.startLoginRx
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import fr.drarefen.boxconnection.manager.LocalManager

/**
 * Hosts both entry layouts and all pairing dialogs, and implements View.OnClickListener only to
 * switch to manual entry.
 */
class QRCodeActivity : HitachiActivity(), View.OnClickListener {
    /**
     * Both bindings are inflated once in onCreate, and setContentView swaps between their roots,
     * so field values survive a switch of mode.
     */
    private lateinit var bindingAuto: ActivityQrcodeBinding
    private lateinit var bindingManual: ActivityQrcodeManualBinding

    /**
     * 0 means the QR scanner layout and 1 the manual layout. dialogStart reads it to decide
     * whether to restart the camera preview, and the location-permission snackbar reads it to pick
     * its anchor view.
     */
    private var mode: Int = 0

    private lateinit var codeScanner: CodeScanner
    /**
     * Read from EXTRA_IS_REGISTER. When true, the flow ends by returning the gateway id as a
     * result instead of logging in and attaching, and the EPOSAgent background and foreground
     * calls are skipped.
     */
    private var isRegister = false

    /**
     * The gateway's own network name. It also serves as the gateway id in attachGateway, as the
     * NSD service name to look for, and as the RESULT_PIN value.
     */
    private var ssid: String = ""
    private var passwordWifi: String = ""

    /**
     * Home network chosen in the Wi-Fi picker and sent to the gateway by sendInfo. The SSID is
     * later compared with the current connection to decide whether the phone is back home.
     */
    private var ssidHome: String = ""
    private var passwordHome: String = ""
    /**
     * Position in the encryption spinner: 0 for the first entry (WPA2) and 1 for the second (WEP).
     */
    private var encryptionHome: Int = 0

    /**
     * Holds the latest 30-second scan timer so that a refresh can dispose the previous one before
     * it starts another.
     */
    private var disposable: Disposable? = null

    /**
     * Set just before the system Wi-Fi settings open from a connection dialog. onResume consumes
     * it to re-run the final network check when the user comes back.
     */
    private var waitToConnectToSsidHome = false

    /**
     * setupAuto runs before the register flag is read, but nothing it sets up uses that flag until
     * a code is scanned. Coarse location is requested at launch through the contract launcher, and
     * a refusal finishes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingAuto = ActivityQrcodeBinding.inflate(layoutInflater)
        bindingManual = ActivityQrcodeManualBinding.inflate(layoutInflater)
        setupAuto()
        isRegister = intent.getBooleanExtra(EXTRA_IS_REGISTER, false)
        wifi_manager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        requestLocationPermission.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun onResume() {
        super.onResume()

        // Set on every resume and cleared only in onDestroy.
        ApplicationClass.setAdHocDiscovering(true)

        // After a return from the Wi-Fi settings, the check waits 3 seconds before testing the
        // network again. The flag is cleared first, so a later resume does not repeat the check
        // unless a dialog sets it again.
        if (waitToConnectToSsidHome) {
            lifecycleScope.launch {
                delay(3000)
                waitToConnectToSsidHome = false
                checkEndProcess()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scanner is created lazily in setupAuto, so the camera is released only if it exists.
        if (::codeScanner.isInitialized) {
            codeScanner.releaseResources()
        }
        ApplicationClass.setAdHocDiscovering(false)
    }

    /**
     * The start dialog cannot be cancelled. "Done" only closes it and leaves the current entry
     * mode active, Help opens the help PDF, and Cancel ends the activity. In scanner mode the
     * preview restarts first, so a rescan works after an error.
     */
    private fun dialogStart() {
        if (mode == 0) {
            codeScanner.startPreview()
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.qr_scan_prepare_title))
            .setMessage(getString(R.string.qr_scan_prepare_desc))
            .setNeutralButton(getString(R.string.main_menu_help)) { _, _ ->
                HelpHelper.startPdfReader(this, getString(R.string.main_menu_help))
            }
            .setPositiveButton(getString(R.string.qr_scan_prepare_done)) { _, _ ->
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                finish()
            }
            .setCancelable(false).create()

        dialog.show()

        // getButton returns the button views only after show(), so centring and full width are
        // applied here. The safe calls skip any button that is absent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.run {
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.run {
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL)?.run {
            gravity = Gravity.CENTER
            layoutParams = layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }

    /**
     * Skipped while finishing, because an AlertDialog on a finishing activity cannot be shown.
     */
    private fun dialogInfo() {
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setMessage(R.string.ad_hoc_connect_info)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (getCurrentSSID() != ssid) {
                        // The user may have left the gateway network while reading the dialog, so
                        // the SSID is checked again before the picker opens.
                        dialogErrorAndRestart(R.string.not_connected_to_gateway)
                    } else {
                        dialogWifiPicker()
                    }
                }
                .show()
        }
    }

    /**
     * Builds the home-network dialog. A WifiScan receiver registered for scan results fills the
     * spinner. A 30-second timer hides the list during each scan and then shows it again.
     */
    private fun dialogWifiPicker() {
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_wifi_picker, null, false)

        val list: Spinner = view.findViewById(R.id.list_wifi)
        val refresh: ImageView = view.findViewById(R.id.refresh)
        val progress: ProgressBar = view.findViewById(R.id.progress)
        // The receiver gets the views and the gateway ssid. It is registered after the dialog is
        // shown and unregistered when the dialog is dismissed.
        val wifiListener = WifiScan(wifiManager, list, progress, refresh, ssid)

        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.smart_config_connect_to_network)
        val password: EditText = view.findViewById(R.id.et_password_picker)
        val encryption: Spinner = view.findViewById(R.id.sp_encryption_type)
        // Caps the typed password at 32 characters.
        val filterArray = arrayOfNulls<InputFilter>(1)
        filterArray[0] = InputFilter.LengthFilter(32)

        // Refresh hides the list, starts a scan on subscription and shows the list again after a
        // fixed 30 seconds. The delay does not depend on when results arrive.
        refresh.setOnClickListener {
            progress.visibility = View.VISIBLE
            refresh.visibility = View.INVISIBLE
            list.visibility = View.INVISIBLE

            fun onSuccess() {
                progress.visibility = View.GONE
                list.visibility = View.VISIBLE
                refresh.visibility = View.VISIBLE
            }

            // Disposes the timer that is still pending, so two timers cannot toggle the views out
            // of order.
            disposable?.dispose()
            disposable = Observable.timer(30, TimeUnit.SECONDS)
                .doOnSubscribe {
                    wifiManager.startScan()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSuccess() }
        }
        password.filters = filterArray

        val showPassword: CheckBox = view.findViewById(R.id.cb_show_password)
        showPassword.setOnCheckedChangeListener { _, checked ->
            password.transformationMethod =
                if (checked) null else PasswordTransformationMethod()
        }

        // The order of this array defines encryptionHome: index 0 for WPA2 and 1 for WEP. That
        // index is passed as-is to the HTTP request.
        val types = arrayOf(getString(R.string.wpa2), getString(R.string.wep))
        val encryptionAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            types
        )
        encryptionAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        encryption.adapter = encryptionAdapter
        // Prefills the values saved by WifiHelper on the last confirm. The stored security type
        // must be a valid index into the two entries.
        password.setText(WifiHelper.getWifiPassword())
        encryption.setSelection(WifiHelper.getWifiSecurityType())

        builder.setView(view)
        builder.setCancelable(false)
        // Null listeners stop the buttons from closing the dialog on their own. Their real
        // handlers are set in onShow, so clicks can be ignored while a scan is running.
        builder.setPositiveButton(R.string.register_discover, null)
        builder.setNegativeButton(R.string.cancel, null)

        builder.setOnDismissListener {
            try {
                // unregisterReceiver throws if the receiver is not registered, so the error is
                // caught and only printed.
                unregisterReceiver(wifiListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val dialog = builder.create()
        dialog.setOnShowListener { dialogInterface ->
            val buttonSave = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            buttonSave.setOnClickListener {
                // Both buttons act only when the progress bar is not visible, that is after the
                // current 30-second scan window.
                if ((progress.visibility == View.GONE) || (progress.visibility == View.INVISIBLE)) {
                    // An empty or unselected spinner gives an empty home SSID rather than a null.
                    ssidHome = list.selectedItem as? String ?: ""
                    passwordHome = password.text.toString()
                    encryptionHome = encryption.selectedItemPosition
                    // The choices are persisted before sending, so the next dialog opens prefilled
                    // even if sending fails.
                    WifiHelper.setWifiSSID(ssidHome)
                    WifiHelper.setWifiPassword(password.text.toString())
                    WifiHelper.setWifiSecurityType(encryption.selectedItemPosition)

                    // The HTTP request must reach the gateway over its own network. If the phone
                    // dropped off that network, the flow restarts instead of sending.
                    if (getCurrentSSID() != ssid) {
                        dialogErrorAndRestart(R.string.not_connected_to_gateway)
                    } else {
                        sendInfo()
                    }
                    dialogInterface?.dismiss()
                }
            }
            buttonCancel.setOnClickListener {
                if ((progress.visibility == View.GONE) || (progress.visibility == View.INVISIBLE)) {
                    dialogInterface?.cancel()
                    // Cancel goes back to the start dialog rather than closing the activity.
                    dialogStart()
                }
            }
        }
        dialog.show()

        val i = IntentFilter()
        i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        // Listens for SCAN_RESULTS_AVAILABLE_ACTION for as long as the dialog stays open.
        registerReceiver(wifiListener, i)


        // Shows the list again once the first timer fires. A toast asks the user to refresh if no
        // networks arrived in those 30 seconds.
        fun onSuccess() {
            progress.visibility = View.GONE
            list.visibility = View.VISIBLE
            refresh.visibility = View.VISIBLE
            if (list.adapter?.isEmpty == true) {
                Toast.makeText(
                    list.context,
                    R.string.please_refresh_wifi,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // The first scan starts as soon as the dialog opens. doOnSubscribe runs on the subscribing
        // UI thread, so it can change the views directly.
        disposable = Observable.timer(30, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                progress.visibility = View.VISIBLE
                refresh.visibility = View.INVISIBLE
                list.visibility = View.INVISIBLE
                wifiManager.startScan()
            }
            .subscribe { onSuccess() }
    }

    /**
     * Errors arrive from Rx callbacks on background threads, so the dialog is built on the UI
     * thread. The OK button restores the foreground state set aside in connectGateway and restarts
     * at the start dialog.
     */
    private fun dialogErrorAndRestart(@StringRes resId: Int) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }
            setProgressVisibility(false)
            val builder =
                AlertDialog.Builder(this).setMessage(resId)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        if (!isRegister) {
                            EPOSAgent.appIsInForeground()
                        }
                        dialogStart()
                    }
            builder.show()
        }
    }

    /**
     * Shown when sendInfo could not join the home network. Opening settings sets the flag that
     * onResume uses to re-check. Cancel re-checks at once, which either reports a Wi-Fi error or
     * goes on if the phone is already home.
     */
    private fun dialogConnectToHomeWifi(ssid: String) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            val message = getString(R.string.dialog_message_connect_wifi, ssid) + "\n\n" +
                    getString(R.string.dialog_message_back_from_wifi_settings)
            setProgressVisibility(false)

            val builder =
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title_connection_error))
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.dialog_button_open_wifi_settings)) { _, _ ->
                        waitToConnectToSsidHome = true
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                        checkEndProcess()
                    }
                    .setCancelable(false)
            builder.show()
        }
    }

    /**
     * Shown when the phone is on some network other than the chosen home one. The buttons behave
     * like the home-Wi-Fi dialog, but this builder is not made non-cancelable, so dismissing it
     * with Back runs neither button.
     */
    private fun dialogWrongWifi(current: String, desired: String) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            val message = getString(R.string.dialog_message_wrong_wifi, current, desired) + "\n\n" +
                    getString(R.string.dialog_message_back_from_wifi_settings)
            setProgressVisibility(false)

            val builder =
                AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(getString(R.string.dialog_button_open_wifi_settings)) { _, _ ->
                        waitToConnectToSsidHome = true
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                        checkEndProcess()
                    }
            builder.show()
        }
    }

    /**
     * On Android 10 and later apps cannot turn Wi-Fi on themselves, so this contract asks the
     * user. A true result re-enters connectGateway, and a false result leaves the flow where it
     * stopped.
     */
    private val requestWifiEnabled =
        registerForActivityResult(WifiScan.EnableWifiContract()) { isEnabled ->
            if (isEnabled) {
                connectGateway()
            }
        }

    /**
     * Launched from onCreate for coarse location only. A refusal ends the activity. A function
     * with the same name asks for coarse and fine location together.
     */
    private val requestLocationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                finish()
            }
        }

    /**
     * Assigned in onCreate and used only by connectGateway to check or enable Wi-Fi.
     */
    private lateinit var wifi_manager: WifiManager

    /**
     * Joins the gateway's network using ssid and passwordWifi. It allows up to 120 seconds and
     * waits 1 more second after success. The SSID is then verified before the info dialog. Each
     * call makes a new subscription that is not kept.
     */
    private fun connectGateway() {
        if (!isRegister) {
            EPOSAgent.appIsInBackground()
        }
        // Enable the Wifi
        if (!wifi_manager.isWifiEnabled) {
            // The method returns here. The launcher's result callback calls it again once Wi-Fi is
            // enabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestWifiEnabled.launch(Unit)
                return
            } else {
                wifi_manager.setWifiEnabled(true)
            }
        }

        WifiConnectionManager.INSTANCE.connectToWifi(this, ssid, passwordWifi)
            .timeout(120, TimeUnit.SECONDS)
            .doOnError {
                // This doOnError sits before subscribeOn and observeOn, so it can run on a worker
                // thread. dialogErrorAndRestart switches to the UI thread itself.
                dialogErrorAndRestart(R.string.not_connected_to_gateway)
            }
            .delay(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setProgressVisibility(true)
            }
            .doOnError {
                setProgressVisibility(false)
            }
            .doOnComplete {
                setProgressVisibility(false)
            }.subscribe(
                {
                    // Completing the connection is not taken as proof, because the system may have
                    // moved to another network. The current SSID must equal the gateway's name.
                    if (getCurrentSSID() != ssid) {
                        dialogErrorAndRestart(R.string.not_connected_to_gateway)
                    } else {
                        dialogInfo()
                    }
                },
                {
                    it.printStackTrace()
                }
            )
    }

    private fun anyDeviceWithGatewayId(gatewayId: String): Boolean {
        return DeviceManager.getInstance().devices.any { device ->
            device.deviceUrl.contains(gatewayId)
        }
    }

    /**
     * WifiInfo returns the SSID in double quotes, for example "\"Home\"", which becomes Home here.
     * Without location permission Android reports a placeholder instead of the name, so every SSID
     * comparison in this file then fails.
     */
    private fun getCurrentSSID(): String {
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        var ssid = wifiInfo.ssid ?: ""

        //strip out the double quotes
        ssid = ssid.replace("\"", "")

        return ssid
    }

    /**
     * True when any network has a Wi-Fi transport. It says nothing about which SSID that is, which
     * checkEndProcess tests separately.
     */
    private fun isWifiConnected(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connectivityManager.allNetworks

        val capabilities = networks.mapNotNull { connectivityManager.getNetworkCapabilities(it) }

        return capabilities.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }
    }

    /**
     * Sends the home credentials to the gateway, then moves the phone to the home network. Steps
     * on success: the request, 5 s delay, join within 15 s, 60 s wait, then 2 s delay.
     * checkEndProcess therefore runs at least 67 seconds after the start.
     */
    private fun sendInfo() {
        val startHttpRequestCompletable = Completable.create { emitter ->
            AdHocDiscoverHelper.startHttpRequest(
                this,
                encryptionHome,
                ssidHome,
                passwordHome
            )
            // startHttpRequest is called synchronously inside create. Completion follows as soon
            // as it returns, not when the gateway answers.
            emitter.onComplete()
        }.delay(5, TimeUnit.SECONDS)

        // Only failures in this branch, join or timeout, are wrapped as WifiConnectionException.
        // sendInfo uses that type to tell a home-Wi-Fi failure from any other error.
        val wifiConnectionCompletable =
            WifiConnectionManager.INSTANCE.connectToWifi(this, ssidHome, passwordHome)
                .timeout(15, TimeUnit.SECONDS)
                .andThen(
                    Completable.timer(
                        60,
                        TimeUnit.SECONDS
                    )
                ) // Wait for 1 minute after SSID is connected
                .onErrorResumeNext { throwable ->
                    Log.e("WIFI_DEBUG", "Wi-Fi connection error: ${throwable.message}")
                    Completable.error(
                        WifiConnectionException(
                            message = "Failed to connect to SSID: $ssidHome",
                            cause = throwable
                        )
                    )
                }

        // Completable.delay delays only completion, so errors reach the subscriber without the
        // 2-second wait.
        startHttpRequestCompletable.andThen(wifiConnectionCompletable)
            .delay(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                setProgressVisibility(true)
            }
            .doOnError {
                setProgressVisibility(false)
            }
            .doOnComplete {
                setProgressVisibility(false)
            }.subscribe(
                {
                    checkEndProcess()
                },
                {
                    it.printStackTrace()
                    // Display error Wi-Fi
                    if (it is WifiConnectionException) {
                        Log.e("WIFI_DEBUG", "Custom error: ${it.message}")
                        dialogConnectToHomeWifi(ssidHome)
                    } else {
                        checkEndProcess()
                    }
                }
            )
    }

    /**
     * Decides the final step from the current network. Without Wi-Fi it restarts, on the wrong
     * SSID it asks the user to switch, and on the home SSID it searches for the gateway by NSD.
     * Passing false skips all of this and attaches at once.
     */
    private fun checkEndProcess(checkWifi: Boolean = true) {
        if (!checkWifi) {
            Log.i("WIFI_DEBUG", "Skipping Wi-Fi check")
            setProgressVisibility(true)
            attachGatewayOrFinish()
            return
        }

        if (!isWifiConnected()) {
            Log.i("WIFI_DEBUG", "sendInfo- Wifi not connected")
            dialogErrorAndRestart(R.string.not_connected_to_wifi)
        } else if (getCurrentSSID() != ssidHome) {
            Log.i("WIFI_DEBUG", "sendInfo- ssid not same")
            dialogWrongWifi(getCurrentSSID(), ssidHome)
        } else {
            Log.i("WIFI_DEBUG", "sendInfo- All good")
            setProgressVisibility(true)
            // The callback ignores its found flag. attachGatewayOrFinish therefore runs both when
            // the gateway is seen and when discovery gives up after 50 seconds.
            testIfBoxIsInSameNetwork(this@QRCodeActivity, ssid) {
                attachGatewayOrFinish()
            }
        }
    }

    /**
     * Finishes the flow. In register mode the caller gets the gateway id. Otherwise the app logs
     * in with the stored credentials, attaches the gateway to the account and opens pairing for
     * its devices.
     */
    private fun attachGatewayOrFinish() {
        if (isRegister) {
            Log.i("WIFI_DEBUG", "attachGatewayOrFinish- registered")
            Toast.makeText(this@QRCodeActivity, R.string.pairing_congrats, Toast.LENGTH_LONG)
                .show()

            // RESULT_PIN carries ssid, which is the gateway id read from the code or typed in.
            setResult(RESULT_OK, Intent().putExtra(RESULT_PIN, ssid))
            finish()
        } else {

            // The login and attach chain runs in order: clear the managers, log in, attach with
            // ssid and an application id derived from the user's country, then wait 5 seconds
            // before success.
            val compositeDisposable = CompositeDisposable()
            compositeDisposable.add(
                InitManager.getInstance()
                    .startLoginRx(
                        EPLoginCredential.UserIdPassword(
                            LocalDataManager.getInstance().getCrypte("lqdoqgggin"),
                            LocalDataManager.getInstance().getCrypte("paaasswxswokqrd")
                        ).initMask(HInitManager.getHikumoMask())
                            .serverUrl(ApplicationClass.getServerUrl(this))
                    )
                    .doOnSubscribe {
                        EPOSAgent.clearManagers()
                    }.andThen(
                        attachGateway(
                            ssid,
                            CountryInformationHelper.countryNameToApplicationId(
                                this@QRCodeActivity,
                                EPSetupManager.getInstance().currentUserLocation?.country
                            )
                        ).doOnSubscribe {
                            // The foreground state is restored only when the attach step
                            // subscribes, which is after login has completed.
                            EPOSAgent.appIsInForeground()
                        }.doOnError {
                            Log.i(
                                "WIFI_DEBUG",
                                "attachGatewayOrFinish- attachGateway doOnError " + it.message
                            )
                        }
                    )
                    .delay(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        setProgressVisibility(true)
                    }
                    .doOnError {
                        setProgressVisibility(false)
                    }
                    .doOnComplete {
                        setProgressVisibility(false)
                    }.subscribe(
                        {
                            Log.i("WIFI_DEBUG", "attachGatewayOrFinish- onComplete")
                            GatewayManager.getInstance()
                                .updateWeekPlanningActivation(ssid, false)
                            val intent = Intent(
                                this@QRCodeActivity,
                                AdHocPairingActivity::class.java
                            )
                            // If a set-up heat-pump device belongs to this gateway, its URL goes
                            // into the pairing intent. Without one, the intent starts with no
                            // extra.
                            DeviceManager.getInstance().allSetupDevices.find {
                                it is HitachiAirToAirHeatPump && it.deviceGateway == ssid
                            }?.let {
                                intent.putStringArrayListExtra(
                                    "extra_urls",
                                    arrayListOf(it.deviceUrl)
                                )
                            }
                            // The activity finishes before the pairing screen starts, so Back does
                            // not return to the scanner.
                            finish()
                            startActivity(intent)
                        },
                        {
                            Log.i(
                                "WIFI_DEBUG",
                                "attachGatewayOrFinish- onfailure - " + it.message
                            )
                            // RESOURCE_IN_USE comes from the server through onGatewayAttachFailed
                            // in attachGateway. It means the gateway is already attached, so the
                            // activity just closes with a message.
                            if (it is ServerError && it.errorCode == "RESOURCE_IN_USE") {
                                Toast.makeText(
                                    this@QRCodeActivity,
                                    R.string.error_box_already_attached,
                                    Toast.LENGTH_LONG
                                ).show()
                                finish()
                            } else {
                                it.printStackTrace()
                                dialogErrorAndRestart(R.string.pairing_gateway_error)
                            }
                        }
                    )
            )
        }
    }

    /**
     * Blocks input and shows the progress overlay while a step is running. It posts to the UI
     * thread because it is called from Rx callbacks on other threads. Both views are looked up in
     * whichever layout is current.
     */
    private fun setProgressVisibility(visible: Boolean) {
        runOnUiThread {
            if (visible) {
                blockInput()
                findViewById<View>(R.id.progress).visibility = View.VISIBLE
                findViewById<View>(R.id.clicker).visibility = View.VISIBLE
            } else {
                unblockInput()
                findViewById<View>(R.id.progress).visibility = View.INVISIBLE
                findViewById<View>(R.id.clicker).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Switches to manual entry. The camera is stopped and released before the layout changes, and
     * setupAuto restarts the preview on the way back.
     */
    private fun setupManual() {
        mode = 1
        codeScanner.stopPreview()
        codeScanner.releaseResources()
        setContentView(bindingManual.rootManual)

        // set up text watchers
        val binding = bindingManual
        binding.etPinPart1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Four characters in a slice move focus to the next field. Every change re-evaluates
            // whether the connect button is enabled.
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 4) {
                    binding.etPinPart2.requestFocus()
                }
                setupManualCheck()
            }
        })

        binding.etPinPart2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 4) {
                    binding.etPinPart3.requestFocus()
                }
                setupManualCheck()
            }
        })

        binding.etPinPart3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 4) {
                    binding.password.requestFocus()
                }
                setupManualCheck()
            }
        })

        binding.password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setupManualCheck()
            }
        })

        binding.btnAdhoc.setOnClickListener {
            val ssidPart1 = binding.etPinPart1.text
            val ssidPart2 = binding.etPinPart2.text
            val ssidPart3 = binding.etPinPart3.text
            // The three slices are joined with dashes. For example 1234, 5678 and 9ABC become
            // 1234-5678-9ABC.
            ssid = "$ssidPart1-$ssidPart2-$ssidPart3"
            passwordWifi = binding.password.text.toString()
            println("SSID from manual - $ssid")
            // Follows the same path as a scan: location permissions first, then the gateway
            // connection.
            checkLocation()
        }
        binding.imgButtonBackManual.setOnClickListener {
            setupAuto()
        }
        binding.manualMode.setOnClickListener {
            setupAuto()
        }

        binding.imgHelpPin.setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.manually_fill_gateway_id_help)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                }.show()
        }

        binding.imgHelpField.setOnClickListener {
            AlertDialog.Builder(this).setMessage(R.string.manually_fill_gateway_password)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                }.show()
        }
        setupManualCheck()
    }

    private fun setupAuto() {
        mode = 0
        setContentView(bindingAuto.root)
        // The scanner, its listeners and the first camera permission check are set up once. Later
        // returns to this mode swap the layout back and restart the preview.
        if (!::codeScanner.isInitialized) {
            codeScanner = CodeScanner(this, findViewById(R.id.scanner_view))
            codeScanner.camera = CodeScanner.CAMERA_BACK
            codeScanner.isAutoFocusEnabled = true
            codeScanner.isFlashEnabled = false
            // The callback runs off the main thread. Fields are comma-separated: the first is the
            // SSID, the third the password, and the second is ignored. For example "N,x,P" gives
            // ssid N and password P. With fewer than three fields the previous values stay and
            // checkLocation still runs.
            codeScanner.decodeCallback = DecodeCallback {
                println("QRCODE: ${it.text}")
                // split by ,
                val split = it.text.split(",")
                // with at least 3 parts, take the ssid and the password
                if (split.size >= 3) {
                    ssid = split[0]
                    passwordWifi = split[2]
                    println("SSID from scan - $ssid")
                }

                runOnUiThread {
                    checkLocation()
                }
            }
            bindingAuto.imgButtonBack.setOnClickListener {
                setupManual()
            }
            // With camera permission the start dialog opens, and it also starts the preview.
            // Otherwise the permission is requested, and the preview starts from
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                dialogStart()
            } else {
                requestCameraPermission()
            }
            // Both controls reach onClick, which switches to manual entry.
            findViewById<View>(R.id.manualMode).setOnClickListener(this)
            findViewById<View>(R.id.manualModeIcon).setOnClickListener(this)
        } else if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Later returns to scanner mode only restart the preview, and only when camera
            // permission is granted.
            codeScanner.startPreview()
        }
    }

    /**
     * Both coarse and fine location are needed before the app works with Wi-Fi networks. A missing
     * grant triggers the legacy request, whose result handler calls connectGateway.
     */
    private fun checkLocation() {
        // Check location permission
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            connectGateway()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Its result comes back through onRequestPermissionsResult with REQUEST_CAMERA.
     */
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA
        )
    }

    /**
     * Asks for coarse and fine together. The result arrives with REQUEST_LOCATION.
     */
    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ),
            REQUEST_LOCATION
        )
    }

    /**
     * Only the two manual-mode controls are handled. Any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.manualMode, R.id.manualModeIcon -> {
                setupManual()
            }
        }
    }

    /**
     * Handles only the legacy requests, because the contract launchers get their results
     * elsewhere. A denial shows an indefinite snackbar that asks again. A camera grant opens the
     * start dialog, and a location grant connects to the gateway.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CAMERA -> {
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    Snackbar.make(
                        bindingAuto.scannerView,
                        "Accept the camera permission",
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction("OK") {
                            requestCameraPermission()
                        }
                        .show()
                } else {
                    // In scanner mode dialogStart already starts the preview, so the next call
                    // starts it a second time.
                    dialogStart()
                    codeScanner.startPreview()
                }
            }

            REQUEST_LOCATION -> {
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    // The snackbar is anchored in whichever layout is currently shown.
                    val root = if (mode == 0) bindingAuto.root else bindingManual.rootManual
                    Snackbar.make(
                        root,
                        R.string.error_permission_location,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction(R.string.ok) {
                            requestLocationPermission()
                        }
                        .show()
                } else {
                    connectGateway()
                }
            }
        }
    }

    /**
     * Turns the callback-based attach into a Completable. The request starts, then its network
     * errors are matched by request id and its attach results by gateway id. The first match ends
     * the Completable.
     */
    fun attachGateway(gatewayId: String, appId: String): Completable {
        return Completable.create { emitter ->
            val request_id = GatewayManager.getInstance().attachGatewayWithId(gatewayId, appId)
            EPRequestManager.getInstance()
                .registerListener(object : EPRequestManager.EPRequestManagerListener {
                    override fun onRequestStarted(
                        request_id: Int,
                        s: String?
                    ) {
                    }

                    override fun onRequestComplete(
                        request_id: Int,
                        bytes: ByteArray?,
                        s: String?,
                        map: Map<String, String>?
                    ) {
                    }

                    override fun onRequestError(error: EposError.Network) {
                        if (request_id == error.requestId) {
                            // The isDisposed checks make callbacks that come after disposal or
                            // after the first terminal event do nothing.
                            if (!emitter.isDisposed) {
                                emitter.onError(Throwable(error.errorCode))
                            }
                        }
                    }
                })
            GatewayManager.getInstance().setGatewayAttachmentListener(object :
                GatewayManager.GatewayAttachmentListener {
                override fun onGatewayAttachFailed(
                    gateway_id: String,
                    errorCode: String,
                    message: String
                ) {
                    if (gatewayId == gateway_id) {
                        if (!emitter.isDisposed) {
                            // Becomes the ServerError that attachGatewayOrFinish checks for
                            // RESOURCE_IN_USE.
                            emitter.onError(ServerError(errorCode, message))
                        }
                    }
                }

                override fun onGatewayAttachSuccess(gateway_id: String) {
                    if (gatewayId == gateway_id) {
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    }
                }

                override fun onGatewayDetachSuccess(gateway_id: String) {
                }
            })
        }
    }

    /**
     * Raised only by sendInfo when joining the home network fails, so its error handler can pick
     * the home-Wi-Fi dialog.
     */
    class WifiConnectionException(message: String? = null, cause: Throwable? = null) :
        Exception(message, cause)

    companion object {
        /**
         * The result extra holding the gateway id, and the input flag that selects register mode.
         */
        const val RESULT_PIN = "result_pin"
        const val EXTRA_IS_REGISTER = "extra_is_register"
        private const val REQUEST_CAMERA = 51
        private const val REQUEST_LOCATION = 52

        /**
         * Enables the connect button only when all three slices have exactly 4 characters and the
         * password has exactly 12. A field missing from the current layout gives a null length,
         * which counts as incomplete.
         */
        private fun QRCodeActivity.setupManualCheck() {
            val isSliceLengthRight = findViewById<EditText>(R.id.et_pin_part_1)?.length() == 4
                    && findViewById<EditText>(R.id.et_pin_part_2)?.length() == 4
                    && findViewById<EditText>(R.id.et_pin_part_3)?.length() == 4
            val isPasswordCorrect = findViewById<EditText>(R.id.password)?.length() == 12
            val isCompleted = isSliceLengthRight && isPasswordCorrect
            findViewById<Button>(R.id.btn_adhoc).setBackgroundResource(
                if (isCompleted) R.drawable.background_btn_red else R.drawable.background_btn_gray
            )
            findViewById<Button>(R.id.btn_adhoc).isEnabled = isCompleted
        }
    }
}

/**
 * Uses NSD to search for HTTP services and reports whether one is named ssid. The callback gets
 * true on a match. It gets false when discovery fails to start or stop, or after 50 seconds.
 * hasBeenNotified is checked before each call, so later events do not call back again.
 */
fun testIfBoxIsInSameNetwork(context: Context, ssid: String, callback: (Boolean) -> Unit) {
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
                // Discovery stops after the first match. The flag is then set, so the 50-second
                // timer does not also report false.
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
        LocalManager.ServiceType.HTTP.value,
        NsdManager.PROTOCOL_DNS_SD,
        discoveryListener
    )

    // Ends the search after 50 seconds if nothing matched. stopServiceDiscovery throws when the
    // listener is no longer registered, for example after a match already stopped it, so the error
    // is caught and only printed.
    Observable.timer(50, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {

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
