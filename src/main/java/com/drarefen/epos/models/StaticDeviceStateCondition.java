/*
 * Models a device-state condition for automation rules. It can be built in code or parsed from a
 * JSON object, checked against live devices, and written back out as JSON text. Parsing finds
 * which of five wrapper keys the object holds, unwraps it, and either recurses into a
 * subConditionBlocks array or fills the device, state, value and operator fields. Evaluation looks
 * devices up through the DeviceManager singleton, picks a comparison by each device's runtime
 * class, and passes entries of the values list to a numeric or string comparison. toJSON rebuilds
 * the wrapper key from rootConditionType and nests child blocks through SendableHelper.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.ContactSensor;
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor;
import com.drarefen.epos.device.overkiz.CumulativeFossilEnergyConsumptionSensor;
import com.drarefen.epos.device.overkiz.IntrusionEventSensor;
import com.drarefen.epos.device.overkiz.IntrusionSensor;
import com.drarefen.epos.device.overkiz.LuminanceSensor;
import com.drarefen.epos.device.overkiz.MotionSensor;
import com.drarefen.epos.device.overkiz.OccupancySensor;
import com.drarefen.epos.device.overkiz.OpeningSensor;
import com.drarefen.epos.device.overkiz.RainSensor;
import com.drarefen.epos.device.overkiz.RelativeHumiditySensor;
import com.drarefen.epos.device.overkiz.SmokeSensor;
import com.drarefen.epos.device.overkiz.TemperatureSensor;
import com.drarefen.epos.device.overkiz.ThermostatSetPoint;
import com.drarefen.epos.device.overkiz.ThreeWayWindowHandle;
import com.drarefen.epos.device.overkiz.VibrationSensor;
import com.drarefen.epos.device.overkiz.WaterDetectionSensor;
import com.drarefen.epos.device.overkiz.WindowWithTiltSensor;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticDeviceStateCondition implements Sendable {
    /**
     * Wire strings carried by the Operator constants. fromString matches them ignoring case, and
     * toJSON writes them upper-cased.
     */
    static final String OPT_BETWEEN_EXCLUSIVE = "BETWEEN_EXCLUSIVE";
    static final String OPT_BETWEEN_INCLUSIVE = "BETWEEN_INCLUSIVE";
    static final String OPT_EQUALS = "EQUALS";
    static final String OPT_GREATER_THAN = "GREATER_THAN";
    static final String OPT_GREATER_THAN_OR_EQUAL = "GREATER_THAN_OR_EQUAL";
    static final String OPT_LOWER_THAN = "LOWER_THAN";
    static final String OPT_LOWER_THAN_OR_EQUAL = "LOWER_THAN_OR_EQUAL";
    static final String OPT_NOT_EQUALS = "NOT_EQUALS";
    private static String TAG = "com.drarefen.epos.models.StaticDeviceStateCondition";
    /**
     * Stays 0 when the JSON has no activationDelay, because optLong returns 0 for a missing key.
     * toJSON always writes it, even when it is 0.
     */
    private long activationDelay = 0;
    private String blockId;
    private String deviceURL;
    private String deviceURL1;
    private String deviceURL2;
    /**
     * Starts as an empty list rather than null because isCurrentlyTrue calls size() on it for
     * every kind of condition. Any replacement list must also be non-null.
     */
    private List<String> deviceURLs = new ArrayList();
    /**
     * Fallback result for a device whose class matches none of the type checks. It starts false,
     * and this class never assigns it again.
     */
    private Boolean isCurrentState = Boolean.valueOf(false);
    /**
     * Only affects toJSON. When true, values are written as given; when false, they are converted
     * to booleans or numbers. The JSON constructor clears it when value1 arrives as an Integer or
     * Double.
     */
    private boolean isTypeString = true;
    private Operator operator;
    /**
     * Chooses the wrapper key in toJSON and which fields are written there. Evaluation never reads
     * it and routes on the URL fields instead.
     */
    private RootCondition rootConditionType;
    private String stateName;
    private String stateName1;
    private String stateName2;
    /**
     * Null until a block constructor, setter or addSubConditions supplies it. When non-empty,
     * toJSON writes only these children and none of this object's own device fields.
     */
    private List<StaticDeviceStateCondition> subConditionBlocks;
    /**
     * Copied from the unwrapped JSON object and written back only when non-empty; nothing in this
     * class evaluates it.
     */
    private String type = null;
    /**
     * Index 0 holds the expected value, or the lower bound for a between operator, and index 1
     * holds the upper bound. Values parsed from JSON always give exactly two entries, with null
     * standing for a blank value.
     */
    private List<String> values;

    public enum Operator {
        EQUALS(StaticDeviceStateCondition.OPT_EQUALS),
        NOT_EQUALS(StaticDeviceStateCondition.OPT_NOT_EQUALS),
        LOWER_THAN(StaticDeviceStateCondition.OPT_LOWER_THAN),
        GREATER_THAN(StaticDeviceStateCondition.OPT_GREATER_THAN),
        LOWER_THAN_OR_EQUAL(StaticDeviceStateCondition.OPT_LOWER_THAN_OR_EQUAL),
        GREATER_THAN_OR_EQUAL(StaticDeviceStateCondition.OPT_GREATER_THAN_OR_EQUAL),
        BETWEEN_INCLUSIVE(StaticDeviceStateCondition.OPT_BETWEEN_INCLUSIVE),
        BETWEEN_EXCLUSIVE(StaticDeviceStateCondition.OPT_BETWEEN_EXCLUSIVE);
        
        private String value;

        private Operator(String value) {
            this.value = value;
        }

        /**
         * Linear scan ignoring case. For example, "greater_than" gives GREATER_THAN, while null or
         * an unknown word such as "LIKE" gives null. A null operator makes both comparison helpers
         * return false.
         */
        public static Operator fromString(String text) {
            if (text != null) {
                for (Operator operator : values()) {
                    if (text.equalsIgnoreCase(operator.value)) {
                        return operator;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the wire string kept in value, so toString stays tied to the JSON format and not
         * to the constant's declaration.
         */
        public String toString() {
            return this.value;
        }
    }

    /**
     * Each constant carries the key that wraps the condition body in JSON. That key is matched on
     * parse and written by toJSON.
     */
    public enum RootCondition {
        STATIC("staticDeviceStateCondition"),
        DUAL("dualDeviceStateCondition"),
        ATLEAST_ONE("atLeastOneDeviceStateCondition"),
        BLOCK_AND("andBlock"),
        BLOCK_OR("orBlock");
        
        private String value;

        private RootCondition(String value) {
            this.value = value;
        }

        /**
         * Same case-insensitive scan as Operator.fromString; returns null for null or unknown
         * text.
         */
        public static RootCondition fromString(String text) {
            if (text != null) {
                for (RootCondition rootCondition : values()) {
                    if (text.equalsIgnoreCase(rootCondition.value)) {
                        return rootCondition;
                    }
                }
            }
            return null;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * Wrapper key found by getType, which sets it as a side effect. The JSON constructor reads it
     * right afterwards to unwrap the object and to pick which fields to parse, so getType must run
     * first.
     */
    private String attType = null;
    @Deprecated
    public StaticDeviceStateCondition(RootCondition rootConditionType, String deviceURL, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = rootConditionType;
        this.stateName = stateName;
        this.deviceURL = deviceURL;
        this.values = values;
        this.operator = operator;
    }

    /**
     * The list reference is stored as given, not copied, so later changes by the caller show in
     * this block and in its toJSON output.
     */
    public StaticDeviceStateCondition(RootCondition rootConditionType, List<StaticDeviceStateCondition> subConditionBlocks) {
        this.rootConditionType = rootConditionType;
        this.subConditionBlocks = subConditionBlocks;
    }

    /**
     * deviceURL and values are left null. The null deviceURL is what makes isCurrentlyTrue choose
     * the two-device check, and toJSON skips values for DUAL.
     */
    public StaticDeviceStateCondition(String deviceURL1, String deviceURL2, String stateName1, String stateName2, Operator operator) {
        this.rootConditionType = RootCondition.DUAL;
        this.deviceURL1 = deviceURL1;
        this.deviceURL2 = deviceURL2;
        this.stateName1 = stateName1;
        this.stateName2 = stateName2;
        this.operator = operator;
    }

    /**
     * Single-device form. Numeric device types read values index 1 as well, so the list needs two
     * entries for them.
     */
    public StaticDeviceStateCondition(String deviceURL, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = RootCondition.STATIC;
        this.stateName = stateName;
        this.deviceURL = deviceURL;
        this.values = values;
        this.operator = operator;
    }

    /**
     * Evaluation goes to the at-least-one check only when this list holds at least one URL. An
     * empty list falls through to the deviceURL tests.
     */
    public StaticDeviceStateCondition(List<String> deviceURLs, List<String> values, Operator operator, String stateName) {
        this.rootConditionType = RootCondition.ATLEAST_ONE;
        this.stateName = stateName;
        this.deviceURLs = deviceURLs;
        this.values = values;
        this.operator = operator;
    }

    /**
     * With null input every field keeps its default, including a null rootConditionType and
     * operator.
     */
    public StaticDeviceStateCondition(JSONObject json) {
        if (json != null) {
            // Must run before anything else here, because it also sets attType, which both the
            // unwrap and the switch below depend on.
            this.rootConditionType = getType(json);
            // Both branches unwrap by attType. For example, {"orBlock": {...}} leaves json
            // pointing at the inner object. If getJSONObject throws, the trace is printed and the
            // outer object is read from then on.
            if (this.rootConditionType.equals(RootCondition.BLOCK_AND) || this.rootConditionType.equals(RootCondition.BLOCK_OR)) {
                try {
                    json = json.getJSONObject(this.attType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    json = json.getJSONObject(this.attType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // optString returns an empty string for a missing key, so blockId becomes "" rather
            // than null; toJSON skips it when empty.
            this.blockId = json.optString("blockId");
            this.activationDelay = json.optLong("activationDelay");
            // Only the presence of the array decides. A leaf wrapper that also carries
            // subConditionBlocks is parsed as a block, and its device fields and operator stay
            // unset.
            if (hasSubCondition(json)) {
                addSubConditions(json);
            } else {
                // An andBlock or orBlock object without a subConditionBlocks array reaches the
                // default case and is read as a single-device condition.
                switch (this.attType) {
                    case "dualDeviceStateCondition":
                        this.stateName1 = json.optString("stateName1");
                        this.stateName2 = json.optString("stateName2");
                        // Missing URLs become "" rather than null; deviceURL itself stays null
                        // here, which keeps the two-device routing in isCurrentlyTrue.
                        this.deviceURL1 = json.optString("deviceURL1");
                        this.deviceURL2 = json.optString("deviceURL2");
                        break;
                    case "atLeastOneDeviceStateCondition":
                        this.stateName = json.optString("stateName");
                        this.deviceURLs = getDeviceUrls(json);
                        this.values = getValuesFromString(json);
                        break;
                    default:
                        this.stateName = json.optString("stateName");
                        // A missing deviceURL becomes "", not null, so evaluation still takes the
                        // single-device path and looks up the empty URL.
                        this.deviceURL = json.optString("deviceURL");
                        this.values = getValuesFromString(json);
                        break;
                }
                // Unknown or missing operator text yields null, so every comparison for this
                // condition returns false.
                this.operator = Operator.fromString(json.optString("operator"));
            }
            // Read from the unwrapped object for every kind, blocks included.
            this.type = json.optString("type");
        }
    }

    /**
     * Expects the deviceURLs key to be present, since length() is called directly on the result of
     * optJSONArray, which is null for a missing key. An entry that getString rejects is skipped
     * after its trace is printed.
     */
    private List<String> getDeviceUrls(JSONObject json) {
        List<String> urls = new ArrayList();
        JSONArray array = json.optJSONArray("deviceURLs");
        // An empty array returns a new empty list, which later sends evaluation away from the
        // at-least-one check.
        if (array.length() < 1) {
            return urls;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                urls.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * The dispatch looks at the fields, not at rootConditionType. A list with at least one URL
     * goes to the at-least-one check. Otherwise a null deviceURL means a dual condition, and a
     * dual condition parsed from JSON leaves deviceURL null. Anything else is treated as a
     * single-device condition.
     */
    public Boolean isCurrentlyTrue() {
        if (this.deviceURLs.size() > 0) {
            return isAtleastOneDeviceTrue();
        }
        if (this.deviceURL == null) {
            return isDualCurrentlyTrue();
        }
        return isStaticStateCurrentlyTrue();
    }

    private boolean isStaticStateCurrentlyTrue() {
        // A URL the DeviceManager does not know counts as false, not as an error.
        Device deviceByUrl = DeviceManager.getInstance().getDeviceByUrl(this.deviceURL);
        if (deviceByUrl == null) {
            return false;
        }
        // Checks run in a fixed order and the first matching class decides. If one device class
        // extended another listed here, moving these tests would change which comparison applies.
        if (deviceByUrl instanceof TemperatureSensor) {
            return getTemperatureSensor((TemperatureSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof ThermostatSetPoint) {
            return getThermostatSetpoint((ThermostatSetPoint) deviceByUrl);
        }
        if (deviceByUrl instanceof ContactSensor) {
            return getContactSensor((ContactSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof WindowWithTiltSensor) {
            return getWindowTiltSensor((WindowWithTiltSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof IntrusionEventSensor) {
            return getIntrusionEventSensor((IntrusionEventSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof OpeningSensor) {
            return getOpeningSensor((OpeningSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof VibrationSensor) {
            return getVibrationSensor((VibrationSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof IntrusionSensor) {
            return getIntrusionSensor((IntrusionSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof RainSensor) {
            return getRainSensor((RainSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof WaterDetectionSensor) {
            return getWaterDetectionSensor((WaterDetectionSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof RelativeHumiditySensor) {
            return getRelativeHumiditySensor((RelativeHumiditySensor) deviceByUrl);
        }
        if (deviceByUrl instanceof OccupancySensor) {
            return getOccupancySensor((OccupancySensor) deviceByUrl);
        }
        if (deviceByUrl instanceof MotionSensor) {
            return getMotionSensor((MotionSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof LuminanceSensor) {
            return getLuminanceSensor((LuminanceSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof ThreeWayWindowHandle) {
            return getThreeWayWindowSensor((ThreeWayWindowHandle) deviceByUrl);
        }
        if (deviceByUrl instanceof SmokeSensor) {
            return getSmokeSensor((SmokeSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof CumulativeElectricPowerConsumptionSensor) {
            return getCumElectPowSensor((CumulativeElectricPowerConsumptionSensor) deviceByUrl);
        }
        if (deviceByUrl instanceof CumulativeFossilEnergyConsumptionSensor) {
            return getCumFossilEnergySensor((CumulativeFossilEnergyConsumptionSensor) deviceByUrl);
        }
        // Reached only for a known device whose class is none of those above.
        return this.isCurrentState;
    }

    /**
     * Both devices must be known and of the same family; any other pairing returns isCurrentState.
     * The second device's reading is the threshold for the first. For example, with GREATER_THAN,
     * device one at 22 and device two at 20 give integerOperation(20, 22), which is 20 < 22, so
     * true.
     */
    private Boolean isDualCurrentlyTrue() {
        Device deviceByUrl = DeviceManager.getInstance().getDeviceByUrl(this.deviceURL1);
        Device deviceByUrl2 = DeviceManager.getInstance().getDeviceByUrl(this.deviceURL2);
        if (deviceByUrl == null || deviceByUrl2 == null) {
            return false;
        }
        if ((deviceByUrl instanceof TemperatureSensor) && (deviceByUrl2 instanceof TemperatureSensor)) {
            return getTemperatureSensor((TemperatureSensor) deviceByUrl, (TemperatureSensor) deviceByUrl2);
        }
        if ((deviceByUrl instanceof ThermostatSetPoint) && (deviceByUrl2 instanceof ThermostatSetPoint)) {
            return getThermostatSetpoint((ThermostatSetPoint) deviceByUrl, (ThermostatSetPoint) deviceByUrl2);
        }
        if ((deviceByUrl instanceof LuminanceSensor) && (deviceByUrl2 instanceof LuminanceSensor)) {
            return getLuminanceSensor((LuminanceSensor) deviceByUrl, (LuminanceSensor) deviceByUrl2);
        }
        return this.isCurrentState;
    }

    /**
     * A URL with no known device is skipped, and later URLs are still checked. Each known type
     * sets matches, and only a true ends the loop.
     */
    private Boolean isAtleastOneDeviceTrue() {
        // Handles only state-style and cumulative devices. Temperature, thermostat and luminance
        // devices never set matches, so they count as false here.
        for (String url : this.deviceURLs) {
            // Reset for each URL so that a result from the previous device cannot carry over.
            boolean matches = false;
            Device deviceByUrl = DeviceManager.getInstance().getDeviceByUrl(url);
            if (deviceByUrl == null) {
                continue;
            }
            // These tests do not return early, so for a device that is an instance of several
            // listed classes, the last matching test sets matches.
            if (deviceByUrl instanceof ContactSensor) {
                matches = getContactSensor((ContactSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof WindowWithTiltSensor) {
                matches = getWindowTiltSensor((WindowWithTiltSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof IntrusionEventSensor) {
                matches = getIntrusionEventSensor((IntrusionEventSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof OpeningSensor) {
                matches = getOpeningSensor((OpeningSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof VibrationSensor) {
                matches = getVibrationSensor((VibrationSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof IntrusionSensor) {
                matches = getIntrusionSensor((IntrusionSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof RainSensor) {
                matches = getRainSensor((RainSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof WaterDetectionSensor) {
                matches = getWaterDetectionSensor((WaterDetectionSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof RelativeHumiditySensor) {
                matches = getRelativeHumiditySensor((RelativeHumiditySensor) deviceByUrl);
            }
            if (deviceByUrl instanceof OccupancySensor) {
                matches = getOccupancySensor((OccupancySensor) deviceByUrl);
            }
            if (deviceByUrl instanceof MotionSensor) {
                matches = getMotionSensor((MotionSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof ThreeWayWindowHandle) {
                matches = getThreeWayWindowSensor((ThreeWayWindowHandle) deviceByUrl);
            }
            if (deviceByUrl instanceof SmokeSensor) {
                matches = getSmokeSensor((SmokeSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof CumulativeElectricPowerConsumptionSensor) {
                matches = getCumElectPowSensor((CumulativeElectricPowerConsumptionSensor) deviceByUrl);
            }
            if (deviceByUrl instanceof CumulativeFossilEnergyConsumptionSensor) {
                matches = getCumFossilEnergySensor((CumulativeFossilEnergyConsumptionSensor) deviceByUrl);
            }
            if (matches) {
                return true;
            }
        }
        // Also the result for an empty list or when every URL is unknown.
        return false;
    }

    // -3.4028235E38f and Float.MAX_VALUE mark a missing value
    private Boolean integerOperation(Operator operator, float value, float current, float upperValue) {
        // value is the threshold and current is the live reading. Operators read from the
        // reading's side: value 20 with current 18 makes LOWER_THAN true (20 > 18) and
        // GREATER_THAN false.
        boolean result = false;
        boolean defaultResult = false;
        // A sentinel on either side makes every operator return false, including NOT_EQUALS.
        if (value != -3.4028235E38f && current != -3.4028235E38f && value != Float.MAX_VALUE && current != Float.MAX_VALUE) {
            if (operator == Operator.EQUALS) {
                return value == current;
            } else if (operator == Operator.NOT_EQUALS) {
                return value != current;
            } else if (operator == Operator.LOWER_THAN) {
                return value > current;
            } else {
                if (operator == Operator.GREATER_THAN) {
                    return value < current;
                } else if (operator == Operator.LOWER_THAN_OR_EQUAL) {
                    return value >= current;
                } else if (operator == Operator.GREATER_THAN_OR_EQUAL) {
                    return value <= current;
                } else if (upperValue != Float.MIN_VALUE && upperValue != Float.MAX_VALUE) {
                    if (operator == Operator.BETWEEN_INCLUSIVE) {
                        if (value <= current && current <= upperValue) {
                            result = true;
                        }
                        return Boolean.valueOf(result);
                    } else if (operator == Operator.BETWEEN_EXCLUSIVE) {
                        if (value < current && current < upperValue) {
                            result = true;
                        }
                        return Boolean.valueOf(result);
                    }
                }
            }
        }
        // Returned for sentinels, a null operator, and a between operator whose upper bound is
        // rejected.
        return defaultResult;
    }

    /**
     * Only equality operators are meaningful; ordering and between operators give false. The
     * comparison is case-sensitive and calls equals on expected, so values index 0 must be
     * non-null. A null actual makes EQUALS false and NOT_EQUALS true.
     */
    private Boolean stringOperation(Operator operator, String expected, String actual) {
        if (operator == Operator.EQUALS) {
            return Boolean.valueOf(expected.equals(actual));
        }
        if (operator == Operator.NOT_EQUALS) {
            // XOR with true negates the equality result.
            return Boolean.valueOf(true ^ expected.equals(actual));
        }
        return Boolean.valueOf(false);
    }

    /**
     * True for any JSON array under the key, even an empty one, which then yields a block with no
     * children.
     */
    private boolean hasSubCondition(JSONObject json) {
        if (json.optJSONArray("subConditionBlocks") != null) {
            return true;
        }
        return false;
    }

    /**
     * Appends to any existing children rather than replacing them. Each array entry is parsed by
     * the JSON constructor, so nesting recurses to any depth. A non-object entry gives a null
     * argument and so a child with all defaults.
     */
    private void addSubConditions(JSONObject json) {
        JSONArray array = json.optJSONArray("subConditionBlocks");
        if (array == null) {
            return;
        }
        if (this.subConditionBlocks == null) {
            this.subConditionBlocks = new ArrayList();
        }
        for (int i = 0; i < array.length(); i++) {
            this.subConditionBlocks.add(new StaticDeviceStateCondition(array.optJSONObject(i)));
        }
    }

    /**
     * The state to read comes from the device's getHistoryState, and its value is compared with
     * values index 0.
     */
    private Boolean getRainSensor(RainSensor rainSensor) {
        return stringOperation(this.operator, this.values.get(0), rainSensor.getValueForDeviceStateName(rainSensor.getHistoryState()));
    }

    /**
     * Tries two state names in turn and returns true if either non-empty value matches. Empty or
     * missing values are skipped rather than compared. With NOT_EQUALS, one differing state is
     * enough for true.
     */
    private Boolean getWindowTiltSensor(WindowWithTiltSensor windowWithTiltSensor) {
        String valueForDeviceStateName = windowWithTiltSensor.getValueForDeviceStateName("core:OpenClosedTiltState");
        boolean matches = false;
        if (!TextUtils.isEmpty(valueForDeviceStateName) && stringOperation(this.operator, this.values.get(0), valueForDeviceStateName)) {
            return true;
        }
        valueForDeviceStateName = windowWithTiltSensor.getValueForDeviceStateName("core:VibrationState");
        if (!TextUtils.isEmpty(valueForDeviceStateName) && stringOperation(this.operator, this.values.get(0), valueForDeviceStateName)) {
            matches = true;
        }
        return matches;
    }

    /**
     * Same two-step check as the tilt window: the first non-empty matching state returns true,
     * otherwise the second state decides.
     */
    private Boolean getIntrusionEventSensor(IntrusionEventSensor intrusionEventSensor) {
        String valueForDeviceStateName = intrusionEventSensor.getValueForDeviceStateName("core:TiltedState");
        boolean matches = false;
        if (!TextUtils.isEmpty(valueForDeviceStateName) && stringOperation(this.operator, this.values.get(0), valueForDeviceStateName)) {
            return true;
        }
        valueForDeviceStateName = intrusionEventSensor.getValueForDeviceStateName("core:LockedUnlockedState");
        if (!TextUtils.isEmpty(valueForDeviceStateName) && stringOperation(this.operator, this.values.get(0), valueForDeviceStateName)) {
            matches = true;
        }
        return matches;
    }

    private Boolean getOpeningSensor(OpeningSensor openingSensor) {
        // A single fixed state name; unlike the two-state checks, an empty value is still
        // compared.
        return stringOperation(this.operator, this.values.get(0), openingSensor.getValueForDeviceStateName("core:OpenClosedTiltState"));
    }

    private Boolean getVibrationSensor(VibrationSensor vibrationSensor) {
        // Uses the state name returned by getHistoryState, like the rain, intrusion and contact
        // checks.
        return stringOperation(this.operator, this.values.get(0), vibrationSensor.getValueForDeviceStateName(vibrationSensor.getHistoryState()));
    }

    private Boolean getIntrusionSensor(IntrusionSensor intrusionSensor) {
        return stringOperation(this.operator, this.values.get(0), intrusionSensor.getValueForDeviceStateName(intrusionSensor.getHistoryState()));
    }

    private Boolean getContactSensor(ContactSensor contactSensor) {
        return stringOperation(this.operator, this.values.get(0), contactSensor.getValueForDeviceStateName(contactSensor.getHistoryState()));
    }

    private Boolean getOccupancySensor(OccupancySensor occupancySensor) {
        // Compares the device's occupancy state with values index 0 using equality operators only.
        return stringOperation(this.operator, this.values.get(0), occupancySensor.getValueForDeviceStateName("core:OccupancyState"));
    }

    private Boolean getThreeWayWindowSensor(ThreeWayWindowHandle threeWayWindowHandle) {
        // The handle direction state is compared as text, so ordering operators always give false.
        return stringOperation(this.operator, this.values.get(0), threeWayWindowHandle.getValueForDeviceStateName("core:ThreeWayHandleDirectionState"));
    }

    /**
     * Needs at least two entries in values and a numeric entry at index 0; Float.parseFloat throws
     * on a null or non-numeric entry, and nothing here catches it.
     */
    private Boolean getLuminanceSensor(LuminanceSensor luminanceSensor) {
        float upperValue;
        float currentLuminance = luminanceSensor.currentLuminance();
        if (TextUtils.isEmpty(this.values.get(1))) {
            // This sentinel is not one of the two values integerOperation rejects as an upper
            // bound, so a between operator with a blank bound runs and gives false for any finite
            // reading. For example, 10 <= 15 holds but 15 <= -3.4028235E38 does not.
            upperValue = -3.4028235E38f;
        } else {
            upperValue = Float.parseFloat(this.values.get(1));
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentLuminance, upperValue);
    }

    private Boolean getWaterDetectionSensor(WaterDetectionSensor waterDetectionSensor) {
        // The water detection state is compared as text with values index 0.
        return stringOperation(this.operator, this.values.get(0), waterDetectionSensor.getValueForDeviceStateName("core:WaterDetectionState"));
    }

    /**
     * Same threshold pattern as luminance, using the humidity reading and values indexes 0 and 1.
     */
    private Boolean getRelativeHumiditySensor(RelativeHumiditySensor relativeHumiditySensor) {
        float upperValue;
        float currentHumidity = relativeHumiditySensor.getCurrentHumidity();
        if (TextUtils.isEmpty(this.values.get(1))) {
            upperValue = -3.4028235E38f;
        } else {
            upperValue = Float.parseFloat(this.values.get(1));
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentHumidity, upperValue);
    }

    /**
     * A reading of -1.0 on either sensor returns false before any comparison. The 0.0 upper bound
     * passes integerOperation's bound test, so between operators compare against 0.
     */
    private Boolean getLuminanceSensor(LuminanceSensor luminanceSensor, LuminanceSensor luminanceSensor2) {
        float currentLuminance = luminanceSensor.currentLuminance();
        float currentLuminance2 = luminanceSensor2.currentLuminance();
        if (currentLuminance == -1.0f || currentLuminance2 == -1.0f) {
            return false;
        }
        // The second sensor's reading is the threshold and the first is the value under test,
        // matching the other two-device checks.
        return integerOperation(this.operator, currentLuminance2, currentLuminance, 0.0f);
    }

    /**
     * Single-sensor form reads getCurrentTemperature, while the two-sensor form below reads the
     * Celsius getter.
     */
    private Boolean getTemperatureSensor(TemperatureSensor temperatureSensor) {
        float upperValue;
        float currentTemperature = temperatureSensor.getCurrentTemperature();
        if (TextUtils.isEmpty(this.values.get(1))) {
            upperValue = -3.4028235E38f;
        } else {
            upperValue = Float.parseFloat(this.values.get(1));
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentTemperature, upperValue);
    }

    private Boolean getTemperatureSensor(TemperatureSensor temperatureSensor, TemperatureSensor temperatureSensor2) {
        float currentTemperatureCelsius = temperatureSensor.getCurrentTemperatureCelsius();
        float currentTemperatureCelsius2 = temperatureSensor2.getCurrentTemperatureCelsius();
        // The same sentinels that integerOperation rejects are tested here first, so an unreadable
        // sensor returns false straight away.
        if (currentTemperatureCelsius == -3.4028235E38f || currentTemperatureCelsius2 == -3.4028235E38f || currentTemperatureCelsius == Float.MAX_VALUE || currentTemperatureCelsius2 == Float.MAX_VALUE) {
            return false;
        }
        return integerOperation(this.operator, currentTemperatureCelsius2, currentTemperatureCelsius, 0.0f);
    }

    /**
     * Compares the thermostat's room temperature with values index 0, and with index 1 as the
     * upper bound for between operators.
     */
    private Boolean getThermostatSetpoint(ThermostatSetPoint thermostatSetPoint) {
        float upperValue;
        float currentRoomTemperature = thermostatSetPoint.getCurrentRoomTemperature();
        if (TextUtils.isEmpty(this.values.get(1))) {
            upperValue = -3.4028235E38f;
        } else {
            upperValue = Float.parseFloat(this.values.get(1));
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentRoomTemperature, upperValue);
    }

    private Boolean getThermostatSetpoint(ThermostatSetPoint thermostatSetPoint, ThermostatSetPoint thermostatSetPoint2) {
        float currentRoomTemperature = thermostatSetPoint.getCurrentRoomTemperature();
        float currentRoomTemperature2 = thermostatSetPoint2.getCurrentRoomTemperature();
        // Either thermostat without a usable room temperature ends the check with false.
        if (currentRoomTemperature == -3.4028235E38f || currentRoomTemperature2 == -3.4028235E38f || currentRoomTemperature == Float.MAX_VALUE || currentRoomTemperature2 == Float.MAX_VALUE) {
            return false;
        }
        return integerOperation(this.operator, currentRoomTemperature2, currentRoomTemperature, 0.0f);
    }

    private Boolean getMotionSensor(MotionSensor motionSensor) {
        // Reads the same occupancy state name as the occupancy sensor check.
        return stringOperation(this.operator, this.values.get(0), motionSensor.getValueForDeviceStateName("core:OccupancyState"));
    }

    private Boolean getSmokeSensor(SmokeSensor smokeSensor) {
        // The smoke state is compared as text with values index 0.
        return stringOperation(this.operator, this.values.get(0), smokeSensor.getValueForDeviceStateName("core:SmokeState"));
    }

    /**
     * Reads whichever state stateName names and parses it as a float. An empty value becomes the
     * missing sentinel, so the result is false, while non-numeric text throws
     * NumberFormatException.
     */
    private Boolean getCumElectPowSensor(CumulativeElectricPowerConsumptionSensor cumulativeElectricPowerConsumptionSensor) {
        float currentValue;
        String valueForDeviceStateName = cumulativeElectricPowerConsumptionSensor.getValueForDeviceStateName(this.stateName);
        if (TextUtils.isEmpty(valueForDeviceStateName)) {
            currentValue = -3.4028235E38f;
        } else {
            currentValue = Float.parseFloat(valueForDeviceStateName);
        }
        // The local variable is reused for the upper bound text, and the expression below tests it
        // again, so a blank index 1 becomes the sentinel.
        if (TextUtils.isEmpty(this.values.get(1))) {
            valueForDeviceStateName = null;
        } else {
            valueForDeviceStateName = this.values.get(1);
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentValue, TextUtils.isEmpty(valueForDeviceStateName) ? -3.4028235E38f : Float.parseFloat(valueForDeviceStateName));
    }

    private Boolean getCumFossilEnergySensor(CumulativeFossilEnergyConsumptionSensor cumulativeFossilEnergyConsumptionSensor) {
        // Same steps as the electric consumption check, applied to the fossil energy device.
        float currentValue;
        String valueForDeviceStateName = cumulativeFossilEnergyConsumptionSensor.getValueForDeviceStateName(this.stateName);
        if (TextUtils.isEmpty(valueForDeviceStateName)) {
            currentValue = -3.4028235E38f;
        } else {
            currentValue = Float.parseFloat(valueForDeviceStateName);
        }
        if (TextUtils.isEmpty(this.values.get(1))) {
            valueForDeviceStateName = null;
        } else {
            valueForDeviceStateName = this.values.get(1);
        }
        return integerOperation(this.operator, Float.parseFloat(this.values.get(0)), currentValue, TextUtils.isEmpty(valueForDeviceStateName) ? -3.4028235E38f : Float.parseFloat(valueForDeviceStateName));
    }

    /**
     * Later checks overwrite earlier ones, so when keys coexist the order of precedence is
     * atLeastOne, then dual, then orBlock, then andBlock. For example, an object holding both
     * orBlock and dualDeviceStateCondition parses as DUAL. With none of these keys it defaults to
     * STATIC.
     */
    private RootCondition getType(JSONObject json) {
        RootCondition rootCondition = RootCondition.STATIC;
        this.attType = "staticDeviceStateCondition";
        try {
            if (json.optJSONObject("andBlock") != null) {
                this.attType = "andBlock";
                rootCondition = RootCondition.BLOCK_AND;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json.optJSONObject("orBlock") != null) {
            this.attType = "orBlock";
            rootCondition = RootCondition.BLOCK_OR;
        }
        if (json.optJSONObject("dualDeviceStateCondition") != null) {
            this.attType = "dualDeviceStateCondition";
            rootCondition = RootCondition.DUAL;
        }
        if (json.optJSONObject("atLeastOneDeviceStateCondition") != null) {
            this.attType = "atLeastOneDeviceStateCondition";
            rootCondition = RootCondition.ATLEAST_ONE;
        }
        return rootCondition;
    }

    /**
     * Always returns two entries for a non-null object, with null in place of an empty or missing
     * value. For example, value1 of 20 and no value2 gives ["20", null] and clears isTypeString.
     */
    private List<String> getValuesFromString(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<String> valueList = new ArrayList();
        try {
            // get throws when value1 is missing; the catch keeps the current type flag. Only
            // Integer and Double raw values switch to typed mode, so a boolean value1 leaves the
            // flag on.
            Object rawValue = json.get("value1");
            if ((rawValue instanceof Integer) || (rawValue instanceof Double)) {
                setValueTypeString(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String value1 = json.optString("value1");
        String value2 = json.optString("value2");
        // optString returns "" for a missing key, so the length test is what turns absent values
        // into null.
        if (value1 == null || value1.length() <= 0) {
            valueList.add(null);
        } else {
            valueList.add(value1);
        }
        if (value2 == null || value2.length() <= 0) {
            valueList.add(null);
        } else {
            valueList.add(value2);
        }
        return valueList;
    }

    @Deprecated
    public void isTypeString(boolean isTypeString) {
        setValueTypeString(isTypeString);
    }

    /**
     * Builds the JSON text by hand, so rootConditionType must be non-null and strings are inserted
     * without escaping. A leaf writes its device fields, values, type and operator, while a block
     * writes only its children.
     */
    public String toJSON() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \n");
        stringBuilder.append(" \"" + this.rootConditionType.value + "\" : { ");
        // Skipped when null or empty, which also covers the empty string produced by parsing.
        if (!TextUtils.isEmpty(this.blockId)) {
            stringBuilder.append(String.format(" \"blockId\" : \"%s\" ,\n", new Object[]{this.blockId}));
        }
        stringBuilder.append(JSONUtils.formatParam("activationDelay", Long.valueOf(this.activationDelay), true));
        // Taken when there are no children, including an empty children list.
        if (this.subConditionBlocks == null || this.subConditionBlocks.size() <= 0) {
            if (this.rootConditionType == RootCondition.ATLEAST_ONE) {
                if (this.deviceURLs != null) {
                    stringBuilder.append("\"deviceURLs\" : [ \n");
                    int i = 0;
                    for (String url : this.deviceURLs) {
                        // A comma goes after every URL but the last. For example, three URLs give
                        // "a","b","c" inside the brackets.
                        stringBuilder.append("\"" + url + "\"");
                        i++;
                        if (i != this.deviceURLs.size()) {
                            stringBuilder.append(",");
                        }
                    }
                    stringBuilder.append("],\n");
                }
            } else if (this.rootConditionType == RootCondition.DUAL) {
                stringBuilder.append(JSONUtils.formatParam("deviceURL1", this.deviceURL1, true));
                stringBuilder.append(JSONUtils.formatParam("deviceURL2", this.deviceURL2, true));
            } else {
                stringBuilder.append(JSONUtils.formatParam("deviceURL", this.deviceURL, true));
            }
            // Only the two-device form has two state names and no values.
            if (this.rootConditionType == RootCondition.DUAL) {
                stringBuilder.append(JSONUtils.formatParam("stateName1", this.stateName1, true));
                stringBuilder.append(JSONUtils.formatParam("stateName2", this.stateName2, true));
            } else {
                stringBuilder.append(JSONUtils.formatParam("stateName", this.stateName, true));
                if (this.values != null) {
                    // String mode writes the entries as stored, including a null index 1 left by
                    // parsing.
                    if (this.isTypeString) {
                        if (this.values.size() > 0) {
                            stringBuilder.append(JSONUtils.formatParam("value1", this.values.get(0), true));
                        }
                        if (this.values.size() > 1) {
                            stringBuilder.append(JSONUtils.formatParam("value2", this.values.get(1), true));
                        }
                    } else {
                        if (this.values.size() > 0) {
                            // Typed mode needs a non-null index 0. "true" or "false" in any case
                            // becomes a boolean; otherwise an integer parse is tried first, then a
                            // double. For example, "21.5" fails as an integer and is written as
                            // 21.5, while text that is neither throws from parseDouble.
                            if (this.values.get(0).equalsIgnoreCase("true") || this.values.get(0).equalsIgnoreCase("false")) {
                                stringBuilder.append(JSONUtils.formatParam("value1", Boolean.parseBoolean(this.values.get(0)), true));
                            } else {
                                try {
                                    stringBuilder.append(JSONUtils.formatParam("value1", Integer.valueOf(Integer.parseInt(this.values.get(0))), true));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    stringBuilder.append(JSONUtils.formatParam("value1", Double.valueOf(Double.parseDouble(this.values.get(0))), true));
                                }
                            }
                        }
                        // Unlike value1, a null second entry is skipped here.
                        if (this.values.size() > 1 && this.values.get(1) != null) {
                            if (this.values.get(1).equalsIgnoreCase("true") || this.values.get(1).equalsIgnoreCase("false")) {
                                stringBuilder.append(JSONUtils.formatParam("value2", Boolean.parseBoolean(this.values.get(1)), true));
                            } else {
                                try {
                                    stringBuilder.append(JSONUtils.formatParam("value2", Integer.valueOf(Integer.parseInt(this.values.get(1))), true));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    stringBuilder.append(JSONUtils.formatParam("value2", Double.valueOf(Double.parseDouble(this.values.get(1))), true));
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(this.type)) {
                stringBuilder.append(JSONUtils.formatParam("type", this.type, true));
            }
            // Operator is written last and is the only entry passed false; a null operator is left
            // out.
            if (this.operator != null) {
                stringBuilder.append(JSONUtils.formatParam("operator", this.operator.toString().toUpperCase(), false));
            }
            stringBuilder.append(" } \n } \n");
            return stringBuilder.toString();
        }
        // Children are nested as the formatted list of their own JSON, and this block's device
        // fields, type and operator are not written.
        stringBuilder.append(" \"subConditionBlocks\" : ");
        stringBuilder.append(SendableHelper.formatSendables(this.subConditionBlocks));
        stringBuilder.append(" } \n } \n");
        return stringBuilder.toString();
    }

    /**
     * Appends one child and creates the list on first use.
     */
    public void addSubConditions(StaticDeviceStateCondition condition) {
        if (this.subConditionBlocks == null) {
            this.subConditionBlocks = new ArrayList();
        }
        this.subConditionBlocks.add(condition);
    }

    public long getActivationDelay() {
        return this.activationDelay;
    }

    public String getBlockId() {
        return this.blockId;
    }

    public String getDeviceUrl() {
        return this.deviceURL;
    }

    public String getDeviceUrl1() {
        return this.deviceURL1;
    }

    public String getDeviceUrl2() {
        return this.deviceURL2;
    }

    /**
     * Returns the live list, so changes by the caller alter evaluation and output.
     */
    public List<String> getDeviceUrls() {
        return this.deviceURLs;
    }

    public Operator getOperator() {
        return this.operator;
    }

    public RootCondition getRootConditionType() {
        return this.rootConditionType;
    }

    public String getStateName() {
        return this.stateName;
    }

    public String getStateName1() {
        return this.stateName1;
    }

    public String getStateName2() {
        return this.stateName2;
    }

    public List<StaticDeviceStateCondition> getSubConditionBlocks() {
        return this.subConditionBlocks;
    }

    public List<String> getValues() {
        return this.values;
    }

    public void setActivationDelay(long activationDelay) {
        this.activationDelay = activationDelay;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setDeviceURL(String deviceURL) {
        this.deviceURL = deviceURL;
    }

    /**
     * Must not be null, because isCurrentlyTrue calls size() on it. A non-empty list sends
     * evaluation to the at-least-one check even when deviceURL is set.
     */
    public void setDeviceUrls(List<String> deviceURLs) {
        this.deviceURLs = deviceURLs;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setSubConditionBlocks(List<StaticDeviceStateCondition> subConditionBlocks) {
        this.subConditionBlocks = subConditionBlocks;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Changes only how toJSON writes values; comparisons parse the strings the same way either
     * way.
     */
    public void setValueTypeString(boolean isTypeString) {
        this.isTypeString = isTypeString;
    }

    /**
     * Evaluation reads index 0 for every device type and index 1 for numeric single-device checks,
     * so those need two entries.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }
}
