/*
 * Shows the signed-in user's account screen. Name, email, postal address and app version are read
 * once from singleton managers when the view is created, and two links open the terms-of-use and
 * privacy PDFs. Deleting the account goes through a confirmation dialog and then an Rx call on the
 * IO scheduler. On the main thread, its result either restarts at the login screen and clears the
 * managers, or shows an error toast. The subscription is held in one CompositeDisposable that is
 * cleared in onDestroy.
 */
package com.elbelio.HiKumo.fragments

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.elbelio.HiKumo.ApplicationClass
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.activities.LoginActivity
import com.elbelio.HiKumo.activities.MainActivity
import com.elbelio.HiKumo.databinding.FragmentAccountBinding
import com.elbelio.HiKumo.helper.CountryInformationHelper
import com.elbelio.HiKumo.helper.PdfHelper
import com.elbelio.HiKumo.helper.PrivacyCGUHelper
import com.drarefen.epos.manager.AccountManager
import com.drarefen.epos.manager.CountryInformationManager
import com.drarefen.epos.manager.EPSetupManager

import fr.drarefen.epos_plus.extension.deleteMainAccountRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class AccountFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException, and
     * the Rx callbacks in deleteAccount also use it.
     */
    private lateinit var binding: FragmentAccountBinding
    private val disposable = CompositeDisposable()
    /**
     * Kept as a field so both the success and the error path of deleteAccount can dismiss the same
     * dialog.
     */
    private var deleteDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).customView.setTitle(getString(R.string.main_menu_account))

        binding.tvTermsOfUse.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvPrivacyNotice.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvDeleteAccount.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvTermsOfUse.setOnClickListener {
            // openPdf is a Context extension declared inside PdfHelper, so with(PdfHelper) brings
            // it into scope; the second argument labels the document as "CGU" or "GDPR".
            with(PdfHelper) { it.context.openPdf(
                PrivacyCGUHelper.getCGUFileName(it.context),
                "CGU"
            ) }
        }

        binding.tvPrivacyNotice.setOnClickListener {
            with(PdfHelper) { it.context.openPdf(
                PrivacyCGUHelper.getGDPRFileName(it.context),
                "GDPR"
            ) }
        }

        binding.tvDeleteAccount.setOnClickListener {
            deleteDialog()
        }

        // User address
        val tvUserAddress = binding.tvUserAddress
        // Address, city and postal code are each followed by a newline, then the country is
        // appended; with no current location the text view is set to an empty string.
        val strUserAddress = StringBuilder()
        if (EPSetupManager.getInstance().currentUserLocation != null) {
            strUserAddress.append(
                EPSetupManager.getInstance().currentUserLocation!!.address.toString() + "\n"
            )
            strUserAddress.append(
                EPSetupManager.getInstance().currentUserLocation!!.city.toString() + "\n"
            )
            strUserAddress.append(
                EPSetupManager.getInstance().currentUserLocation!!.postalCode.toString() + "\n"
            )

            // The stored country is an API string; when the manager maps it,
            // CountryInformationHelper supplies a display name, otherwise the raw string is shown.
            val country = CountryInformationManager.getInstance()
                .getEpCountryFromApiString(
                    EPSetupManager.getInstance().currentUserLocation!!.country
                )

            strUserAddress.append(
                if (country != null) {
                    CountryInformationHelper.countryToString(
                        context,
                        country
                    )
                } else {
                    // trimIndent removes common leading indentation and blank first or last lines
                    // from whichever country text was chosen.
                    EPSetupManager.getInstance().currentUserLocation!!.country
                }.trimIndent()
            )

        }
        tvUserAddress.text = strUserAddress.toString()

        // The three fields are filled only when an end user exists; otherwise they keep their
        // layout text.
        if (AccountManager.getInstance().endUser != null) {
            binding.tvUserLastName.text = AccountManager.getInstance().endUser!!.lastName
            binding.tvUserFirstName.text = AccountManager.getInstance().endUser!!.firstName
            binding.tvUserEmail.text = AccountManager.getInstance().endUser!!.email
        }

        // app version
        try {
            val activity = requireActivity()
            // From API 33 getPackageInfo takes PackageInfoFlags, and older releases use the int
            // overload; a flag value of 0 asks for no extra package details.
            val pInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.packageManager.getPackageInfo(
                    activity.packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            } else {
                val flags = 0
                activity.packageManager.getPackageInfo(activity.packageName, flags)
            }
            val version = pInfo.versionName
            // longVersionCode exists from API 28, so older releases read the int versionCode; %d
            // formats either type.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pInfo.longVersionCode
            } else {
                pInfo.versionCode
            }
            // For example, versionName "2.1" with code 45 gives the app name followed by " :
            // 2.1#45".
            val appVersion = String.format(
                activity.resources.getString(R.string.app_name) + " : %s#%d",
                version,
                versionCode
            )
            binding.tvUserAppVersion.text = appVersion
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if the fragment has no activity; each call builds a new dialog and replaces the
     * stored one.
     */
    private fun deleteDialog() {
        activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setMessage(R.string.delete_account)
            // Not cancelable, so only Cancel or Yes can close the dialog.
            builder.setCancelable(false)
            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            builder.setPositiveButton(R.string.yes) { _, _ ->
                deleteAccount()
            }
            deleteDialog = builder.create()
            deleteDialog?.show()
        }
    }

    private fun deleteAccount() {
        // doOnSubscribe runs when subscribe is called from the click handler on the main thread,
        // so the progress bar shows before the work moves to the IO scheduler.
        AccountManager.getInstance().deleteMainAccountRx()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding.progressBarAccount.visibility = View.VISIBLE }
            .subscribe({
                binding.progressBarAccount.visibility = View.GONE
                deleteDialog?.dismiss()
                activity?.let {
                    Toast.makeText(
                        it,
                        getString(R.string.delete_account_confirmation_sent),
                        Toast.LENGTH_LONG
                    ).show()
                    // CLEAR_TASK together with NEW_TASK removes the current task's activities, so
                    // Back cannot return to this screen; the extra tells LoginActivity not to log
                    // in automatically.
                    val intent = Intent(it, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("extra_auto_login", false)
                    startActivity(intent)
                    it.finish()
                }

                // Runs on success even when the fragment has no activity.
                ApplicationClass.clearManagers()

            },
                { err ->
                    err.printStackTrace()
                    // Uses the binding's own context here, whereas the success path uses the
                    // activity.
                    Toast.makeText(
                        binding.root.context,
                        getString(R.string.delete_account_error_received),
                        Toast.LENGTH_LONG
                    ).show()
                    binding.progressBarAccount.visibility = View.GONE
                    deleteDialog?.dismiss()
                }).addTo(disposable)
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).showActionBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the pending delete call, so its callbacks stop; unlike dispose, the
        // container can still accept new subscriptions.
        disposable.clear()
    }
}
