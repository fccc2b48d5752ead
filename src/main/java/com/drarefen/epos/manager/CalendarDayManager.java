/*
 * Keeps the calendar days in a singleton list that setCalendarDays replaces wholesale and clear()
 * empties. Readers get a copy of the list, and lookup by oid is a linear scan. initialize() does
 * nothing.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.models.CalendarDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar days of the setup, loaded at login.
 */
public class CalendarDayManager implements EPOSManager {

    private static CalendarDayManager sInstance;
    private final List<CalendarDay> mCalendarDays = new ArrayList<>();

    private CalendarDayManager() {
    }

    public static CalendarDayManager getInstance() {
        if (sInstance == null) {
            synchronized (CalendarDayManager.class) {
                if (sInstance == null) {
                    sInstance = new CalendarDayManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void clear() {
        mCalendarDays.clear();
    }

    public List<CalendarDay> getCalendarDays() {
        // Returns a copy, so callers can't change the stored list.
        return new ArrayList<>(mCalendarDays);
    }

    public void setCalendarDays(List<CalendarDay> calendarDays) {
        mCalendarDays.clear();
        // A null input leaves the list empty.
        if (calendarDays != null) {
            mCalendarDays.addAll(calendarDays);
        }
    }

    public CalendarDay getCalendarDayByOid(String oid) {
        for (CalendarDay day : mCalendarDays) {
            // A null oid never matches, so the lookup gives null.
            if (oid != null && oid.equals(day.getOid())) {
                return day;
            }
        }
        return null;
    }
}
