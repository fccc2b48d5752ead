package com.drarefen.epos.models;

import org.json.JSONObject;

/**
 * Allows to received all the {@link FailedCommand} from the gateway
 */
public final class FailedCommand {

    /**
     * Value when the Peer is down
     */
    public static final String PEER_DOWN = "PEER_DOWN";

    /**
     * Value when the radio is busy
     */
    public static final String BUSY_RADIO_ERROR = "BUSY_RADIO_ERROR";

    /**
     * Value when the actuator is not responding
     */
    public static final String ACTUATOR_NO_ANWSER = "ACTUATORNOANSWER";

    /**
     * Value when the local user has blocked the actuator
     */
    public static final String PRIORITY_LOCK_LOCAL_USER = "PRIORITY_LOCK_LOCAL_USER";

    /**
     * Value when this is due to rain which blocks the actuator
     */
    public static final String PRIORITY_LOCK_RAIN = "PRIORITY_LOCK_RAIN";

    /**
     * Value when this is due to wind which blocks the actuator
     */
    public static final String PRIORITY_LOCK_WIND = "PRIORITY_LOCK_WIND";

    /**
     * Value when this is due to wind which blocks the actuator and can be force and not taken in account
     */
    public static final String PRIORITY_LOCK_WIND_FORCE_AVAILABLE = "PRIORITY_LOCK_WIND_FORCE_AVAILABLE";

    /**
     * Value when this is due to the remote user which blocks the actuator
     */
    public static final String PRIORITY_LOCK_USER = "PRIORITY_LOCK_USER";

    /**
     * Value when the MAC Protocol level code
     */
    public static final String BAD_MAC = "BAD_MAC";

    /**
     * Value when the local mode is enabled
     */
    public static final String MODE_LOCAL_ENABLED = "MODELOCALENABLED";

    /**
     * Value when this is due to the fact that the device is defect (hardware level defect)
     */
    public static final String DEVICE_DEFECT = "DEVICE_DEFECT";

    /**
     * Value when a device internal timeout occured (hardware level defect)
     */
    public static final String DEVICE_INTERNAL_TIME_OUT = "DEVICE_INTERNAL_TIMEOUT";

    /**
     * Value when the device does not work any more
     */
    public static final String DEAD_SENSOR = "DEAD_SENSOR";

    /**
     * Value when this is due to the fact that the device has to change its priority level to perform the expected action
     */
    public static final String PRIORITY_LOCK_NO_SECURITY_DEVICE = "PRIORITY_LOCK_NO_SECURITY_DEVICE";

    private String deviceUrl;
    private String failureType;
    private String failureName;

    /**
     * Constructor using the device URL and the failure type
     * @param deviceUrl The device URL of the FailedCommand
     * @param failureType The type of the error
     */
    public FailedCommand(String deviceUrl, String failureType){
        this.deviceUrl = deviceUrl;
        this.failureType = failureType;
    }

    /**
     * Deserialize a FailedCommand
     * @param failedCommand The FailedCommand under {@link JSONObject} format
     * @return The {@link FailedCommand} deserialized
     */
    public static FailedCommand getFromJSON(JSONObject failedCommand){
        // A null input gives null, not an empty command.
        if(failedCommand == null)
            return null;
        // Accepts both the wrapped form {"command":{...}} and the flat form. Missing fields become
        // empty strings, so parsed commands never hold null fields.
        JSONObject command = failedCommand.optJSONObject("command");
        String deviceUrl;
        String failureType;
        if(command != null){
            deviceUrl = command.optString("deviceURL");
            failureType = command.optString("failureType");
        }
        else{
            deviceUrl = failedCommand.optString("deviceURL");
            failureType = failedCommand.optString("failureType");
        }
        return new FailedCommand(deviceUrl, failureType);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof FailedCommand) {
            // Both device URL and failure type must match, case-sensitively. This instance's
            // fields must be non-null, since they are dereferenced here.
            return deviceUrl.equals(((FailedCommand)obj).getDeviceUrl()) && failureType.equals(((FailedCommand)obj).getFailureType());
        }
        else
            return false;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    /**
     * Neither the constructor nor getFromJSON sets failureName, so it stays null until
     * setFailureName is called.
     */
    public String getFailureName() {
        return failureName;
    }

    public String getFailureType() {
        return failureType;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public void setFailureName(String failureName) {
        this.failureName = failureName;
    }

    public void setFailureType(String failureType) {
        this.failureType = failureType;
    }
}
