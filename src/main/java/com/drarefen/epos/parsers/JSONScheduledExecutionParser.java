/*
 * Runs the base parse and builds a ScheduledActionGroup from each object entry, wrapping a single
 * top-level object as a one-element array. The list is cleared at each parse, so a failed parse
 * leaves it empty, and the getter returns a copy.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.ScheduledActionGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads scheduled executions: an array of ScheduledActionGroup objects (or one object).
 */
public class JSONScheduledExecutionParser extends JSONDefaultParser {

    private final List<ScheduledActionGroup> mScheduleds = new ArrayList<>();

    @Override
    public boolean parse(InputStream input) {
        mScheduleds.clear();
        if (!super.parse(input) || hasError()) {
            return false;
        }
        JSONArray array = mResponseArray != null ? mResponseArray : new JSONArray().put(mResponseObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (item != null) {
                mScheduleds.add(new ScheduledActionGroup(item));
            }
        }
        return true;
    }

    public List<ScheduledActionGroup> getScheduleds() {
        return new ArrayList<>(mScheduleds);
    }
}
