package com.drarefen.epos.parsers;

import com.drarefen.epos.models.Action;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses action.
 */
public class JSONActionParser extends JSONDefaultParser {

    private Action mAction;

    public JSONActionParser() {
        super();
    }

    /**
     * Parses the action from JSONObject.
     *
     * @param jsonObject The JSONObject from which to parse the action
     */
    public void parserFromJSONObject(JSONObject jsonObject) {
        // A null entry leaves mAction as it was, so callers clear the handler first to avoid
        // reading a previous action.
        if (jsonObject == null) {
            return;
        }

        mAction = new Action(jsonObject.optString("deviceURL"));
        JSONArray jsonArray = jsonObject.optJSONArray("commands");
        if (jsonArray != null) {
            // One command parser is reused and cleared before each entry. Whatever getCommand
            // returns is added, even for entries that are not objects.
            JSONCommandParser parser = new JSONCommandParser();

            for (int i = 0; i < jsonArray.length(); i++) {
                parser.clearHandler();
                parser.parseFromJSONObject(jsonArray.optJSONObject(i));
                mAction.addCommand(parser.getCommand());
            }
        }
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mAction = null;
    }

    /**
     * Gets the parsed Action.
     *
     * @return the Action
     */
    public Action getAction() {
        return mAction;
    }
}
