/*
 * Models one calendar day that is read from a JSON object and written back as a hand-built JSON
 * string. The JSON constructor fills the fields and unwraps each "startActionGroupTimeTrigger"
 * entry of "dayTimeTriggers" into a CalendarDayActionTrigger. toJSON serialises those triggers
 * again through SendableHelper and JSONEncoder. The metadata string also carries a JSON
 * "weekDayMask" integer, which metadataContainsDay tests against a CalendarRuleWeekly.DayMask bit
 * set.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarDay implements Sendable {

    public enum DayType {
        UNKNOWN(""),
        GENERIC_DAY("GENERIC_DAY"),
        WORK_DAY("WORK_DAY"),
        DAY_OFF_AT_HOME("DAY_OFF_AT_HOME"),
        HOLIDAY("HOLIDAY"),
        WINTER("WINTER"),
        SUMMER("SUMMER");

        private final String value;

        DayType(String value) {
            this.value = value;
        }

        /**
         * Matches on the wire value returned by toString, so any unmatched string yields UNKNOWN;
         * a null argument throws NullPointerException because equals is called on it.
         */
        public static DayType fromValue(String value) {
            for (DayType dayType : DayType.values()) {
                if (value.equals(dayType.toString())) {
                    return dayType;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private String metadata;
    private String label;
    private DayType type = DayType.UNKNOWN;
    private String actionGroupProviderIdRoot;
    private String actionGroupProviderType;
    private boolean empty;
    private boolean local = false;
    /**
     * Starts as an empty list so addActionTrigger can append without a null check; passing null to
     * setListActions would make addActionTrigger throw.
     */
    private List<CalendarDayActionTrigger> listActions = new ArrayList<>();
    private String oid;
    private String setupOid;

    public CalendarDay() {
    }

    /**
     * A null object leaves the defaults: type UNKNOWN, local false and no triggers. Missing keys
     * give optString's default or false from optBoolean. setupOid is never read here.
     */
    public CalendarDay(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.metadata = jsonObject.optString("metadata");
        this.oid = jsonObject.optString("oid");
        this.label = jsonObject.optString("label");
        this.type = DayType.fromValue(jsonObject.optString("type"));
        this.actionGroupProviderIdRoot = jsonObject.optString("actionGroupProviderIdRoot");
        this.actionGroupProviderType = jsonObject.optString("actionGroupProviderType");
        this.empty = jsonObject.optBoolean("empty");
        this.local = jsonObject.optBoolean("local");
        final JSONArray jsonArrayDayTimeTriggers = jsonObject.optJSONArray("dayTimeTriggers");
        if (jsonArrayDayTimeTriggers != null) {
            for (int i = 0; i < jsonArrayDayTimeTriggers.length(); i++) {
                final JSONObject jsonTrigger = jsonArrayDayTimeTriggers.optJSONObject(i);
                // Entries that are not objects, or that lack the wrapper key, are skipped without
                // error.
                if (jsonTrigger != null && jsonTrigger.optJSONObject("startActionGroupTimeTrigger") != null) {
                    this.addActionTrigger(new CalendarDayActionTrigger(jsonTrigger.optJSONObject("startActionGroupTimeTrigger")));
                }
            }
        }
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(final String metadata) {
        this.metadata = metadata;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public DayType getType() {
        return type;
    }

    public void setType(final DayType type) {
        this.type = type;
    }

    public String getActionGroupProviderIdRoot() {
        return actionGroupProviderIdRoot;
    }

    public void setActionGroupProviderIdRoot(final String actionGroupProviderIdRoot) {
        this.actionGroupProviderIdRoot = actionGroupProviderIdRoot;
    }

    public String getActionGroupProviderType() {
        return actionGroupProviderType;
    }

    public void setActionGroupProviderType(final String actionGroupProviderType) {
        this.actionGroupProviderType = actionGroupProviderType;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(final boolean empty) {
        this.empty = empty;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(final boolean local) {
        this.local = local;
    }

    public List<CalendarDayActionTrigger> getListActions() {
        return listActions;
    }

    public void setListActions(final List<CalendarDayActionTrigger> listActions) {
        this.listActions = listActions;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public String getSetupOid() {
        return setupOid;
    }

    public void setSetupOid(final String setupOid) {
        this.setupOid = setupOid;
    }

    public void addActionTrigger(final CalendarDayActionTrigger actionTrigger) {
        // contains relies on equals, which the trigger class shown does not override, so only the
        // same instance is rejected as a duplicate.
        if (actionTrigger != null && !listActions.contains(actionTrigger)) {
            listActions.add(actionTrigger);
        }
    }

    @Override
    public String toJSON() {
        // Every optional field ends with a trailing comma, which stays valid only because
        // "dayTimeTriggers" is always appended last. For example, label "Mon", type WORK_DAY and
        // local false with no oid or metadata give label, type and local lines followed by the
        // triggers array. The empty, actionGroupProvider and setupOid fields are never written.
        final StringBuffer jsonCalendarDay = new StringBuffer();

        jsonCalendarDay.append("{");
        if (this.label != null) {
            jsonCalendarDay
                    .append(String.format("\"label\" : %s ,\n", JSONObject.quote(this.label)));
        }

        // UNKNOWN is omitted because its wire value is empty.
        if (this.type != DayType.UNKNOWN) {
            jsonCalendarDay
                    .append(String.format(" \"type\" : \"%s\" ,\n", this.type));
        }

        jsonCalendarDay
                .append(String.format("\"local\" : %s ,\n", this.local));

        // oid and metadata are skipped when null or empty, whereas label is skipped only when
        // null. oid is inserted unescaped, while label and metadata go through JSONObject.quote.
        if (!TextUtils.isEmpty(this.oid)) {
            jsonCalendarDay
                    .append(String.format(" \"oid\" : \"%s\" ,\n", this.oid));
        }
        if (!TextUtils.isEmpty(this.metadata)) {
            jsonCalendarDay
                    .append(String.format(" \"metadata\" : %s ,\n", JSONObject.quote(this.metadata)));
        }

        jsonCalendarDay.append(" \"dayTimeTriggers\" : ")
                .append(JSONEncoder.encodeJSON(SendableHelper.formatSendables(listActions)))
                .append(" }");

        return jsonCalendarDay.toString();
    }

    public boolean metadataContainsDay(final CalendarRuleWeekly.DayMask dayMask) {
        // The metadata JSON is parsed again on every call.
        int monthWeekDayMask = CalendarDay.getDayMaskFromCalendarMetada(metadata);
        return maskContainsDay(dayMask, monthWeekDayMask);
    }

    private Boolean maskContainsDay(final CalendarRuleWeekly.DayMask dayMask, final int weekDayMask) {
        // Every bit of the day's value must be set in the mask. For example, a mask of 5 (binary
        // 101) with a day value of 4 gives 5 & 4 = 4, which is true; with a day value of 2 it
        // gives 0, which is false.
        return (weekDayMask & dayMask.getValue()) == dayMask.getValue();
    }

    // ==== DayMask ====

    public static int getDayMaskFromCalendarMetada(final String metadata) {
        // Null metadata, invalid JSON, or a missing or non-numeric weekDayMask is printed and
        // returns 0. A mask of 0 then matches only a day value of 0.
        try {
            final JSONObject metadataJson = new JSONObject(metadata);
            return Integer.parseInt(metadataJson.optString("weekDayMask"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
