package com.drarefen.epos.device;

import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.DeviceState;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * A device that only reports values. Commands never predict states for it, and each sensor names
 * the state whose history it keeps (read by the consumption and condition screens).
 */
public abstract class Sensor extends Device {

    public Sensor(JSONObject json) {
        super(json);
    }

    /**
     * @return the name of the state whose values are historised for this sensor
     */
    public abstract String getHistoryState();

    @Override
    public List<DeviceState> getStateFromCommandList(List<Command> commandList) {
        return Collections.emptyList();
    }
}
