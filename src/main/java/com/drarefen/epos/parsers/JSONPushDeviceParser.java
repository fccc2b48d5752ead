/*
 * Runs the base parse and keeps one PushSubscribedDevice per entry that holds a "device" object,
 * treating a single top-level object as a one-element array. The list is cleared at each parse, so
 * a failed parse leaves it empty, and the getter returns a copy.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.PushSubscribedDevice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the push subscriptions of an app: an array of {"subscriberOID", "device":{...}}.
 */
public class JSONPushDeviceParser extends JSONDefaultParser {

    private final List<PushSubscribedDevice> mDevices = new ArrayList<>();

    @Override
    public boolean parse(InputStream input) {
        mDevices.clear();
        if (!super.parse(input) || hasError()) {
            return false;
        }
        JSONArray array = mResponseArray != null ? mResponseArray : new JSONArray().put(mResponseObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects or lack a "device" object are skipped without failing
            // the parse.
            if (item != null && item.optJSONObject("device") != null) {
                mDevices.add(new PushSubscribedDevice(item));
            }
        }
        return true;
    }

    public ArrayList<PushSubscribedDevice> getParsedPuhDevices() {
        return new ArrayList<>(mDevices);
    }
}
