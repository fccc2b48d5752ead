/*
 * Shows the vertical slider tip only the first time, using a persisted flag in LocalDataManager.
 */
package com.elbelio.HiKumo.helper;

import android.view.View;

import com.elbelio.HiKumo.managers.LocalDataManager;

public class VerticalSliderTipHelper {

    public static void testIfTipIsShown(View vTip) {
        if (LocalDataManager.getInstance() == null) {
            return;
        }
        // On the first call the flag is missing, so it is saved as "1" and the tip stays visible.
        // Every later call sees "1" and hides the view. If there is no manager instance, the
        // method does nothing.
        String oCrypte = LocalDataManager.getInstance().getCrypte("VerticalSliderTip");
        if (oCrypte != null && oCrypte.equals("1")) {
            vTip.setVisibility(View.GONE);
        } else {
            LocalDataManager.getInstance().saveCrypte("VerticalSliderTip", "1");
        }
    }
}
