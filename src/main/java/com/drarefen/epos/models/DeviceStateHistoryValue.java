/*
 * Represents one sample from a device state history, parsed from a JSON record together with the
 * unit string of its device. The constructor takes value, min and max from the first element of
 * the "values", "minValues" and "maxValues" arrays when present, and otherwise from scalar fields.
 * The stored unit can be read back as a consumption unit or a temperature type. compareTo orders
 * samples by their "when" timestamp, and the Calendar helpers split that timestamp into hour, day
 * and month.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.device.EPOSDevicesStates;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceStateHistoryValue implements Comparable<DeviceStateHistoryValue> {
    private String deviceUnit;
    private int historizationType;
    private float max;
    private float min;
    private int sampleNumber;
    private String stringValue;
    private float value;
    private boolean virtual;
    private long when;

    /**
     * Maps a unit string to a consumption unit; each constant holds the exact text it matches.
     */
    public enum ConsumtionUnitType {
        unknown(""),
        abs("core:AbsoluteValue"),
        wh("core:ElectricalEnergyInWh"),
        kwh("core:ElectricalEnergyInkWh"),
        mwh("core:ElectricalEnergyInMWh");
        
        private String value;

        private ConsumtionUnitType(String value) {
            this.value = value;
        }

        /**
         * Matching ignores case; null or any unmatched text gives unknown.
         */
        public static ConsumtionUnitType fromString(String value) {
            if (value != null) {
                for (ConsumtionUnitType c : values()) {
                    if (value.equalsIgnoreCase(c.value)) {
                        return c;
                    }
                }
            }
            return unknown;
        }
    }

    /**
     * A null object leaves value, min, max and sampleNumber at 0, and leaves the unit and
     * stringValue null. The unit argument is stored only when data is present.
     */
    public DeviceStateHistoryValue(JSONObject data, String unit) {
        this.sampleNumber = 0;
        this.value = 0.0f;
        this.min = 0.0f;
        this.max = 0.0f;
        if (data == null) {
            return;
        }
        this.deviceUnit = unit;
        // optString returns "" rather than null for a missing key, so the equals checks below
        // cannot throw.
        this.stringValue = data.optString("value");
        this.virtual = data.optBoolean("virtual");
        this.when = data.optLong("when");
        JSONArray values = data.optJSONArray("values");
        // The array form wins whenever it has at least one element. {"values":[12.5,13]} gives
        // value 12.5, and only its first element is used.
        if (values == null || values.length() <= 0) {
            if (this.stringValue.equals("alarm") || this.stringValue.equals("noAlarm")) {
                // alarm states carry their duration, noAlarm has none
                if (this.stringValue.equals("alarm")) {
                    this.value = (float) data.optDouble("duration");
                } else {
                    this.value = 0.0f;
                }
            } else {
                // optDouble yields NaN when "value" is missing or not numeric, so value becomes
                // NaN rather than 0.
                this.value = (float) data.optDouble("value");
            }
        } else {
            this.value = (float) values.optDouble(0);
        }
        JSONArray minValues = data.optJSONArray("minValues");
        if (minValues == null || minValues.length() <= 0) {
            // Same rule as for value: a missing "min" or "max" yields NaN.
            this.min = (float) data.optDouble("min");
        } else {
            this.min = (float) minValues.optDouble(0);
        }
        JSONArray maxValues = data.optJSONArray("maxValues");
        if (maxValues == null || maxValues.length() <= 0) {
            this.max = (float) data.optDouble("max");
        } else {
            this.max = (float) maxValues.optDouble(0);
        }
        JSONArray samples = data.optJSONArray("samples");
        // sampleNumber stays 0 unless a non-empty "samples" array is present.
        if (samples != null && samples.length() > 0) {
            this.sampleNumber = samples.optInt(0);
        }
    }

    /**
     * A null argument gives the same zero defaults as the JSON constructor with null data.
     */
    public DeviceStateHistoryValue(DeviceStateHistoryValue other) {
        this.sampleNumber = 0;
        this.value = 0.0f;
        this.min = 0.0f;
        this.max = 0.0f;
        if (other != null) {
            this.deviceUnit = other.getDeviceUnit();
            this.value = other.getValue();
            this.min = other.getMin();
            this.max = other.getMax();
            this.stringValue = other.getStringValue();
            this.sampleNumber = other.getSampleNumber();
            this.virtual = other.isVirtual();
            this.when = other.getWhen();
        }
    }

    public ConsumtionUnitType getConsumtionType() {
        return ConsumtionUnitType.fromString(this.deviceUnit);
    }

    public EPOSDevicesStates.TemperatureMeasuredType getTemperatureType() {
        return EPOSDevicesStates.TemperatureMeasuredType.fromString(this.deviceUnit);
    }

    /**
     * Orders by timestamp ascending without subtraction, so large long values cannot overflow. For
     * example, when 100 against 200 gives -1, so the older sample sorts first.
     */
    public int compareTo(DeviceStateHistoryValue another) {
        long val = another.getWhen();
        long otherVal = getWhen();
        if (val > otherVal) {
            return -1;
        }
        return val == otherVal ? 0 : 1;
    }

    public int getHourOfWhen() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.when);
        // Calendar field 11 is HOUR_OF_DAY, read in the device's default time zone.
        return cal.get(11);
    }

    public int getDayOfMonthFromWhen() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.when);
        // Field 5 is DAY_OF_MONTH, starting at 1.
        return cal.get(5);
    }

    public int getMonthFromWhen() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this.when);
        // Field 2 is MONTH, which is zero-based, so January returns 0.
        return cal.get(2);
    }

    public String toString() {
        return "{" + "value:" + this.value + ", min: " + this.min + ", max: " + this.max + ", stringValue: " + this.stringValue + "}";
    }

    public String getDeviceUnit() {
        return this.deviceUnit;
    }

    public int getHistorizationType() {
        return this.historizationType;
    }

    public float getMax() {
        return this.max;
    }

    public float getMin() {
        return this.min;
    }

    public int getSampleNumber() {
        return this.sampleNumber;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    public float getValue() {
        return this.value;
    }

    public long getWhen() {
        return this.when;
    }

    public boolean isVirtual() {
        return this.virtual;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    public void setHistorizationType(int historizationType) {
        this.historizationType = historizationType;
    }

    public void setSampleNumber(int sampleNumber) {
        this.sampleNumber = sampleNumber;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setWhen(long when) {
        this.when = when;
    }
}
