package com.drarefen.epos.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scheduled command parsed from JSON. The field defaults apply when the JSON is null.
 */
public class CommandSchedule {

	private boolean enabled = false;

	private String label = "";

	private List<CommandParameter> parameters = new ArrayList<CommandParameter>();

	private List<CommandScheduleWeeklyTime> scheduleTimes = new ArrayList<CommandScheduleWeeklyTime>();

	public CommandSchedule(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}

		enabled = jsonObject.optBoolean("enabled");
		label = jsonObject.optString("label");
		parameters = getParameters(jsonObject);
		scheduleTimes = getScheduleTimes(jsonObject);
	}

	private List<CommandScheduleWeeklyTime> getScheduleTimes(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("scheduleTimes");
		if (jsonArray == null) {
			// A missing "scheduleTimes" key leaves the list null rather than empty.
			// weeklyTimeScheduleForDate checks for this.
			return null;
		}
		List<CommandScheduleWeeklyTime> result = new ArrayList<CommandScheduleWeeklyTime>();
		JSONObject weeklyTimeJSONObject = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			weeklyTimeJSONObject = jsonArray.optJSONObject(i).optJSONObject("weeklyTime");
			// Entries without a "weeklyTime" object are skipped.
			if (weeklyTimeJSONObject != null) {
				result.add(new CommandScheduleWeeklyTime(weeklyTimeJSONObject));
			}
		}

		return result;
	}

	private List<CommandParameter> getParameters(JSONObject jsonObject) {
		List<CommandParameter> result = new ArrayList<CommandParameter>();
		JSONArray jsonArray = jsonObject.optJSONArray("parameters");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every parameter is typed STRING whatever its content, so toJSON quotes it.
				result.add(new CommandParameter(jsonArray.optString(i), CommandParameter.Type.STRING));
			}
		}

		return result;
	}

	/**
	 * Finds the schedule time that occurred most recently before the given date,
	 * looking at the same day of week and at the previous day of week.
	 * A time elapsed on the same day takes precedence over any time of the previous day.
	 *
	 * @param start
	 * @return WeeklyTimeSchedule that has occurred at the moment in parameter or null if no date was found.
	 */
	public CommandScheduleWeeklyTime weeklyTimeScheduleForDate(Date start) {
		CommandScheduleWeeklyTime vWeeklyTimeScheduleFound = null;
		Calendar aTestCal = Calendar.getInstance();
		aTestCal.setTime(start);
		// Minutes since midnight. For example, 14:30 gives 870.
		int aTestTime = aTestCal.get(Calendar.HOUR_OF_DAY) * 60 + aTestCal.get(Calendar.MINUTE);
		int aTestCalendarDayRank = aTestCal.get(Calendar.DAY_OF_WEEK);
		// Previous-day entries are measured on a scale extended by one day. For example, 870 +
		// 1440 = 2310, so a previous-day entry at 23:00 (1380) lies 930 minutes back.
		int aTestTimeFromPreviousDay = aTestTime + 60 * 24;

		if (scheduleTimes != null) {
			// previous day times are ignored once a time is found on the same day
			boolean previousDayAllowed = true;
			boolean foundOnPreviousDay = false;
			// -1 while nothing is found
			int minTimePositiveDiff = -1;

			for ( CommandScheduleWeeklyTime weeklyTimeSchedule : scheduleTimes) {
				// Calendar numbers Sunday as 1, so the day before rank 1 is Saturday, rank 7.
				// Entries on any other day are never matched.
				int aPreviousCalendarDay = (aTestCalendarDayRank - 1 == 0) ? 7 : aTestCalendarDayRank - 1;
				int vWeeklyScheduleTestTime;
				if (weeklyTimeSchedule.getDayRank() == aTestCalendarDayRank) {
					vWeeklyScheduleTestTime = aTestTime - weeklyTimeSchedule.getMinuteOfDay();
					// A diff of 0 or less means the time has not yet passed or is exactly now. A
					// same-day time replaces a previous-day best even when its diff is larger.
					if (vWeeklyScheduleTestTime <= 0
							|| (minTimePositiveDiff != -1 && vWeeklyScheduleTestTime >= minTimePositiveDiff && !foundOnPreviousDay)) {
						continue;
					}
					previousDayAllowed = false;
					foundOnPreviousDay = false;
				} else {
					// Once a same-day time has been found, previous-day entries are skipped.
					if (weeklyTimeSchedule.getDayRank() != aPreviousCalendarDay || !previousDayAllowed) {
						continue;
					}
					vWeeklyScheduleTestTime = aTestTimeFromPreviousDay - weeklyTimeSchedule.getMinuteOfDay();
					if (vWeeklyScheduleTestTime <= 0
							|| (minTimePositiveDiff != -1 && vWeeklyScheduleTestTime >= minTimePositiveDiff)) {
						continue;
					}
					foundOnPreviousDay = true;
				}
				// The smallest positive diff is the most recent elapsed time.
				minTimePositiveDiff = vWeeklyScheduleTestTime;
				vWeeklyTimeScheduleFound = weeklyTimeSchedule;
			}

		}

		return vWeeklyTimeScheduleFound;
	}

	/**
	 * @return label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @return parameters
	 */
	public List<CommandParameter> getParameters() {
		return this.parameters;
	}

	/**
	 * @return schedules
	 */
	public List<CommandScheduleWeeklyTime> getScheduleTimes() {
		return this.scheduleTimes;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setParameters(List<CommandParameter> parameters) {
		this.parameters = parameters;
	}

	public void setScheduleTimes(List<CommandScheduleWeeklyTime> scheduleTimes) {
		this.scheduleTimes = scheduleTimes;
	}
}
