/*
 * Turns a response into ActionGroup models, kept both in a list in response order and in a map
 * keyed by getActionGroupOID. parse accepts an object with an "actionGroups" array, a bare array,
 * or a single group object, and builds each group with parseFromJSONObject, which parses the
 * group's "actions" through one reused JSONActionParser. parseFromLocalJSONObject builds a group
 * from a plain command array, where each entry yields only an Action holding its deviceURL.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONActionGroupParser extends JSONDefaultParser {

    /**
     * The action groups parsed from JSON
     */
    private List<ActionGroup> mActionGroups = new ArrayList<ActionGroup>();

    private Map<String, ActionGroup> mActionGroupsById = new HashMap<String, ActionGroup>();


    @Override
    public boolean parse(InputStream input) {
        boolean parsed = super.parse(input);
        if (!parsed) {
            return false;
        }
        // A body with an "error" field still counts as parsed; the collections keep their previous
        // contents and the caller reads the error through getError.
        if (hasError()) {
            return true;
        }

        // Cleared on every error-free parse, so groups from an earlier response are dropped.
        mActionGroups.clear();
        mActionGroupsById.clear();

        // case where jsonObject
        JSONArray jsonArray = null;
        if (mResponseObject != null && mResponseObject.has("actionGroups")) {
            jsonArray = mResponseObject.optJSONArray("actionGroups");
        } else if (mResponseArray != null) {
            jsonArray = mResponseArray;
        } else {
            // Case where only one action group is returned
            jsonArray = new JSONArray();
            // mResponseObject is non-null here, because super.parse returned true without
            // producing an array.
            jsonArray.put(mResponseObject);
        }
        // Reached when "actionGroups" exists but is not an array; the collections then stay empty.
        if (jsonArray == null) {
            return true;
        }

        ActionGroup actionGroup;
        for (int i = 0; i < jsonArray.length(); i++) {
            actionGroup = parseFromJSONObject(jsonArray.optJSONObject(i));
            if (actionGroup != null) {
                mActionGroups.add(actionGroup);
                // A later group with the same OID replaces the earlier one in the map, while both
                // stay in the list.
                mActionGroupsById.put(actionGroup.getActionGroupOID(), actionGroup);
            }
        }

        return true;
    }

    /**
     * SneakyThrows lets checked exceptions from building the group propagate without being
     * declared.
     */
    @SneakyThrows
    public ActionGroup parseFromJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        // A group without an "actions" array is skipped entirely and yields null.
        JSONArray arrayActions = jsonObject.optJSONArray("actions");
        if (arrayActions == null) {
            return null;
        }
        ActionGroup.Builder actionGroupBuilder = new ActionGroup.Builder(new ActionGroup(jsonObject)).setActions(new ArrayList<>());
        JSONActionParser actionParser = new JSONActionParser();

        for (int j = 0; j < arrayActions.length(); j++) {
            // Resetting the reused parser makes a non-object entry leave getAction null, so the
            // previous entry's action is not added twice.
            actionParser.clearHandler();
            actionParser.parserFromJSONObject(arrayActions.optJSONObject(j));

            if (actionParser.getAction() != null) {
                actionGroupBuilder.addAction(actionParser.getAction());
            }
        }


        return actionGroupBuilder.build();
    }

    public ActionGroup parseFromLocalJSONObject(JSONArray jsonArray) {

        // Each command entry only carries the deviceURL of the action
        if (jsonArray == null) {
            return null;
        }
        ActionGroup.Builder actionGroupBuilder = new ActionGroup.Builder();

        JSONObject jsonObject;
        for (int j = 0; j < jsonArray.length(); j++) {
            jsonObject = jsonArray.optJSONObject(j);
            if (jsonObject != null) {
                actionGroupBuilder.addAction(new Action(jsonObject.optString("deviceURL")));

            }
        }


        return actionGroupBuilder.build();
    }


    public List<ActionGroup> getActionGroups() {
        return mActionGroups;
    }

    public Map<String, ActionGroup> getActionGroupsById() {
        return mActionGroupsById;
    }
}
