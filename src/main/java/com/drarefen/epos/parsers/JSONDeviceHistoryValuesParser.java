/*
 * Parses device state history responses in two shapes. In an array response, entries that have a
 * "historyValues" array become DeviceStateHistoryValue lists keyed by "stateName", and the other
 * entries become StackedHistoryValues. In an object response, mList is filled from the stacked
 * history array if there is one, otherwise from the device state history or the top-level
 * "historyValues", and then sorted. The two shapes fill different collections, so the getter a
 * caller needs depends on the response shape.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.DeviceStateHistoryValue;
import com.drarefen.epos.models.StackedHistoryValues;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONDeviceHistoryValuesParser extends JSONDefaultParser {

    /**
     * The history values of this parser.
     */
    private List<DeviceStateHistoryValue> mList = new ArrayList<DeviceStateHistoryValue>();

    /**
     * Data of Multiple energy consumption
     */
    private List<StackedHistoryValues> stackedHistoryValuesList = new ArrayList<>();

    /**
     * Important this List take all value when there is multiple HistoryValues
     */
    private ConcurrentHashMap<String, List<DeviceStateHistoryValue>> mAllStatesHistoryValues = new ConcurrentHashMap<>();


    @Override
    public boolean parse(InputStream input) {
        boolean parsed = super.parse(input);
        if (!parsed) {
            return false;
        }
        if (hasError()) {
            return true;
        }

        // Case more than one json Object
        if (mResponseArray != null) {

            // Each array response replaces the stacked list and clears the map, while mList keeps
            // whatever an earlier object response left in it.
            stackedHistoryValuesList = new ArrayList<>();
            mAllStatesHistoryValues.clear();
            for (int i = 0; i < mResponseArray.length(); i++) {
                JSONObject currentJsonObject = mResponseArray.optJSONObject(i);

                JSONArray historyValues = currentJsonObject.optJSONArray("historyValues");

                if (historyValues == null) {

                    // An entry without "historyValues" is read as stacked history values as a
                    // whole.
                    stackedHistoryValuesList.add(StackedHistoryValues.fromJSON(mResponseArray.optJSONObject(i)));

                } else {
                    List<DeviceStateHistoryValue> list = new ArrayList<>();

                    String deviceUnit = currentJsonObject.optString("deviceUnit");
                    String stateName = currentJsonObject.optString("stateName");
                    // optInt gives 0 when "historizationMethod" is missing, and that value is
                    // applied to every value of the entry.
                    int historizationMethod = currentJsonObject.optInt("historizationMethod");

                    for (int j = 0; j < historyValues.length(); j++) {

                        DeviceStateHistoryValue historyValue = new DeviceStateHistoryValue(historyValues.optJSONObject(j), deviceUnit);
                        historyValue.setHistorizationType(historizationMethod);
                        list.add(historyValue);
                    }

                    // A state with an empty "historyValues" array gets no map entry, and a
                    // repeated stateName replaces the earlier list.
                    if (list.size() > 0) {
                        mAllStatesHistoryValues.put(stateName, list);
                    }
                }
            }
            return true;
        }


        // Case single json Object
        mList = new ArrayList<DeviceStateHistoryValue>();
        // mResponseObject is non-null here, because super.parse succeeded without an array; the
        // first choice is "stackedHistoryValues" if that key exists, otherwise the top-level
        // "historyValues".
        JSONArray jsonArray = mResponseObject.has("stackedHistoryValues") ?
                mResponseObject.optJSONArray("stackedHistoryValues") : mResponseObject.optJSONArray("historyValues");
        JSONObject historyObject = mResponseObject.optJSONObject("stackedHistory");
        JSONObject deviceStateHistory = mResponseObject.optJSONObject("deviceStateHistory");
        String deviceUnit = null;
        // A "stackedHistory" object overrides both the array and the unit; for example,
        // {"stackedHistory":{"deviceUnit":"kWh","stackedHistoryValues":[...]}} gives values with
        // unit "kWh".
        if (historyObject != null) {
            deviceUnit = historyObject.optString("deviceUnit");
            jsonArray = historyObject.optJSONArray("stackedHistoryValues");
        }
        // deviceUnit is still null only when there is no "stackedHistory" object; it then falls
        // back to the top-level "deviceUnit", which is empty if that key is missing.
        if (deviceUnit == null) {
            deviceUnit = mResponseObject.optString("deviceUnit");
        }
        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.length(); i++) {
                DeviceStateHistoryValue temp = new DeviceStateHistoryValue(jsonArray.optJSONObject(i), deviceUnit);
                // The historization type is set only for values that come from a "stackedHistory"
                // object.
                if (historyObject != null)
                    temp.setHistorizationType(historyObject.optInt("historizationMethod"));
                mList.add(temp);
            }
        } else {
            // Reached when no array was found; a "deviceStateHistory" object supplies both the
            // unit and the values, otherwise the top-level "historyValues" is read.
            if (deviceStateHistory != null) {
                deviceUnit = deviceStateHistory.optString("deviceUnit");
                jsonArray = deviceStateHistory.optJSONArray("historyValues");
            } else {
                jsonArray = mResponseObject.optJSONArray("historyValues");
            }
            if (deviceUnit == null) {
                deviceUnit = mResponseObject.optString("deviceUnit");
            }
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    DeviceStateHistoryValue temp = new DeviceStateHistoryValue(jsonArray.optJSONObject(i), deviceUnit);
                    if (deviceStateHistory != null)
                        temp.setHistorizationType(deviceStateHistory.optInt("historizationMethod"));
                    // Adds the value built from temp by the DeviceStateHistoryValue copy
                    // constructor.
                    mList.add(new DeviceStateHistoryValue(temp));
                }
            }
        }
        // Sorted by DeviceStateHistoryValue's natural ordering, whichever branch filled the list.
        Collections.sort(mList);
        return true;
    }


    /**
     * Filled only by array responses and cleared at the start of each one.
     */
    public ConcurrentHashMap<String, List<DeviceStateHistoryValue>> getAllStatesHistoryValues() {
        return mAllStatesHistoryValues;
    }

    /**
     * Gets the list of DeviceStateHistoryValue parsed,
     * Can contains multiple value for state if more than one "deviceStateHistory" presented.
     *
     * @return The list of history values
     */
    public List<DeviceStateHistoryValue> getList() {
        return mList;
    }

    public List<StackedHistoryValues> getStackedValues() {
        return stackedHistoryValuesList;
    }
}
