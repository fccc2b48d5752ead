package com.drarefen.epos.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Object that describe an execution
 */
public class Execution {

    /**
     * class TAG used for logging
     */
    public static final Class<Execution> TAG = Execution.class;

    /**
     * the start time of the execution
     */
    protected long startTime;

    /**
     * the id of the execution
     */
    protected String id;
    /**
     * the state of the execution
     */
    protected String state;

    /**
     * the type of the execution
     */
    protected String type;

    /**
     * the sub type of the execution
     */
    protected String subType;

    /**
     * the meta date of the exectution
     */
    protected String metaDate;

    /**
     * List of ActionGroup implied in this execution
     */
    protected List<ActionGroup> actionGroups;

    /**
     * the {@link #state} value representing the QUEUED_GATEWAY_SIDE execution state
     */
    public static final String STATE_QUEUED_GATEWAY_SIDE = "QUEUED_GATEWAY_SIDE";
    /**
     * the {@link #state} value representing the IN_PROGRESS execution state
     */
    public static final String STATE_IN_PROGRESS = "IN_PROGRESS";

    /**
     * the execution event {@link #subType} value representing the executions of ACTION_GROUP type
     */
    public static final String SUB_TYPE_ACTION_GROUP = "ACTION_GROUP";
    /**
     * the execution event {@link #type} value representing the executions of Weekly planning type
     */
    public static final String TYPE_WEEKLY_PLANNING = "Weekly planning";
    /**
     * the execution event {@link #type} value representing the executions of Raw Trigger type
     */
    public static final String TYPE_RAW_TRIGGER = "Raw trigger";

    /**
     * @param executionObj a json object representing an execution
     */
    public Execution(JSONObject executionObj) {
        // With a null object, startTime stays 0 and every string field stays null.
        if (executionObj == null) {
            return;
        }

        id = executionObj.optString("id");
        // Missing keys give 0 for startTime and empty strings for the text fields.
        startTime = executionObj.optLong("startTime");
        // Truncates startTime to whole seconds: 1234567 becomes 1234000. Long division already
        // drops the remainder, toward zero for negatives (-1500 becomes -1000), so the floor does
        // not change the result.
        long modulo = startTime / 1000L;
        double startTimefloorDivision = Math.floor(modulo);
        modulo = (long) startTimefloorDivision * 1000L;
        startTime = modulo;
        state = executionObj.optString("state");
        type = executionObj.optString("type");
        subType = executionObj.optString("subType");
        // The JSON key is "metadata" while the field is named metaDate.
        metaDate = executionObj.optString("metadata");
    }

    public Execution() {
    }

    /**
     * add an {@link ActionGroup}
     * @param actionGroup the {@link ActionGroup} to add
     */
    public void addActionGroups(ActionGroup actionGroup) {
        // Remove then add keeps one entry per group under ActionGroup.equals and moves a re-added
        // group to the end of the list.
        if (actionGroups == null) {
            actionGroups = new ArrayList<>();
        }
        if (actionGroups.contains(actionGroup)) {
            actionGroups.remove(actionGroup);
        }
        actionGroups.add(actionGroup);
    }

    /**
     * Check the equality between two Execution.
     * The equality is based on the {@link Execution#id}
     *
     * @param obj the object to check equality with this instance
     * @return true if the objects are equals. False otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality compares ids ignoring case. It is always false when the other execution's id is
        // null.
        if (obj instanceof Execution) {
            Execution execution = (Execution) obj;
            if (execution.getId() != null) {
                return execution.getId().equalsIgnoreCase(this.id);
            }
        }
        return false;
    }

    /**
     * Get the device URL of the first Action ONLY IF the Execution has one and only one {@link ActionGroup} that has actions.
     *
     * @return the deviceUrl of the first {@link Action} of the only {@link ActionGroup}. Return NULL otherwise.
     */
    public String getFirstActionDeviceURLOrNULL() {
        // Null is returned unless there is exactly one group holding at least one action. The
        // first element must be an Action.
        if (actionGroups == null)
            return null;
        if (actionGroups != null && actionGroups.size() != 1) {
            return null;
        }
        ActionGroup group = actionGroups.get(0);
        if (group.getActions() == null || group.getActions().isEmpty())
            return null;
        return ((Action) group.getActions().get(0)).getDeviceUrl();
    }

    public List<ActionGroup> getActionGroups() {
        return actionGroups;
    }

    public String getId() {
        return id;
    }

    public String getMetaDate() {
        return metaDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public void setActionGroups(List<ActionGroup> actionGroups) {
        this.actionGroups = actionGroups;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMetaDate(String metaDate) {
        this.metaDate = metaDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
