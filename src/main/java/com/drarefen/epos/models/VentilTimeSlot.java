/*
 * Time slot that also carries a ventilation program mode, and serializes to JSON as just its start
 * time and that mode's value.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.parsers.JSONTimeProgramForVentilationParser.VentilProgramMode;

import org.json.JSONException;
import org.json.JSONObject;

public class VentilTimeSlot extends TimeSlot {

	private VentilProgramMode mVentilProgMode;

	public VentilTimeSlot(int startHour, int startMinute, int endHour, int endMinute) {
		super(startHour, startMinute, endHour, endMinute);
		// The mode is left null here, and toVentilJsonObject calls getValue on it, so a mode must
		// be set before serializing.
		mVentilProgMode = null;
	}
	
	public VentilTimeSlot(int startH, int startM, int endH, int endM, VentilProgramMode ventilProgMode){
		// The mode's value is also passed to the TimeSlot constructor, so a null mode throws
		// NullPointerException here.
		super(startH, startM, endH, endM, ventilProgMode.getValue(), "");
		
		mVentilProgMode = ventilProgMode;
	}

	public VentilTimeSlot() {
		mVentilProgMode = null;
	}

	public VentilProgramMode getVentilProgramMode() {
		return mVentilProgMode;
	}

	public void setVentilProgramMode(VentilProgramMode ventilProgramMode) {
		this.mVentilProgMode = ventilProgramMode;
	}
	
	public JSONObject toVentilJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("start", valueToString(mStartHour) + ":" + valueToString(mStartMinute));
		jsonObject.put("mode", mVentilProgMode.getValue());
	
		return jsonObject;
	}

}
