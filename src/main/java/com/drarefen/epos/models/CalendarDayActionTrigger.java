package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.sendable.Sendable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an action called a specific day time.
 */
public class CalendarDayActionTrigger implements Sendable {
    /**
     * Values are upper case and compared case-sensitively. TIME is upper-cased with Locale.ENGLISH
     * so that "time" becomes "TIME" under any default locale.
     */
    public enum TriggerType {
        DAWN("DAWN".toUpperCase()),
        DUSK("DUSK".toUpperCase()),
        TIME("time".toUpperCase(Locale.ENGLISH)),
        UNKNOWN("");


        private final String value;

        TriggerType(String value) {
            this.value = value;
        }

        /**
         * A null argument is allowed: equals(null) is false, so it falls through to UNKNOWN.
         * "time" in lower case also gives UNKNOWN.
         */
        public static TriggerType fromString(String stringValue) {
            for (TriggerType it: TriggerType.values()) {
                if (it.value.equals(stringValue)) {
                    return it;
                }
            }
            return UNKNOWN;
        }


        @Override
        public String toString() {
            return value;
        }

    }

    private ActionGroup localActionGroup;
    private String actionGroupOid;
    private String formattedTime;
    private int hours;
    private int minutes;
    private String metadata;
    /**
     * This stays null on the no-argument constructor. toJSON treats null like TIME.
     */
    private TriggerType triggerType;
    private String id = "";
    /**
     * The JSON constructor uses optBoolean, so a trigger parsed without "enabled" becomes false,
     * not this default.
     */
    private boolean enabled = true;

    /**
     * An offset of 0 means none, and toJSON omits it.
     */
    private int m_dawn_offset = 0;
    private int m_dusk_offset = 0;

    /**
     * -1 means no random offset. It is the parse fallback too, and toJSON then leaves the key out.
     */
    private int m_random_time_offset = -1;

    public CalendarDayActionTrigger(JSONObject jsonTrigger) {
        if (jsonTrigger == null) {
            return;
        }
        this.metadata = jsonTrigger.optString("metadata");
        this.actionGroupOid = jsonTrigger.optString("actionGroupOID");
        this.formattedTime = jsonTrigger.optString("formattedTime");
        // Missing hours or minutes parse as 0.
        this.hours = jsonTrigger.optInt("hours");
        this.minutes = jsonTrigger.optInt("minutes");
        this.triggerType = TriggerType.fromString(jsonTrigger.optString("triggerType"));
        this.id = jsonTrigger.optString("id");
        this.enabled = jsonTrigger.optBoolean("enabled");
        this.m_dawn_offset = jsonTrigger.optInt("dawnOffset");
        this.m_dusk_offset = jsonTrigger.optInt("duskOffset");
        this.m_random_time_offset = jsonTrigger.optInt("randomTimeOffset", -1);


        JSONObject actionGroup = jsonTrigger.optJSONObject("localActionGroup");
        if (actionGroup != null) {
            localActionGroup = new JSONActionGroupParser().parseFromJSONObject(actionGroup);
        }
    }

    /**
     * Creates a new instance of the {@link CalendarDayActionTrigger} class
     */
    public CalendarDayActionTrigger() {
    }

    /**
     * @return first action in the action group or null
     */
    public Action getFirstAction() {
        // Returns null when there is no group, the action list is null, or the list is empty.
        if (localActionGroup != null && localActionGroup.getActions() != null && !localActionGroup.getActions().isEmpty()) {
            return localActionGroup.getActions().get(0);
        }

        return null;
    }

    /**
     * Gets the actionGroupOid of this {@link CalendarDayActionTrigger}.
     *
     * @return the actionGroupOid
     */
    public String getActionGroupOid() {
        return actionGroupOid;
    }

    /**
     * Gets the dawnOffset of this {@link CalendarDayActionTrigger}.
     *
     * @return the dawnOffset
     */
    public int getDawnOffset() {
        return m_dawn_offset;
    }

    /**
     * Gets the duskOffset of this {@link CalendarDayActionTrigger}.
     *
     * @return the duskOffset
     */
    public int getDuskOffset() {
        return m_dusk_offset;
    }

    /**
     * Gets the formattedTime of this {@link CalendarDayActionTrigger}.
     *
     * @return the formattedTime
     */
    public String getFormattedTime() {
        return formattedTime;
    }

    /**
     * Gets the hours of this {@link CalendarDayActionTrigger}.
     *
     * @return the hours
     */
    public int getHours() {
        return hours;
    }

    /**
     * Gets the id of this {@link CalendarDayActionTrigger}.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the localActionGroup of this {@link CalendarDayActionTrigger}.
     *
     * @return the localActionGroup
     */
    public ActionGroup getLocalActionGroup() {
        return localActionGroup;
    }

    /**
     * Gets the metadata of this {@link CalendarDayActionTrigger}.
     *
     * @return the metadata
     */
    public String getMetadata() {
        return metadata;
    }

    /**
     * Gets the minutes of this {@link CalendarDayActionTrigger}.
     *
     * @return the minutes
     */
    public int getMinutes() {
        return minutes;
    }

    public int getRandomTimeOffset() {
        return m_random_time_offset;
    }

    /**
     * Gets the triggerType of this {@link CalendarDayActionTrigger}.
     *
     * @return the triggerType
     */
    public TriggerType getTriggerType() {
        return triggerType;
    }

    /**
     * Gets the enabled of this {@link CalendarDayActionTrigger}.
     *
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Sets the actionGroupOid of this {@link CalendarDayActionTrigger}.
     *
     * @param actionGroupOid
     *            the actionGroupOid
     */
    public void setActionGroupOid(String actionGroupOid) {
        this.actionGroupOid = actionGroupOid;
    }

    /**
     * Sets the dawnOffset of this {@link CalendarDayActionTrigger}.
     *
     * @param dawnOffset
     *            the dawnOffset
     */
    public void setDawnOffset(int dawnOffset) {
        this.m_dawn_offset = dawnOffset;
    }

    /**
     * Sets the duskOffset of this {@link CalendarDayActionTrigger}.
     *
     * @param duskOffset
     *            the duskOffset
     */
    public void setDuskOffset(int duskOffset) {
        this.m_dusk_offset = duskOffset;
    }

    /**
     * Sets the enabled of this {@link CalendarDayActionTrigger}.
     *
     * @param enabled
     *            the enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the formattedTime of this {@link CalendarDayActionTrigger}.
     *
     * @param formattedTime
     *            the formattedTime
     */
    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    /**
     * Sets the hours of this {@link CalendarDayActionTrigger}.
     *
     * @param hours
     *            the hours
     */
    public void setHours(int hours) {
        this.hours = hours;
    }

    /**
     * Sets the id of this {@link CalendarDayActionTrigger}.
     *
     * @param id
     *            the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the localActionGroup of this {@link CalendarDayActionTrigger}.
     *
     * @param localActionGroup
     *            the localActionGroup
     */
    public void setLocalActionGroup(ActionGroup localActionGroup) {
        this.localActionGroup = localActionGroup;
    }

    /**
     * Sets the metadata of this {@link CalendarDayActionTrigger}.
     *
     * @param metadata
     *            the metadata
     */
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /**
     * Sets the minutes of this {@link CalendarDayActionTrigger}.
     *
     * @param minutes
     *            the minutes
     */
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setRandomTimeOffset(int randomTimeOffset) {
        this.m_random_time_offset = randomTimeOffset;
    }

    /**
     * Sets the triggerType of this {@link CalendarDayActionTrigger}.
     *
     * @param triggerType
     *            the triggerType
     */
    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public String toJSON() {
        StringBuffer jsonTrigger = new StringBuffer();
        // This opens the wrapper {"startActionGroupTimeTrigger": { ... } } that CalendarDay reads
        // back. The closing " } }" below ends both objects.
        jsonTrigger.append(String.format("{ \"startActionGroupTimeTrigger\" : %s \n", "{"));

        // Hours, minutes and random offset are sent only for clock-time triggers. DAWN and DUSK
        // use their offsets instead.
        if (triggerType == null || triggerType == TriggerType.TIME) {
            jsonTrigger.append(String.format(" \"minutes\" : %s ,\n", minutes));
            jsonTrigger.append(String.format(" \"hours\" : %s ,\n", hours));
            if (m_random_time_offset != -1) {
                jsonTrigger.append(String.format(" \"randomTimeOffset\" : %s ,\n", m_random_time_offset));
            }
        }

        if (id != null && !id.isEmpty()) {
            // id is written without quotes, so it has to be numeric text for the output to stay
            // valid JSON.
            jsonTrigger.append(String.format("\"id\" : %s ,\n", id));
        }
        // enabled is sent as the quoted text "true" or "false", not as a JSON boolean.
        jsonTrigger.append(String.format(" \"enabled\" : \"%s\" ,\n", enabled));
        if (metadata != null) {
            try {
                // Valid metadata is re-serialised and its quotes escaped so it travels as one JSON
                // string. For example, {"a":1} becomes "{\"a\":1}". Text that does not parse,
                // including "" from a missing key, is inserted unchanged.
                JSONObject metaJson = new JSONObject(metadata);
                jsonTrigger.append(String.format(" \"metadata\" : \"%s\" ,\n", metaJson.toString().replace("\"", "\\\"")));
            } catch (JSONException e) {
                e.printStackTrace();
                jsonTrigger.append(String.format(" \"metadata\" : \"%s\" ,\n", metadata));
            }
        }

        if (triggerType != null && triggerType != TriggerType.UNKNOWN) {
            jsonTrigger.append(String.format("\"triggerType\" : \"%s\",\n", triggerType.value));
        }

        if (m_dawn_offset != 0) {
            jsonTrigger.append(" \"dawnOffset\" : " + m_dawn_offset + " ,\n");
        }
        if (m_dusk_offset != 0) {
            jsonTrigger.append(" \"duskOffset\" : " + m_dusk_offset + " ,\n");
        }

        // actionGroupOID wins over localActionGroup, and at most one is sent. Every field above
        // ends with a comma, so the last comma is dropped when neither of these two is sent.
        if (actionGroupOid != null && !TextUtils.isEmpty(actionGroupOid)) {
            jsonTrigger.append(String.format("\"actionGroupOID\" : \"%s\" \n", actionGroupOid));
        } else if (localActionGroup != null) {
            jsonTrigger.append(String.format(" \"localActionGroup\" : %s", localActionGroup.toJSON()));
        } else {
            jsonTrigger.setLength(jsonTrigger.lastIndexOf(","));
        }

        jsonTrigger.append(" } }");
        return jsonTrigger.toString();
    }

    @Override
    public String toString() {
        String result;
        if (localActionGroup != null) {
            // Minutes are not zero-padded: 7 h and 5 min prints "[7h5]".
            result = "[" + getHours() + "h" + getMinutes() + "] " + localActionGroup.toString() + "[" + getMetadata() + "]";
        } else {
            result = super.toString();
        }
        return result;
    }
}
