/*
 * Parses a response into Execution models, accepting an object with an "executions" array, a bare
 * array, or a single execution object. Each execution takes its action group from an "actionGroup"
 * object through JSONActionGroupParser.parseFromJSONObject, or else from a "commands" array
 * through parseFromLocalJSONObject.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.Execution;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONCurrentExecutionParser extends JSONDefaultParser {


    /**
     * Null until a parse gets past the error check; clearHandler sets it back to null.
     */
    private List<Execution> mExecutions;


    @Override
    public boolean parse(InputStream input) {
        boolean parsed = super.parse(input);
        if (!parsed) {
            return false;
        }
        if (hasError()) {
            return true;
        }

        // case where jsonObject
        JSONArray jsonArray = null;

        if(mResponseObject != null && mResponseObject.has("executions")){
            jsonArray = mResponseObject.optJSONArray("executions");
        }else if(mResponseArray != null ) {
            jsonArray = mResponseArray;
        }else {
            // Case where only one execution is returned
            jsonArray = new JSONArray();
            // mResponseObject is non-null here, because the base parse succeeded without producing
            // an array.
            jsonArray.put(mResponseObject);
        }


        // Reached when "executions" exists but is not an array; mExecutions then keeps its earlier
        // value.
        if (jsonArray == null) {
            return true;
        }

        JSONObject jsonObject;
        JSONObject jsonActionGroup;
        JSONArray jsonArrayCommand;
        JSONActionGroupParser parser = new JSONActionGroupParser();
        mExecutions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                Execution execution = new Execution(jsonObject);
                jsonActionGroup = jsonObject.optJSONObject("actionGroup");
                if (jsonActionGroup != null) {
                    execution.addActionGroups(parser.parseFromJSONObject(jsonActionGroup));
                } else {
                    jsonArrayCommand = jsonObject.optJSONArray("commands");
                    if (jsonArrayCommand != null) {
                        execution.addActionGroups(parser.parseFromLocalJSONObject(jsonArrayCommand));
                    }

                }
                // The execution is added even when it has neither an "actionGroup" nor a
                // "commands" entry.
                mExecutions.add(execution);

            }
        }

        return true;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mExecutions = null;
    }

    public List<Execution> getExecutions() {
        return mExecutions;
    }
}
