/*
 * A calendar rule serialized under "dailyCalendarRule" that can be built from start and end
 * Calendars plus a calendar day oid, or from JSON. It keeps its own localCalendarDay, which it
 * sends as an extra JSON parameter.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.utils.JSONUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class CalendarRuleDaily extends CalendarRule {
    /**
     * Shadows the parent's field, so the overridden accessors and getJSONAdditionalParameter use
     * this one, while the parent's toJSON still reads its own field.
     */
    private CalendarDay localCalendarDay = null;

    public CalendarRuleDaily(Calendar startDate, Calendar endDate, String calendarDayOid) {
        // Must be set before the guarded setters below, or they would throw.
        mIsCopy = true;
        if (startDate != null) {
            setStartYear(startDate.get(Calendar.YEAR));
            // Adds one to the zero-based Calendar month, so April (3) is stored as 4. A null date
            // leaves its fields at 0.
            setStartMonth(startDate.get(Calendar.MONTH) + 1);
            setStartDay(startDate.get(Calendar.DAY_OF_MONTH));
        }

        if (endDate != null) {
            setEndYear(endDate.get(Calendar.YEAR));
            setEndMonth(endDate.get(Calendar.MONTH) + 1);
            setEndDay(endDate.get(Calendar.DAY_OF_MONTH));
        }

        setCalendarDayOid(calendarDayOid);
    }

    /**
     * mIsCopy stays false here, so a rule built from JSON rejects guarded setters until it is
     * cloned.
     */
    public CalendarRuleDaily(JSONObject object) {
        super(object);
    }

    @Override
    protected String getJSONName() {
        return "dailyCalendarRule";
    }

    @Override
    protected String getJSONAdditionalParameter() {
        // With no local day this returns null, and toJSON then adds no extra parameters.
        if (localCalendarDay != null) {
            return JSONUtils.formatRawParam("localCalendarDay", localCalendarDay.toJSON(), false);
        }

        return null;
    }

    @Override
    public void setLocalCalendarDay(CalendarDay localCalendarDay) {
        this.localCalendarDay = localCalendarDay;
    }

    @Override
    public CalendarDay getLocalCalendarDay() {
        return localCalendarDay;
    }
}
