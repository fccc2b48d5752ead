/*
 * Holds a stacked history series for one named state: the values, stack level names, device
 * counts, unit and historization method. Instances are built by the static fromJSON factory, which
 * fills the fields through the setters. compareTo orders instances by state name.
 */
package com.drarefen.epos.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StackedHistoryValues implements Comparable<StackedHistoryValues> {
	private List<EPStackedHistoryValue> values;

	private int[] deviceCounts;

	private String deviceUnit;

	private int historizationMethod;

	private String[] stackLevels;

	private String stateName;

	/**
	 * json must be non-null. Each array field stays null when its key is missing, and stackLevels
	 * and deviceCounts also stay null for an empty array. Because optString returns "" for a
	 * missing key, stateName and deviceUnit are never null after this factory runs.
	 */
	public static StackedHistoryValues fromJSON(JSONObject json) {
		StackedHistoryValues s = new StackedHistoryValues();
		JSONArray stackedHistoryValues = json
				.optJSONArray("stackedHistoryValues");
		if (stackedHistoryValues != null) {
			List<EPStackedHistoryValue> l = new ArrayList<EPStackedHistoryValue>();
			for (int i = 0; i < stackedHistoryValues.length(); i++) {
				JSONObject t = stackedHistoryValues.optJSONObject(i);
				if (t != null) {
					l.add(new EPStackedHistoryValue(t));
				}
			}
			// Sorted by EPStackedHistoryValue's natural order. Array entries that are not objects
			// are skipped before sorting.
			Collections.sort(l);
			s.setValues(l);
		}
		JSONArray jStackLevels = json.optJSONArray("stackLevels");
		if (jStackLevels != null && jStackLevels.length() > 0) {
			String[] stackLevels = new String[jStackLevels.length()];
			for (int i = 0; i < jStackLevels.length(); i++) {
				// optString converts non-string entries to their text form and gives "" for null
				// entries, so the array always has the same length as the JSON array.
				stackLevels[i] = jStackLevels.optString(i);
			}
			s.setStackLevels(stackLevels);
		}
		JSONArray jDeviceCounts = json.optJSONArray("deviceCounts");
		if (jDeviceCounts != null && jDeviceCounts.length() > 0) {
			int[] deviceCounts = new int[jDeviceCounts.length()];
			for (int i = 0; i < jDeviceCounts.length(); i++) {
				// Entries that cannot be read as numbers become 0.
				deviceCounts[i] = jDeviceCounts.optInt(i);
			}
			s.setDeviceCounts(deviceCounts);
		}
		s.setHistorizationMethod(json.optInt("historizationMethod"));
		s.setStateName(json.optString("stateName"));
		s.setDeviceUnit(json.optString("deviceUnit"));
		return s;
	}

	public int[] getDeviceCounts() {
		return deviceCounts;
	}

	public String getDeviceUnit() {
		return deviceUnit;
	}

	public int getHistorizationMethod() {
		return historizationMethod;
	}

	public String[] getStackLevels() {
		return stackLevels;
	}

	public String getStateName() {
		return stateName;
	}

	public List<EPStackedHistoryValue> getValues() {
		return values;
	}

	public void setDeviceCounts(int[] deviceCounts) {
		this.deviceCounts = deviceCounts;
	}

	public void setDeviceUnit(String deviceUnit) {
		this.deviceUnit = deviceUnit;
	}

	public void setHistorizationMethod(int historizationMethod) {
		this.historizationMethod = historizationMethod;
	}

	public void setStackLevels(String[] stackLevels) {
		this.stackLevels = stackLevels;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setValues(List<EPStackedHistoryValue> values) {
		this.values = values;
	}

	/**
	 * Case-sensitive lexicographic order on stateName. Both instances need a non-null stateName,
	 * which fromJSON guarantees; an instance whose stateName was never set throws here.
	 */
	@Override
	public int compareTo(StackedHistoryValues another) {
		return this.getStateName().compareTo(another.getStateName());
	}

}
