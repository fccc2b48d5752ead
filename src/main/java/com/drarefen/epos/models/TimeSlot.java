/*
 * Represents a time range within a day as separate start and stop hours and minutes, plus an
 * active flag, a label, a description and a program mode. It converts the range to Calendar
 * objects and to JSON in three shapes, with numbers formatted as zero-padded strings. It also
 * provides duration arithmetic, a 30-minute step for the stop time, and a fixed sample list of
 * slots. No method checks that values fall inside 0-23 or 0-59, or that stop comes after start.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.parsers.JSONTimeProgramParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlot {

	// ----------------- Attributs ----------------

	protected boolean mIsActive;
	protected int mStartMinute;
	protected int mStartHour;
	protected int mStopMinute;
	protected int mStopHour;
	protected String label = "";
	protected String desc = "";
	protected JSONTimeProgramParser.AutoProgramMode mAutoProgramMode;

	// ----------------- Constructeurs ----------------

	public TimeSlot() {
		// A default slot runs from 00:00 to 00:00, so it lasts 0 minutes and isEmpty() reports
		// true.
		mStartHour = mStartMinute = mStopHour = mStopMinute = 0;
	}

	/**
	 * Uses a 30-minute threshold: a slot shorter than half an hour counts as empty.
	 */
	public boolean isEmpty() {
		return isEmpty(30);
	}

	public TimeSlot(int startHour, int startMinute, int stopHour, int stopMinute) {
		mStartMinute = startMinute;
		mStartHour = startHour;
		mStopMinute = stopMinute;
		mStopHour = stopHour;
	}

	public TimeSlot(int startHour, int startMinute, int stopHour,
			int stopMinute, String label, String desc) {
		mStartMinute = startMinute;
		mStartHour = startHour;
		mStopMinute = stopMinute;

		mStopHour = stopHour;

		this.label = label;
		this.desc = desc;
	}

	// ----------------- Méthodes publiques ----------------

	public void setLabel(String label) {
		// Capitalizes the first character using the default locale, so "morning" becomes
		// "Morning". An empty string leaves the current label unchanged, and a null argument
		// throws.
		if (!label.isEmpty())
			this.label = label.substring(0, 1).toUpperCase(Locale.getDefault()) + label.substring(1);
	}

	public void setDescription(String description) {
		if (!description.isEmpty())
			this.desc = description.substring(0, 1).toUpperCase(Locale.getDefault())
					+ description.substring(1);

	}

	/**
	 * Pads single digits with a leading zero: 5 becomes "05" and 12 stays "12".
	 */
	public String valueToString(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Keeps today's date and the current seconds and milliseconds, replacing only the hour and
	 * minute. Calendar is lenient by default, so an hour of 24 rolls over to midnight the next
	 * day.
	 */
	public Calendar getStartCalendar() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, mStartHour);
		c.set(Calendar.MINUTE, mStartMinute);
		return c;
	}

	public Calendar getStopCalendar() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, mStopHour);
		c.set(Calendar.MINUTE, mStopMinute);
		return c;
	}

	/**
	 * Hours and minutes are written as padded strings rather than numbers: "on" holds the start,
	 * "off" holds the stop, and "active" holds the flag.
	 */
	public JSONObject toTimeSwitchJsonObject() throws JSONException {
		JSONObject timeSlotObject = new JSONObject();
		JSONObject startTime = new JSONObject();
		startTime.put("minute", valueToString(mStartMinute));
		startTime.put("hour", valueToString(mStartHour));
		JSONObject stopTime = new JSONObject();
		stopTime.put("minute", valueToString(mStopMinute));
		stopTime.put("hour", valueToString(mStopHour));
		timeSlotObject.put("off", stopTime);
		timeSlotObject.put("on", startTime);
		timeSlotObject.put("active", mIsActive);
		return timeSlotObject;
	}

	/**
	 * Writes "HH:MM" strings; for example, 7:05 to 9:30 gives "07:05" and "09:30".
	 */
	public JSONObject toI2GJsonObject() throws JSONException {
		JSONObject timeSlotObject = new JSONObject();
		timeSlotObject.put("start", valueToString(mStartHour) + ":"
				+ valueToString(mStartMinute));
		timeSlotObject.put("end", valueToString(mStopHour) + ":"
				+ valueToString(mStopMinute));
		return timeSlotObject;
	}

	/**
	 * Ignores the slot's own times, so start and end are both the same "day:mode" text.
	 */
	public JSONObject toCustomJsonObject(String day, String mode) throws JSONException {
		JSONObject timeSlotObject = new JSONObject();
		timeSlotObject.put("start", day + ":" + mode);
		timeSlotObject.put("end", day + ":" + mode);
		return timeSlotObject;
	}

	/**
	 * Returns two active sample slots, 01:20 to 04:40 and 17:50 to 21:10.
	 */
	public static List<TimeSlot> generateTimeSlots() {
		List<TimeSlot> timeSlotList = new ArrayList<TimeSlot>();
		TimeSlot one = new TimeSlot();
		one.setStartHour(1);
		one.setStartMinute(20);
		one.setStopHour(4);
		one.setStopMinute(40);
		one.setActive(true);
		TimeSlot two = new TimeSlot();
		two.setStartHour(17);
		two.setStartMinute(50);
		two.setStopHour(21);
		two.setStopMinute(10);
		two.setActive(true);
		timeSlotList.add(one);
		timeSlotList.add(two);
		return timeSlotList;
	}

	// ----------------- Accesseurs ----------------

	public JSONTimeProgramParser.AutoProgramMode getAutoProgramMode() {
		return mAutoProgramMode;
	}

	public String getDescription() {
		return desc;
	}

	public String getLabel() {
		return label;
	}

	public int getStartHour() {
		return mStartHour;
	}

	public int getStartMinute() {
		return mStartMinute;
	}

	public int getStopHour() {
		return mStopHour;
	}

	public int getStopMinute() {
		return mStopMinute;
	}

	/**
	 * Example: 17:50 to 21:10 gives (21-17)*60 + (10-50) = 200. The result is negative when stop
	 * is earlier than start, because there is no wrap past midnight.
	 */
	public int getTotalMinutes() {
		return (mStopHour - mStartHour) * 60 + (mStopMinute - mStartMinute);
	}

	/**
	 * Advances the stop time by 30 minutes, but only when the stop minute is exactly 0 or 30. For
	 * example, 23:30 becomes 24:00, after which the hour guard stops any further growth.
	 */
	public void incremente() {
		if (mStopHour < 24) {
			if (mStopMinute == 0) {
				mStopMinute = 30;
			} else if (mStopMinute == 30) {
				mStopMinute = 0;
				mStopHour++;
			}
		}
	}

	public boolean isActive() {
		return mIsActive;
	}

	/**
	 * Compares only the start time and is strict: a start equal to h:m returns false.
	 */
	public boolean isAfter(int h, int m) {
		if (mStartHour > h) {

			return true;
		} else if (mStartHour == h) {

			if (mStartMinute > m)
				return true;
			else
				return false;

		} else
			return false;
	}

	/**
	 * Example: 01:20 to 01:40 gives 20, which is below 30, so the slot is empty. A stop time
	 * before the start gives a negative length, which also counts as empty.
	 */
	public boolean isEmpty(int minutes) {
		int start = mStartHour * 60 + mStartMinute;
		int stop = mStopHour * 60 + mStopMinute;
		int res = stop - start;
		return res < minutes;
	}

	// ----------------- Setters -------------------

	public void setActive(boolean active) {
		mIsActive = active;
	}

	public void setAutoProgramMode(JSONTimeProgramParser.AutoProgramMode autoProgramMode) {
		mAutoProgramMode = autoProgramMode;

	}

	public void setStartHour(int startHour) {
		mStartHour = startHour;
	}

	public void setStartMinute(int startMinute) {
		mStartMinute = startMinute;
	}

	public void setStopHour(int stopHour) {
		mStopHour = stopHour;
	}

	public void setStopMinute(int stopMinute) {
		mStopMinute = stopMinute;
	}

}
