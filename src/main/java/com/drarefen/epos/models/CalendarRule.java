/*
 * Defines the shared model for calendar rules that are parsed from org.json objects, serialized
 * back into a hand-built JSON string, ordered by oid and checked for expiry. createFromJson picks
 * the concrete subclass from the object's first key, and the JSONObject constructor copies each
 * field. toJSON wraps the getJSONBody fragments together with the subclass's extra parameters
 * under the name the subclass returns. Most setters throw unless mIsCopy is set, so edits go
 * through clone() or through subclass constructors that set the flag first. Date fields use
 * sentinel values: DISABLED drops a field from the JSON, and DATE_INFINIT marks an end date that
 * never expires.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.utils.JSONUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Subclasses supply the JSON key name and any extra JSON members; all other state and behaviour is
 * held here.
 */
public abstract class CalendarRule implements Comparable<CalendarRule>, Sendable, Cloneable {
    /**
     * Sentinel that getJSONBody checks to leave out a start or end date field and the priority; a
     * value of -66 never reaches the output.
     */
    public static int DISABLED = -66;
    /**
     * Both DATE_INFINIT and DATE_END_NEVER equal -1, the value isDeprecated treats as "no end
     * date".
     */
    public static int DATE_INFINIT = -1;
    public static int DATE_END_NEVER = -1;
    protected static String sExceptionMessage = "Can't directly modify a rule in the manager. You should create a copy of it. Call the clone method first";
    protected String oid;
    protected String setupOid;
    protected String dayType;
    protected String metadata;
    protected int priority = 1;
    protected String calendarDayOid;
    protected boolean finalRule = true;
    protected boolean remote;
    protected String presenceFilter;
    protected int startYear;
    protected int startMonth;
    protected int startDay;
    protected int endYear;
    protected int endMonth;
    protected int endDay;
    /**
     * Guard flag checked by the guarded setters; while it is false, those setters throw
     * IllegalStateException with sExceptionMessage.
     */
    protected boolean mIsCopy = false;
    /**
     * Here and in the time fields below, -1 means unset, and getJSONBody then leaves the field out
     * of the JSON.
     */
    protected int randomTimeRange = -1;
    protected int startTimeHours = -1;
    protected int startTimeMinutes = -1;
    protected int endTimeHours = -1;
    protected int endTimeMinutes = -1;
    protected int period = 1;
    protected CalendarDay localCalendarDay = null;
    /**
     * Indicate if the OID should be send with the json
     */
    protected boolean sendOID = false;

    public CalendarRule() {

    }

    /**
     * Copies each field from the rule's inner JSON object; a null object leaves every field at its
     * declared default and mIsCopy stays false.
     */
    public CalendarRule(JSONObject object) {
        if (object == null) {
            return;
        }
        metadata = object.optString("metadata");
        setupOid = object.optString("setupOID");
        dayType = object.optString("dayType");
        oid = object.optString("oid");
        // optInt returns 0 for a missing key, so a missing priority or period becomes 0 instead of
        // the declared default of 1.
        priority = object.optInt("priority");
        calendarDayOid = object.optString("calendarDayOID");
        finalRule = object.optBoolean("finalRule");
        remote = object.optBoolean("remote");
        presenceFilter = object.optString("presenceFilter");
        // Missing date keys become 0, not DISABLED, so getJSONBody still writes them out as 0.
        startYear = object.optInt("startYear");
        startMonth = object.optInt("startMonth");
        startDay = object.optInt("startDay");
        // The explicit -1 fallback keeps a missing time as unset, unlike the date fields above.
        startTimeHours = object.optInt("startTimeHours", -1);
        startTimeMinutes = object.optInt("startTimeMinutes", -1);
        endYear = object.optInt("endYear");
        endMonth = object.optInt("endMonth");
        endDay = object.optInt("endDay");
        endTimeHours = object.optInt("endTimeHours", -1);
        endTimeMinutes = object.optInt("endTimeMinutes", -1);
        period = object.optInt("period");
        // A CalendarDay is built even when the key is absent, so after this constructor
        // localCalendarDay is non-null.
        localCalendarDay = new CalendarDay(object.optJSONObject("localCalendarDay"));
        randomTimeRange = object.optInt("randomTimeRange", -1);
    }

    protected abstract String getJSONName();

    /**
     * Builds the comma-joined member list of the inner JSON object by concatenating JSONUtils
     * fragments; each optional field is skipped when it holds its sentinel or is empty.
     */
    protected String getJSONBody() {
        String jsonBody = "";
        if (sendOID) {
            jsonBody += JSONUtils.formatParam("oid", oid, true);
        }
        if (metadata != null) {
            // Backslashes and quotes are escaped by hand because the value is spliced into a JSON string literal.
            jsonBody += JSONUtils.formatParam("metadata", metadata.replace("\\", "\\\\").replace("\"", "\\\""), true);
        }
        // calendarDayOID is sent only when there is no localCalendarDay and the oid is non-empty,
        // so the two ways of naming a day never appear together.
        if (localCalendarDay == null && calendarDayOid != null && !TextUtils.isEmpty(calendarDayOid)) {
            jsonBody += JSONUtils.formatParam("calendarDayOID", calendarDayOid, true);
        }

        // For example, a specific-day rule after disableEndAndStartDate has all six date fields at
        // -66, so none of them is written.
        if (startYear != DISABLED)
            jsonBody += JSONUtils.formatParam("startYear", startYear, true);
        if (startMonth != DISABLED)
            jsonBody += JSONUtils.formatParam("startMonth", startMonth, true);
        if (startDay != DISABLED)
            jsonBody += JSONUtils.formatParam("startDay", startDay, true);
        if (startTimeHours != -1)
            jsonBody += JSONUtils.formatParam("startTimeHours", startTimeHours, true);
        if (startTimeMinutes != -1)
            jsonBody += JSONUtils.formatParam("startTimeMinutes", startTimeMinutes, true);
        if (endYear != DISABLED)
            jsonBody += JSONUtils.formatParam("endYear", endYear, true);
        if (endMonth != DISABLED)
            jsonBody += JSONUtils.formatParam("endMonth", endMonth, true);
        if (endDay != DISABLED)
            jsonBody += JSONUtils.formatParam("endDay", endDay, true);
        if (endTimeHours != -1)
            jsonBody += JSONUtils.formatParam("endTimeHours", endTimeHours, true);
        if (endTimeMinutes != -1)
            jsonBody += JSONUtils.formatParam("endTimeMinutes", endTimeMinutes, true);
        // period has no sentinel and is always written, even when it is 0.
        jsonBody += JSONUtils.formatParam("period", period, true);
        if (priority != DISABLED)
            jsonBody += JSONUtils.formatParam("priority", priority, true);
        if (!TextUtils.isEmpty(dayType))
            jsonBody += JSONUtils.formatParam("dayType", dayType, true);
        if (presenceFilter != null)
            jsonBody += JSONUtils.formatParam("presenceFilter", presenceFilter, true);
        if (randomTimeRange != -1)
            jsonBody += JSONUtils.formatParam("randomTimeRange", randomTimeRange, true);
        // finalRule is always written and is the last member, which is the only call here that
        // passes false.
        jsonBody += JSONUtils.formatParam("finalRule", finalRule, false);
        return jsonBody;
    }

    protected abstract String getJSONAdditionalParameter();

    @Override
    public String toJSON() {
        // For a daily rule this produces {"dailyCalendarRule":
        // {<body>,<extra>,<localCalendarDay>}} with two closing braces at the end.
        String rule = "{\"" + getJSONName() + "\"";
        rule += ": {";
        rule += getJSONBody();
        String additionnalParam = getJSONAdditionalParameter();
        // The comma goes in only when the subclass returns non-empty extra parameters; null or ""
        // adds nothing.
        if (!TextUtils.isEmpty(additionnalParam)) {
            rule += ",";
            rule += additionnalParam;
        }
        if (localCalendarDay != null) {
            rule += ",";
            rule += JSONUtils.formatList("localCalendarDay", localCalendarDay.toJSON(), false);
        }
        rule += "}";
        rule += "}";

        return rule;
    }

    public String getOid() {
        return oid;
    }

    /**
     * This setter and the other guarded setters in the class fail unless the rule came from
     * clone() or from a subclass constructor that sets mIsCopy.
     */
    public void setOid(String oid) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.oid = oid;
    }

    public String getSetupOid() {
        return setupOid;
    }

    public void setSetupOid(String setupOid) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.setupOid = setupOid;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.priority = priority;
    }

    public String getCalendarDayOid() {
        return calendarDayOid;
    }

    public void setCalendarDayOid(String calendarDayOid) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.calendarDayOid = calendarDayOid;
    }

    public boolean isFinalRule() {
        return finalRule;
    }

    public void setFinalRule(boolean finalRule) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.finalRule = finalRule;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.remote = remote;
    }

    public String getPresenceFilter() {
        return presenceFilter;
    }

    public void setPresenceFilter(String presenceFilter) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.presenceFilter = presenceFilter;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startDay = startDay;
    }

    public int getEndYear() {
        return endYear;
    }

    public void setEndYear(int endYear) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endYear = endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endMonth = endMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endDay = endDay;
    }

    public int getStartTimeHours() {
        return startTimeHours;
    }

    public void setStartTimeHours(int startTimeHours) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startTimeHours = startTimeHours;
    }

    public int getStartTimeMinutes() {
        return startTimeMinutes;
    }

    public void setStartTimeMinutes(int startTimeMinutes) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.startTimeMinutes = startTimeMinutes;
    }

    public int getEndTimeHours() {
        return endTimeHours;
    }

    public void setEndTimeHours(int endTimeHours) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endTimeHours = endTimeHours;
    }

    public int getEndTimeMinutes() {
        return endTimeMinutes;
    }

    public void setEndTimeMinutes(int endTimeMinutes) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.endTimeMinutes = endTimeMinutes;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        // Unlike most setters, this one and setLocalCalendarDay, setRandomTimeRange and sendOID do
        // not check mIsCopy.
        this.metadata = metadata;
    }

    public CalendarDay getLocalCalendarDay() {
        return localCalendarDay;
    }

    public void setLocalCalendarDay(CalendarDay localCalendarDay) {
        this.localCalendarDay = localCalendarDay;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.period = period;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        if (!mIsCopy)
            throw new IllegalStateException(sExceptionMessage);
        this.dayType = dayType;
    }

    @Override
    public int compareTo(CalendarRule another) {
        // Ordering ignores case, so "ABC" against "abd" compares "abc" with "abd" and returns a
        // negative value; a rule with a null oid sorts before any rule with an oid.
        if (another.getOid() != null && oid != null) {
            return oid.toLowerCase().compareTo(another.getOid().toLowerCase());
        }
        if (oid == null && another.getOid() == null) {
            return 0;
        }
        if (oid == null) {
            return -1;
        }
        return 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The flag is set before super.clone(), so the shallow field copy already has mIsCopy true
        // and its guarded setters work.
        mIsCopy = true;
        return super.clone();
    }

    public void sendOID(boolean sendOID) {
        this.sendOID = sendOID;
    }

    public void setRandomTimeRange(int randomTimeRange) {
        this.randomTimeRange = randomTimeRange;
    }

    /**
     * Return <code>true</code> if today is greater than end date of the rule.
     */
    public boolean isDeprecated() {
        // Rules without end date or without start and end year never expire
        if (endDay == DATE_INFINIT && endMonth == DATE_INFINIT && endYear == DATE_INFINIT) {
            return false;
        }
        // A rule with neither a start year nor an end year is also treated as never expiring.
        if (startYear == DATE_INFINIT && endYear == DATE_INFINIT) {
            return false;
        }

        // currentDate is captured before ruleDate, so when the end date is today and no end time
        // is set, ruleDate is not earlier and the method returns false.
        Date currentDate = new Date();

        Calendar ruleDate = Calendar.getInstance();
        ruleDate.set(Calendar.DAY_OF_MONTH, getEndDay());
        // Calendar months are zero-based, so a stored endMonth of 3 becomes MONTH 2.
        ruleDate.set(Calendar.MONTH, getEndMonth() - 1);
        ruleDate.set(Calendar.YEAR, getEndYear());
        // Without an end time, the hour, minute, seconds and milliseconds of ruleDate stay at the
        // current time from Calendar.getInstance().
        if (getEndTimeHours() != -1) {
            ruleDate.set(Calendar.HOUR_OF_DAY, getEndTimeHours());
        }
        if (getEndTimeMinutes() != -1) {
           ruleDate.set(Calendar.MINUTE, getEndTimeMinutes());
        }

        return currentDate.after(ruleDate.getTime());
    }

    /**
     * @return the CalendarRule matching its json key name
     */
    public static CalendarRule createFromJson(JSONObject json) {
        // Only the first key is read, and it selects the subclass; on an empty object it.next()
        // throws NoSuchElementException.
        Iterator<String> it = json.keys();
        String key = it.next();
        JSONObject value = json.optJSONObject(key);
        // Returns null when the first key maps to something other than a JSON object.
        if (value == null) {
            return null;
        }
        switch (key) {
            case "dailyCalendarRule":
                return new CalendarRuleDaily(value);
            case "weeklyCalendarRule":
                return new CalendarRuleWeekly(value);
            case "monthlyCalendarRule":
                return new CalendarRuleMonthly(value);
            case "annuallyCalendarRule":
                return new CalendarRuleAnnually(value);
            case "specificDayCalendarRule":
                return new CalendarRuleSpecificDay(value);
            // Unknown keys give null, so callers must handle a null rule.
            default:
                return null;
        }
    }
}
