/*
 * Keeps a flag in LocalDataManager under a fixed key that records whether the user chose to
 * suppress the alert about modifying two zones.
 */
package com.elbelio.HiKumo.devices.helper;

import com.elbelio.HiKumo.managers.LocalDataManager;

public class HitachiAirToWaterHelper {

    private static final String identifier = "doNotDisplayHLROMoidWarn";

    public static boolean canShowAlertModify2Zones() {
        boolean canShow = true;
        String forbidDisplay = LocalDataManager.getInstance().getCrypte(
                identifier);

        // Only a stored value of exactly "1" suppresses the alert; no stored value, or any other
        // value, lets it show.
        if (forbidDisplay != null) {
            return !forbidDisplay.equals("1");
        }
        return canShow;
    }

    public static void hideAlertModify2Zones() {
        LocalDataManager.getInstance().saveCrypte(identifier, "1");
    }

}
