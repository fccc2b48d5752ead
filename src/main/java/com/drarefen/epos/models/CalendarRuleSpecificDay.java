/*
 * A calendar rule tied to a single day, kept in year, month and dayOfMonth, and serialized under
 * "specificDayCalendarRule". The date-based constructors set mIsCopy, store the day, and disable
 * the inherited start and end dates so that getJSONBody leaves them out. The start-date accessors
 * are redirected to the day fields, and isDeprecated compares that day, plus any end time, with
 * the current time.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.extension.CalendarExtKt;
import com.drarefen.epos.utils.JSONUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class CalendarRuleSpecificDay extends CalendarRule {
    private static final Class<CalendarRuleSpecificDay> TAG = CalendarRuleSpecificDay.class;
    /**
     * The rule's day, with a 1-based month; the JSON uses the keys "year", "month" and "day".
     */
    private int year;
    private int month;
    private int dayOfMonth;

    public CalendarRuleSpecificDay() {
        mIsCopy = true;
    }

    /**
     * Unlike the date constructors, this one does not disable the start and end dates, so they
     * keep their parsed values, with 0 for absent keys.
     */
    public CalendarRuleSpecificDay(JSONObject object) {
        super(object);
        if (object == null)
            return;
        year = object.optInt("year");
        month = object.optInt("month");
        dayOfMonth = object.optInt("day");
    }

    public CalendarRuleSpecificDay(Date date) {
        mIsCopy = true;
        setDate(date);
    }

    /**
     * Splits the Date with a GregorianCalendar, converts the zero-based month to 1-based, then
     * disables the inherited start and end dates; this needs mIsCopy.
     */
    public void setDate(Date date) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        setDayOfMonth(cal.get(Calendar.DAY_OF_MONTH));
        setMonth(cal.get(Calendar.MONTH) + 1);
        setYear(cal.get(Calendar.YEAR));
        disableEndAndStartDate();
    }

    public CalendarRuleSpecificDay(int dayOfMonth, int month, int year, String calendarDayOID) {
        mIsCopy = true;
        setDayOfMonth(dayOfMonth);
        setMonth(month);
        setYear(year);
        setCalendarDayOid(calendarDayOID);
        disableEndAndStartDate();
    }

    /**
     * Writes the fields directly instead of calling setStartYear and the related setters, which
     * are overridden to change year, month and dayOfMonth and would overwrite the rule's day with
     * -66.
     */
    public void disableEndAndStartDate() {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        startDay = DISABLED;
        startMonth = DISABLED;
        startYear = DISABLED;
        endDay = DISABLED;
        endMonth = DISABLED;
        endYear = DISABLED;
    }

    @Override
    protected String getJSONName() {
        return "specificDayCalendarRule";
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * The start-date getters and setters map onto the day fields, so code written against the base
     * class reads and writes the specific day.
     */
    @Override
    public int getStartYear() {
        return getYear();
    }

    @Override
    public void setStartYear(int startYear) {
        setYear(startYear);
    }

    @Override
    public int getStartMonth() {
        return getMonth();
    }

    @Override
    public void setStartMonth(int startMonth) {
        setMonth(startMonth);
    }

    @Override
    public int getStartDay() {
        return getDayOfMonth();
    }

    @Override
    public void setStartDay(int startDay) {
        setDayOfMonth(startDay);
    }

    @Override
    protected String getJSONAdditionalParameter() {
        // Always non-empty, so toJSON always adds a comma before these members; the "type" member
        // is last and is the one call that passes false.
        String body = "";
        body += JSONUtils.formatParam("year", year, true);
        body += JSONUtils.formatParam("month", month, true);
        body += JSONUtils.formatParam("day", dayOfMonth, true);
        body += JSONUtils.formatParam("type", "specificDay", false);
        return body;
    }

    /**
     * Return <code>true</code> if today is greater than end date of the rule.
     */
    @Override
    public boolean isDeprecated() {
        // For rules with no end date
        if (endDay == DATE_INFINIT && endMonth == DATE_INFINIT && endYear == DATE_INFINIT)
            return false;

        // The current day at 23:59 with the current seconds; it stands for the end of today when
        // the rule's day is not today.
        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 23);
        todayDate.set(Calendar.MINUTE, 59);

        // Takes the rule's day with the current time of day, which is then replaced by the end
        // time wherever one is set.
        Calendar ruleDate = Calendar.getInstance();
        ruleDate.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        ruleDate.set(Calendar.MONTH, getMonth() - 1);
        ruleDate.set(Calendar.YEAR, getYear());

        if (getEndTimeHours() != -1) {
            ruleDate.set(Calendar.HOUR_OF_DAY, getEndTimeHours());
        }
        if (getEndTimeMinutes() != -1) {
            ruleDate.set(Calendar.MINUTE, getEndTimeMinutes());
        }

        // without hour or with end time 23h59 not deprecated if today
        if ((getEndTimeHours() == -1 && getEndTimeMinutes() == -1)
                || (getEndTimeHours() == 23 && getEndTimeMinutes() == 59)) {
            // With no end time, or an end time of 23:59, a rule whose day makes
            // CalendarExtKt.isToday true counts as not yet expired.
            if (CalendarExtKt.isToday(ruleDate)) {
                return false;
            }
        }

        if (CalendarExtKt.isToday(ruleDate)) {
            // For another end time on such a day, the exact current time is compared, so an end
            // time of 10:30 is expired at 11:00.
            return Calendar.getInstance().getTime().after(ruleDate.getTime());
        }

        // Otherwise a rule day before today is expired, because 23:59 today comes after it, and a
        // later day is not.
        return todayDate.getTime().after(ruleDate.getTime());
    }
}
