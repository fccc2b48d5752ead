/*
 * Contract for locally polled devices: reading and saving a weekly timer, and stopping polling.
 */
package com.elbelio.HiKumo.devices.local;

import com.elbelio.HiKumo.model.WeeklyTimer;

public interface ILocalHitachiDevice {

    WeeklyTimer getCalendar();

    void saveCalendar(WeeklyTimer weeklyTimer, boolean isHeating);

    void stopLocalPolling();

    boolean isWeeklyTimerDefined();

}
