/*
 * Represents one action group scheduled at a UTC time, parsed from JSON or built from values.
 * Instances sort by utcTime, earliest first. Two are equal only when they name the same action
 * group, ignoring case, at the same time, so one group scheduled at two times stays as two
 * entries. hashCode uses the time alone, which keeps equal objects hashing alike despite the
 * case-insensitive OID match.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

public class ScheduledActionGroup implements Comparable<ScheduledActionGroup>
{
    public static final Class<ScheduledActionGroup> TAG = ScheduledActionGroup.class;
    private String actionGroupOID;

    private String executionType;

    private String executionSubType;

    private String label;

    private String triggerId;

    private long utcTime;

    /**
     * Text values that executionType may hold. They are plain strings, and this class never checks
     * executionType against them.
     */
    public static final String TYPE_DELAYED_EXECUTION = "Delayed execution";
    public static final String TYPE_WEEKLY_PLANNING = "Weekly planning";

    /**
     * triggerId is not set here and stays null.
     */
    public ScheduledActionGroup(String actionGroupOID, String label, String executionType,
                                String executionSubType, long utcTime)
    {
        this.actionGroupOID = actionGroupOID;
        this.label = label;
        this.executionType = executionType;
        this.executionSubType = executionSubType;
        this.utcTime = utcTime;
    }

    /**
     * A null object leaves every field null and utcTime 0. Missing keys give "" for text and 0 for
     * utcTime.
     */
    public ScheduledActionGroup (JSONObject jsonObject)
    {
        if (jsonObject == null)
            return;

        actionGroupOID = jsonObject.optString ("actionGroupOID");
        label = jsonObject.optString ("label");
        executionType = jsonObject.optString ("executionType");
        executionSubType = jsonObject.optString ("executionSubType");
        triggerId = jsonObject.optString ("triggerId");

        utcTime = jsonObject.optLong ("utcTime");

    }

    @Override
    public int compareTo (ScheduledActionGroup scheduledActionGroup)
    {
        // Uses explicit comparisons because subtracting two long times and casting the result to
        // int could overflow and give the wrong sign.
        if (this.utcTime > scheduledActionGroup.getUtcTime ())
            return 1;
        else if (this.utcTime < scheduledActionGroup.getUtcTime ())
            return -1;
        else
            return 0;
    }
    @Override
    public boolean equals (Object object)
    {
        boolean equal = false;
        // A null OID on the other object gives false. A null OID on this object also gives false,
        // because equalsIgnoreCase(null) returns false. For example, "AG-1" at time 1000 equals
        // "ag-1" at 1000 but not "AG-1" at 2000.
        if ((object instanceof ScheduledActionGroup)
                && (((ScheduledActionGroup)object).getActionGroupOID () != null)
                && (((ScheduledActionGroup)object).getActionGroupOID ()
                .equalsIgnoreCase(this.actionGroupOID))
                && (((ScheduledActionGroup)object).getUtcTime() == this.utcTime))
        {
            equal = true;
        }
        
        return equal;
    }

    /**
     * XORs the high and low 32 bits of the time. For example, 1000 hashes to 1000.
     */
    @Override
    public int hashCode ()
    {
        // Hashed on utcTime only, because equals compares actionGroupOID ignoring case.
        return (int) (utcTime ^ (utcTime >>> 32));
    }

    public String getActionGroupOID ()
    {
        return actionGroupOID;
    }

    public String getExecutionSubType ()
    {
        return executionSubType;
    }

    public String getExecutionType ()
    {
        return executionType;
    }

    public String getLabel ()
    {
        return label;
    }

    public String getTriggerId ()
    {
        return triggerId;
    }

    public long getUtcTime ()
    {
        return utcTime;
    }

    public void setActionGroupOID (String actionGroupOID)
    {
        this.actionGroupOID = actionGroupOID;
    }

    public void setExecutionSubType (String executionSubType)
    {
        this.executionSubType = executionSubType;
    }

    public void setExecutionType (String executionType)
    {
        this.executionType = executionType;
    }

    public void setLabel (String label)
    {
        this.label = label;
    }

    public void setTriggerId (String triggerId)
    {
        this.triggerId = triggerId;
    }

    public void setUtcTime (long utcTime)
    {
        this.utcTime = utcTime;
    }
}
