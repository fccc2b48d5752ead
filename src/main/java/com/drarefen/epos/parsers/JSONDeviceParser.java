package com.drarefen.epos.parsers;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.DefaultDeviceFactory;
import com.drarefen.epos.device.Device;

import org.json.JSONObject;

/**
 * Builds one device of the setup through EPOSAgent's device factory. A device that factory refuses
 * but the SDK's own device classes know becomes the unknown device; anything else gives neither.
 */
public class JSONDeviceParser extends JSONDefaultParser {

    private static final String TAG = "JSONDeviceParser";
    private Device mDevice;
    private Device mUnknownDevice;

    public void parseFromJSONObject(JSONObject deviceJSON) {
        mDevice = null;
        mUnknownDevice = null;
        if (deviceJSON == null) {
            return;
        }
        try {
            mDevice = EPOSAgent.getDeviceFactory().getDevice(deviceJSON);
        } catch (Exception e) {
            EPOS.log.d(TAG, "Device factory refused " + deviceJSON.optString("deviceURL") + ": " + e);
            try {
                mUnknownDevice = new DefaultDeviceFactory().getDevice(deviceJSON);
            } catch (Exception unknown) {
                EPOS.log.d(TAG, "No device class for widget " + deviceJSON.optString("widget"));
            }
        }
    }

    public Device getDevice() {
        return mDevice;
    }

    public Device getUnknownDevice() {
        return mUnknownDevice;
    }

    @Override
    public void clearHandler() {
        super.clearHandler();
        mDevice = null;
        mUnknownDevice = null;
    }
}
