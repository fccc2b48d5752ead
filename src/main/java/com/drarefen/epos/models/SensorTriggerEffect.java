/*
 * Describes the effect of a sensor trigger for one value: the value, a type code, an activation
 * delay, a default notification and the action groups to run. Each action group carries its own
 * notification type. addActionGroupWithEffect adds the group's OID to the ordered list and records
 * its notification type in the map in the same call. Lookups by OID then go through the map.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorTriggerEffect
{
    private static final Class<SensorTriggerEffect> TAG = SensorTriggerEffect.class;

    /**
     * Codes stored in type. This class stores them without interpreting them.
     */
    public static final int TYPE_DISCRET = 0;
    public static final int TYPE_UPPER = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_LOWER = 3;

    private String value;
    private String valueType;
    private int type;

    /**
     * Starts at 0 until setActivationDelay is called.
     */
    private int activationDelay = 0;

    /**
     * Keeps insertion order and can hold the same OID more than once.
     */
    List<String> actionGroupsOIDList = new ArrayList<> ();
    private String defaultNotification;
    private Map<String, String> notificationTypeByActionGroupOid = new HashMap<> ();

    /**
     * A null or empty OID is ignored. Adding the same OID twice lists it twice, while the map
     * keeps only the second notification type.
     */
    public void addActionGroupWithEffect (String actionGroupOID, String notificationType)
    {
        if (!TextUtils.isEmpty(actionGroupOID))
        {
            actionGroupsOIDList.add(actionGroupOID);
            notificationTypeByActionGroupOid.put(actionGroupOID, notificationType);
        }

    }

    /**
     * Returns null for an OID that was never added, or one added with a null notification type.
     */
    public String getNotificationFromActionGroupOID (String actionGroupOID)
    {
        return notificationTypeByActionGroupOid.get (actionGroupOID);
    }
    public List<String> getActionGroupsOIDList ()
    {
        return actionGroupsOIDList;
    }

    public int getActivationDelay ()
    {
        return activationDelay;
    }

    public String getDefaultNotification ()
    {
        return defaultNotification;
    }

    public int getType ()
    {
        return type;
    }

    public String getValue ()
    {
        return value;
    }

    /**
     * Replaces only the list. The notification map keeps its entries, so lookups can still succeed
     * for OIDs no longer listed.
     */
    public void setActionGroupsOIDList (List<String> actionGroupsOIDList)
    {
        this.actionGroupsOIDList = actionGroupsOIDList;
    }

    public void setActivationDelay (int activationDelay)
    {
        this.activationDelay = activationDelay;
    }

    public void setDefaultNotification (String defaultNotification)
    {
        this.defaultNotification = defaultNotification;
    }

    public void setType (int type)
    {
        this.type = type;
    }

    public void setValue (String value)
    {
        this.value = value;
    }
}
