/*
 * Contract that the app's device wrappers fulfil so screens and helpers can treat them alike. Each
 * wrapper builds a full view and a tile view, states its weekly-timer and holiday-mode support,
 * and gives a display label. It also says whether it shows in lists and reports an error state.
 */
package com.elbelio.HiKumo.devices;

import android.content.Context;
import android.view.ViewGroup;

import com.elbelio.HiKumo.devices.views.HitachiDeviceView;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.CalendarRuleSpecificDay;
import com.drarefen.epos.models.CalendarRuleWeekly;

import java.util.Date;
import java.util.List;

public interface IHitachiDevice {

    public boolean hasWeeklyTimer();

    public HitachiDeviceView<?> getView(Context context, ViewGroup root,
                                        boolean attachToRoot);

    public HitachiDeviceView<?> getTileView(Context context, ViewGroup root,
                                            boolean attachToRoot);

    /**
     * days flags the days that get rules; the swimming-pool implementation ignores all three
     * arguments and returns an empty list.
     */
    public List<CalendarRuleWeekly> createWeeklyRules(boolean[] days,
                                                      int startStep, int endStep);

    public CalendarRuleSpecificDay getCalendarRulesForHolidayMode(Date endDate);

    public Action getActionForHolidayMode(Date endDate,
                                          float defaultTemperature);

    public String getLabel(Context context);

    public boolean displayInList();

    /**
     * Returns a boxed Boolean, which can hold null as well as true or false.
     */
    Boolean isInError();
}
