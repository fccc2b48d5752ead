package com.drarefen.epos.parsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers that read a response from its text. The base keeps the JSON object;
 * subclasses read their model from it.
 */
public class JSONTimeProgramParser {

    /**
     * Mode of a time slot of a heating program.
     */
    public enum AutoProgramMode {
        COMFORT,
        ECO,
        FROST_PROTECTION,
        OFF,
        UNKNOWN;

        public static AutoProgramMode fromString(String value) {
            for (AutoProgramMode mode : values()) {
                if (mode.name().equalsIgnoreCase(value)) {
                    return mode;
                }
            }
            return UNKNOWN;
        }
    }

    protected JSONObject mProgramObject;

    /**
     * False when the text is not a JSON object.
     */
    public boolean parse(String json) {
        try {
            mProgramObject = new JSONObject(json);
            return true;
        } catch (JSONException e) {
            mProgramObject = null;
            return false;
        }
    }
}
