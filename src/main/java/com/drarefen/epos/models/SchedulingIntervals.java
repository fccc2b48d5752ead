/*
 * Groups the optional conditions of a schedule: weekly hour ranges, a day mask, a day type and an
 * absolute date period. They are read from a JSON object with one key per condition and written
 * back by toJSON, which includes only the conditions that are set. Each private getter reads one
 * key and returns null when it is missing. The day type passes a case-sensitive check against
 * three accepted strings before being mapped to the nested enum.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SchedulingIntervals implements Sendable
{
    /**
     * Any of these four may be null. toJSON leaves null ones out.
     */
    private ScheduleWeekHours weekHours;

    private SchedulingWeekDays weekDays;

    private SchedulingInterval dayType;

    private SchedulePeriod period;

    /**
     * The three accepted dayType strings. They are compile-time constants so they can serve as
     * switch labels in getDayTypeFromJson.
     */
    private static final String DAY_OFF_AT_HOME = "DAY_OFF_AT_HOME";

    private static final String WORK_DAY = "WORK_DAY";

    private static final String HOLIDAY = "HOLIDAY";

    /**
     * Only weekHours is set. The other conditions stay null, so toJSON writes just that one.
     */
    public SchedulingIntervals(ScheduleWeekHours weekHours)
    {
        this.weekHours = weekHours;
    }
    /**
     * A null object leaves every field null. An absent or unrecognised day type makes dayType
     * UNKNOWN rather than null, because fromString(null) matches no constant.
     */
    public SchedulingIntervals(JSONObject scheduleIntervals)
    {
        if (scheduleIntervals == null)
            return;
        this.weekHours = getWeekHoursFromJson (scheduleIntervals);
        this.dayType = SchedulingInterval.fromString (getDayTypeFromJson (scheduleIntervals));
        this.weekDays = getWeekDaysFromJson (scheduleIntervals);

        this.period = getPeriodFromJson (scheduleIntervals);

    }

    @Override
    public String toJSON ()
    {
        // Each schedule is written back in the form the constructor reads it from.
        List<String> schedules = new ArrayList<> ();
        if (weekHours != null)
            schedules.add (weekHours.toJSON ());
        if (weekDays != null)
            schedules.add (" \"weekDays\": { " + JSONUtils.formatParam ("dayMask", weekDays.getDaymask (), false) + " }");
        // UNKNOWN is skipped so that a day type that failed to parse is not written as an empty
        // value.
        if (dayType != null && dayType != SchedulingInterval.UNKNOWN)
            schedules.add (" \"dayType\": { " + JSONUtils.formatParam ("dayType", dayType.getValue (), false) + " }");
        // Writes all eight period values as numbers under "absoluteSchedule", the same key
        // getPeriodFromJson reads.
        if (period != null)
            schedules.add (String.format (" \"absoluteSchedule\": { \"startMinutes\" : %d , \"startDay\" : %d , \"startMonth\" : %d , \"startYear\" : %d ,"
                    + " \"stopMinutes\" : %d , \"stopDay\" : %d , \"stopMonth\" : %d , \"stopYear\" : %d }",
                    period.getStartMinutes (), period.getStartDay (), period.getStartMonth (), period.getStartYear (),
                    period.getStopMinutes (), period.getStopDay (), period.getStopMonth (), period.getStopYear ()));
        // Entries are joined with ",\n". With no conditions set, the result is "  { \n }", an
        // empty object.
        StringBuffer stringBuffer = new StringBuffer ("  { \n");
        stringBuffer.append (TextUtils.join (",\n", schedules));
        stringBuffer.append (" }");

        return stringBuffer.toString ();
    }

    /**
     * getJSONObject throws when the key is missing or not an object. That case is logged and
     * returns null. The switch is case-sensitive: "WORK_DAY" returns WORK_DAY, while "work_day" or
     * "" returns null, which fromString then maps to UNKNOWN.
     */
    private String getDayTypeFromJson (JSONObject schedulingIntervals)
    {
        if (schedulingIntervals == null)
            return null;
        JSONObject dayType = null;

        try{
            dayType = schedulingIntervals.getJSONObject ("dayType");
        }
        catch (JSONException exception)
        {
            EPOS.log.e("exception", exception.getMessage ());
        }
        if (dayType == null)
            return null;
        String dayTypeStr = dayType.optString ("dayType");
        switch (dayTypeStr)
        {
            case DAY_OFF_AT_HOME:
                return DAY_OFF_AT_HOME;

            case WORK_DAY :
                return WORK_DAY;

            case HOLIDAY :
                return HOLIDAY;
        }
        return null;
    }

    private ScheduleWeekHours getWeekHoursFromJson(JSONObject schedulingIntervals)
    {
        if (schedulingIntervals == null)
            return null;
        JSONObject weekHours = schedulingIntervals.optJSONObject ("weekHours");
        if (weekHours == null)
            return null;

        return new ScheduleWeekHours (weekHours);
    }

    private SchedulePeriod getPeriodFromJson(JSONObject schedulingIntervals)
    {
        if (schedulingIntervals == null)
            return null;
        JSONObject period = schedulingIntervals.optJSONObject ("absoluteSchedule");
        if (period == null)
            return null;

        return new SchedulePeriod (period);
    }

    private SchedulingWeekDays getWeekDaysFromJson(JSONObject schedulingIntervals)
    {
        if (schedulingIntervals == null)
            return null;
        JSONObject weekDays = schedulingIntervals.optJSONObject ("weekDays");
        if (weekDays == null)
            return null;

        return new SchedulingWeekDays (weekDays);

    }

    public SchedulingInterval getDayType ()
    {
        return dayType;
    }

    public SchedulePeriod getPeriod ()
    {
        return period;
    }

    public SchedulingWeekDays getWeekDays ()
    {
        return weekDays;
    }

    public ScheduleWeekHours getWeekHours ()
    {
        return weekHours;
    }

    public void setDayType (SchedulingInterval dayType)
    {
        this.dayType = dayType;
    }

    public void setPeriod (SchedulePeriod period)
    {
        this.period = period;
    }

    public void setWeekDays (SchedulingWeekDays weekDays)
    {
        this.weekDays = weekDays;
    }

    public void setWeekHours (ScheduleWeekHours weekHours)
    {
        this.weekHours = weekHours;
    }

    /**
     * Kinds of scheduling interval, each identified by its payload value.
     */
    public static enum SchedulingInterval
    {
        /**
         * The first four values name kinds of condition, and the next three are day types.
         * fromString can return any of them.
         */
        WEEK_HOURS ("weekHours"),
        WEEK_DAYS ("weekDays"),
        DAY_TYPE ("dayType"),
        PERIOD ("period"),
        DAY_OFF_AT_HOME ("DAY_OFF_AT_HOME"),
        WORK_DAY ("WORK_DAY"),
        HOLIDAY ("HOLIDAY"),
        UNKNOWN("");

        /**
         * Exact, case-sensitive match on the value. Null or unmatched text gives UNKNOWN, and so
         * does "", since that is UNKNOWN's own value.
         */
        public static SchedulingInterval fromString (String slot)
        {
            for (SchedulingInterval schedulingInterval : SchedulingInterval.values ())
                if (schedulingInterval.value.equals (slot))
                    return schedulingInterval;
            return UNKNOWN;
        }

        private String value;
        private SchedulingInterval (String value)
        {
            this.value = value;
        }

        public String getValue (){
            return value;
        }
    }

}
