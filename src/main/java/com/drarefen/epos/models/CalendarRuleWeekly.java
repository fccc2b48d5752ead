package com.drarefen.epos.models;

import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Weekly calendar rule. parsedDayMask holds the raw day bits. dayMask is derived from it and names
 * a single day, all days, or Unknow for any other combination.
 */
public class CalendarRuleWeekly extends CalendarRule {

	/**
	 * One bit per day, from Monday = 1 up to Sunday = 64. The day ranks used with it follow
	 * Calendar.DAY_OF_WEEK numbering: Sunday = 1, Monday = 2 through Saturday = 7.
	 */
	public enum DayMask {

		/**
		 * Unknow day, because the mask has not been parsed
		 */
		Unknow(0),
		/**
		 * 0000 0001
		 */
		Monday(1),
		/**
		 * 0000 0010
		 */
		Tuesday(2),
		/**
		 * 0000 0100
		 */
		Wednesday(4),
		/**
		 * 0000 1000
		 */
		Thursday(8),
		/**
		 * 0001 0000
		 */
		Friday(16),
		/**
		 * 0010 0000
		 */
		Saturday(32),
		/**
		 * 0100 0000
		 */
		Sunday(64),
		/**
		 * 0111 1111
		 */
		AllDays(127);

		/**
		 * Returns a list of days containing all the days set into the mask parsed 
		 * in parameters.
		 * 
		 * @param mask The DayMask to translate. It might contains more than one CalendarDay
		 * @return the list of Calendar days
		 */
		public static List<Integer> getDaysListFromParsedMask(int mask) {
			// Days are checked Monday first and Sunday last, so the list is not sorted by rank.
			// For example, mask 65 (Monday + Sunday) gives [2, 1]. Mask 0 gives an empty list, and
			// bits above 64 are ignored.
			List<Integer> weeklyCalendarDay = new ArrayList<Integer>();
			if (DayMask.Monday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(2);
			}

			if (DayMask.Tuesday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(3);
			}

			if (DayMask.Wednesday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(4);
			}

			if (DayMask.Thursday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(5);
			}

			if (DayMask.Friday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(6);
			}

			if (DayMask.Saturday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(7);
			}

			if (DayMask.Sunday.maskContainsDay(mask)) {
				weeklyCalendarDay.add(1);
			}

			return weeklyCalendarDay;
		}

		/**
		 * Returns a DayMask list containing all the days set into the mask parsed 
		 * in parameters.
		 * 
		 * @param mask The DayMask to translate. It might contains more than one CalendarDay
		 * @return the list of DayMask
		 */
		public static List<DayMask> getDayMaskListFromParsedMask(int mask) {
			// Returns only single-day constants, never Unknow or AllDays. Mask 127 gives all seven
			// days.
			List<DayMask> dayMasks = new ArrayList<DayMask>();
			if (DayMask.Monday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Monday);
			}

			if (DayMask.Tuesday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Tuesday);
			}

			if (DayMask.Wednesday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Wednesday);
			}

			if (DayMask.Thursday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Thursday);
			}

			if (DayMask.Friday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Friday);
			}

			if (DayMask.Saturday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Saturday);
			}

			if (DayMask.Sunday.maskContainsDay(mask)) {
				dayMasks.add(DayMask.Sunday);
			}

			return dayMasks;
		}

		/**
		 * Translates a list of CalendarDay days into an integer 
		 * containing all the days.
		 * 
		 * @param weeklyCalendarDayList The list to translate as an integer value
		 * @return the translated integer value
		 */
		public static int fromCalendarDayList(List<Integer> weeklyCalendarDayList) {
			// Duplicate ranks are harmless because of the OR. For example, [2, 4] gives 1 | 4 = 5.
			// A rank outside 1..7 sets the Sunday bit (see fromCalendarDay).
			int dayMask = 0;
			for (int currentWeeklyDay : weeklyCalendarDayList) {
				dayMask |= DayMask.fromCalendarDay(currentWeeklyDay).getValue();
			}
			return dayMask;
		}

		/**
		 * Does mask contain the day parsed in parameter?
		 * 
		 * @param day The CalendarDay to check.
		 * @param mask The DayMask to check into
		 * @return true is mask contains day.
		 */
		@Deprecated
		public static boolean maskContainsDay(DayMask day, int mask) {
			// Unknow has value 0, so this is true for every mask.
			return (mask & day.getValue()) == day.getValue();
		}

		/**
		 * Does mask contain the day parsed in parameter?
		 * 
		 * @param mask The DayMask to check into
		 * @param day The CalendarDay to check.
		 * 
		 * @return true is mask contains day.
		 */
		@Deprecated
		public static boolean parsedMaskContainsDay(int mask, DayMask day) {
			return (mask & day.getValue()) == day.getValue();
		}

		/**
		 * Maps a Calendar day rank to its single-day mask.
		 */
		public static DayMask fromCalendarDay(int rank) {
			switch (rank) {
				case 2:
					return Monday;
				case 3:
					return Tuesday;
				case 4:
					return Wednesday;
				case 5:
					return Thursday;
				case 6:
					return Friday;
				case 7:
					return Saturday;
				case 1:
					return Sunday;
			}
			// Any rank outside 1..7 falls back to Sunday, not Unknow.
			return Sunday;
		}

		/**
		 * Convert an integer to a DayMask
		 * 
		 * @param dayMask
		 * @return the converted DayMask, default is Unknow
		 */
		public static CalendarRuleWeekly.DayMask fromInteger(int dayMask) {
			// Only exact single-day values and 127 are mapped. Combinations such as 3 (Monday +
			// Tuesday) give Unknow, which is why the raw int is kept alongside.
			switch (dayMask) {
				case 1:
					return Monday;
				case 2:
					return Tuesday;
				case 4:
					return Wednesday;
				case 8:
					return Thursday;
				case 16:
					return Friday;
				case 32:
					return Saturday;
				case 64:
					return Sunday;
				case 127:
					return AllDays;
			}

			return Unknow;
		}

		/**
		 * @param mask The DayMask to translate. It might contains more than one CalendarDay
		 * @return A list of Calendar days, empty if mask is null
		 */
		@Deprecated
		public static List<Integer> weekCalendarDayfromDayMask(DayMask mask) {
			// AllDays gives all seven ranks, and Unknow gives an empty list.
			List<Integer> weeklyCalendarDay = new ArrayList<Integer>();

			if (mask == null) {
				return weeklyCalendarDay;
			}

			if (DayMask.Monday.getValue() == (mask.getValue() & DayMask.Monday.getValue())) {
				weeklyCalendarDay.add(2);
			}

			if (DayMask.Tuesday.getValue() == (mask.getValue() & DayMask.Tuesday.getValue())) {
				weeklyCalendarDay.add(3);
			}

			if (DayMask.Wednesday.getValue() == (mask.getValue() & DayMask.Wednesday.getValue())) {
				weeklyCalendarDay.add(4);
			}

			if (DayMask.Thursday.getValue() == (mask.getValue() & DayMask.Thursday.getValue())) {
				weeklyCalendarDay.add(5);
			}

			if (DayMask.Friday.getValue() == (mask.getValue() & DayMask.Friday.getValue())) {
				weeklyCalendarDay.add(6);
			}

			if (DayMask.Saturday.getValue() == (mask.getValue() & DayMask.Saturday.getValue())) {
				weeklyCalendarDay.add(7);
			}

			if (DayMask.Sunday.getValue() == (mask.getValue() & DayMask.Sunday.getValue())) {
				weeklyCalendarDay.add(1);
			}

			return weeklyCalendarDay;
		}

		/**
		 *
		 * @return A list of Calendar days
		 */
		public List<Integer> weekCalendarDayfromDayMask() {
			// Uses this constant's own bits. For example, AllDays gives [2, 3, 4, 5, 6, 7, 1].
			List<Integer> weeklyCalendarDay = new ArrayList<Integer>();

			if (DayMask.Monday.getValue() == (Monday.getValue() & id)) {
				weeklyCalendarDay.add(2);
			}

			if (DayMask.Tuesday.getValue() == (Tuesday.getValue() & id)) {
				weeklyCalendarDay.add(3);
			}

			if (DayMask.Wednesday.getValue() == (Wednesday.getValue() & id)) {
				weeklyCalendarDay.add(4);
			}

			if (DayMask.Thursday.getValue() == (Thursday.getValue() & id)) {
				weeklyCalendarDay.add(5);
			}

			if (DayMask.Friday.getValue() == (Friday.getValue() & id)) {
				weeklyCalendarDay.add(6);
			}

			if (DayMask.Saturday.getValue() == (Saturday.getValue() & id)) {
				weeklyCalendarDay.add(7);
			}

			if (DayMask.Sunday.getValue() == (Sunday.getValue() & id)) {
				weeklyCalendarDay.add(1);
			}

			return weeklyCalendarDay;
		}

		/**
		 * The mask value
		 */
		private final int id;

		/**
		 * Creates a instance
		 * 
		 * @param id The mask value
		 */
		private DayMask(int id) {
			this.id = id;
		}

		/**
		 * Returns the mask value
		 * 
		 * @return the mask value
		 */
		public int getValue() {
			return this.id;
		}

		/**
		 * Does this day contains the parsed day?
		 * 
		 * @param mask day mask to test
		 * @return true if contains
		 */
		public boolean maskContainsDay(int mask) {
			// True for any mask when id is 0 (Unknow). For AllDays, true only when all seven bits
			// are set.
			return (mask & id) == id;
		}
	}

	/**
	 * Weekly days bitmask.
	 * Use a {@link DayMask} to check into it
	 * @see DayMask#maskContainsDay(int mask)
	 */
	protected int parsedDayMask;
	/**
	 * Kept in step with parsedDayMask through fromInteger by every mutator except setDayMask.
	 */
	protected DayMask dayMask;

	/**
	 * Creates a CalendarRuleWeekly object from a sdk json representation object.
	 * Does nothing if jsonResponse is null.
	 *
	 * @param jsonResponse the sdk json representation of {@see CalendarRuleWeekly}
	 */
	public CalendarRuleWeekly(JSONObject jsonResponse) {
		super(jsonResponse);
		if (jsonResponse == null) {
			return;
		}

		// A missing "dayMask" key gives 0, which maps to Unknow.
		parsedDayMask = jsonResponse.optInt("dayMask");
		dayMask = DayMask.fromInteger(parsedDayMask);
	}

	/**
	 * Creates a nw instance
	 */
	public CalendarRuleWeekly() {
	}

	/**
	 * Creates a new instance
	 *
	 * @param rank
	 * @param parsedDayMask
	 */
	public CalendarRuleWeekly(int rank, CalendarRuleWeekly.DayMask parsedDayMask) {
		// mIsCopy must be set before any setter is called, or the setter throws.
		this.mIsCopy = true;
		CalendarRuleManager.getInstance().setDefaultCalendarRuleWeeklyForYearAndDayMask(rank, parsedDayMask, this);
	}

	/**
	 * Creates a new instance
	 *
	 * @param day The CalendarDay to insert
	 * @param synchronizedCalendarDayOid
	 */
	public CalendarRuleWeekly(DayMask day, String synchronizedCalendarDayOid) {
		this.mIsCopy = true;
		// setParsedDayMask overwrites dayMask, so setDayMask must come after it for the given day
		// to stick.
		this.setParsedDayMask(CalendarRule.DISABLED);
		this.setDayMask(day);
		this.setCalendarDayOid(synchronizedCalendarDayOid);
	}

	/**
	 * Creates a new instance
	 *
	 * @param respectiveWeeklyCalendarDayMaskValue
	 * @param localCalendarDay The CalendarDay to insert
	 */
	public CalendarRuleWeekly(int respectiveWeeklyCalendarDayMaskValue, CalendarDay localCalendarDay) {
		this.mIsCopy = true;
		this.setParsedDayMask(respectiveWeeklyCalendarDayMaskValue);
		this.setLocalCalendarDay(localCalendarDay);
	}

	/**
	 * Creates a new instance
	 *
	 * @param rank
	 * @param parsedDayMask
	 */
	public CalendarRuleWeekly(int rank, String parsedDayMask) {
		this.mIsCopy = true;
		// setDayMask(Unknow) runs last, so the JSON always writes the raw int, even when it is a
		// single day.
		this.setParsedDayMask(rank);
		this.setDayMask(DayMask.Unknow);
		this.setCalendarDayOid(parsedDayMask);
	}

	/**
	 * Give the additional parameters for the json
	 * 
	 * @return the additional parameters
	 */
	@Override
	protected String getJSONAdditionalParameter() {
		// With Unknow, the raw combination is written. Otherwise the enum value is written, which
		// can differ from parsedDayMask after setDayMask.
		if (dayMask == DayMask.Unknow) {
			return JSONUtils.formatParam("dayMask", parsedDayMask, false);
		}
		return JSONUtils.formatParam("dayMask", dayMask.getValue(), false);
	}

	/**
	 * Sets the dayMasks
	 * 
	 * @param dayMask
	 */
	public void setDayMask(DayMask dayMask) {
		// Only instances flagged as copies can be changed through setters. Instances built from
		// JSON throw here.
		if (!this.mIsCopy) {
			throw new IllegalStateException(CalendarRuleWeekly.sExceptionMessage);
		}

		this.dayMask = dayMask;
	}

	/**
	 * Sets the parsed dayMasks
	 *
	 * @param parsedDayMask
	 */
	public void setParsedDayMask(int parsedDayMask) {
		if (!this.mIsCopy) {
			throw new IllegalStateException(CalendarRuleWeekly.sExceptionMessage);
		}

		this.parsedDayMask = parsedDayMask;
		dayMask = DayMask.fromInteger(parsedDayMask);
	}

	/**
	 * Adds a day
	 * 
	 * @param dayMask
	 */
	public void addDay(DayMask dayMask) {
		// Adding an already present day, or Unknow, changes nothing. For example, mask 1 plus
		// Tuesday gives 3, and dayMask then becomes Unknow.
		parsedDayMask |= dayMask.getValue();
		this.dayMask = DayMask.fromInteger(parsedDayMask);
	}

	/**
	 * Remove days
	 * 
	 * @param daysToRemove
	 */
	public void removeDays(List<Integer> daysToRemove) {
		for (int day : daysToRemove) {
			if (DayMask.fromCalendarDay(day).maskContainsDay(parsedDayMask)) {
				// The XOR runs only after the contains check, so it can only clear a bit. Without
				// the check it would set a missing day. A rank outside 1..7 removes Sunday.
				parsedDayMask ^= DayMask.fromCalendarDay(day).getValue();
				this.dayMask = DayMask.fromInteger(parsedDayMask);
			}
		}
	}

	/**
	 * Add days
	 * 
	 * @param daysToAdd
	 */
	public void addDays(List<Integer> daysToAdd) {
		for (int day : daysToAdd) {
			// A rank outside 1..7 adds Sunday.
			addDay(DayMask.fromCalendarDay(day));
		}
	}

	/**
	 * Remove a day
	 * 
	 * @param dayMask
	 */
	public void removeDay(DayMask dayMask) {
		// For AllDays, bits are cleared only when all seven are set. Unknow (0) is a no-op.
		if (dayMask.maskContainsDay(parsedDayMask)) {
			parsedDayMask ^= dayMask.getValue();
			this.dayMask = DayMask.fromInteger(parsedDayMask);
		}
	}

	/**
	 * Remove days
	 * 
	 * @param parsedWeeklyCalendarDayMasks
	 */
	public void removeDays(int parsedWeeklyCalendarDayMasks) {
		// For example, removing mask 3 from mask 7 leaves 4, and dayMask becomes Wednesday.
		for (int day : DayMask.getDaysListFromParsedMask(parsedWeeklyCalendarDayMasks)) {
			if (DayMask.fromCalendarDay(day).maskContainsDay(parsedDayMask)) {
				parsedDayMask ^= DayMask.fromCalendarDay(day).getValue();
				this.dayMask = DayMask.fromInteger(parsedDayMask);
			}
		}
	}

	/**
	 * Check the existence of a day in this mask
	 * 
	 * @param dayMask
	 * @return true if the day is in this mask
	 */
	public boolean containsDay(DayMask dayMask) {
		// Always true for Unknow.
		return dayMask.maskContainsDay(parsedDayMask);
	}

	public DayMask getDayMask() {
		return dayMask;
	}
	
	/**
	 * 
	 * @return json name
	 */
	@Override
	protected String getJSONName() {
		return "weeklyCalendarRule";
	}

	public int getParsedDayMask() {
		return parsedDayMask;
	}

	public boolean hasEmptyParsedDayMask() {
		// True both when no day is set and when the JSON lacked the field.
		return parsedDayMask == 0;
	}
}
