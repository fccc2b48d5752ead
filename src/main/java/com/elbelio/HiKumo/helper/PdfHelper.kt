package com.elbelio.HiKumo.helper

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.elbelio.HiKumo.activities.LoginActivity
import com.drarefen.epos.manager.CountryInformationManager
import com.rajat.pdfviewer.PdfViewerActivity
import com.rajat.pdfviewer.util.saveTo

object PdfHelper {

    /**
     * Open a PDF file in a PDF viewer.
     *
     * @param fileName  The name of the PDF file to open.
     * @param title     The title of the PDF file.
     */
    fun Context.openPdf(fileName: String, title: String) {
        // Built with ASK_EVERYTIME as the save option; fileName is passed as a path, not a URI.
        val activity = PdfViewerActivity.launchPdfFromPath(
            this,
            fileName,
            title,
            saveTo.ASK_EVERYTIME,
            true
        )

        try {
            // A failure to start the viewer shows a toast instead of crashing the caller.
            startActivity(activity)
        } catch (e: Exception) {
            Toast.makeText(this, "Error PDF", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Open the GDPR (General Data Protection Regulation) Pdf file for the country of the receiving activity
     * in a PDF viewer.
     */
    fun LoginActivity.openGDPRPdf() {
        // The GDPR file is chosen from the country of this activity's location.
        val country = CountryInformationManager.getInstance().getEpCountryFromApiString(location.country)
        val fileName = PrivacyCGUHelper.getGDPRFileName(this, country)
        openPdf(fileName, "GDPR")
    }

}
