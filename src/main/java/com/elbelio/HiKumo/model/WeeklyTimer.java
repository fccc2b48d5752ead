package com.elbelio.HiKumo.model;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Class which contains the cooling and heating schedules
 */
public class WeeklyTimer {

	/**
	 * Array containing the commands (/rules) for cooling mode for each day
	 */
	private SparseArray<TreeMap<Integer, WeeklyTimerRule>> cooling_commands_by_days = null;

	/**
	 * Array containing the commands (/rules) for heating mode for each day
	 */
	private SparseArray<TreeMap<Integer, WeeklyTimerRule>> heating_commands_by_days = null;

	/**
	 * Array which specifies, for each day, if the commands are for heating (true), or cooling
	 * (false)
	 */
	private SparseBooleanArray is_heating_by_day = null;

	/**
	 * Constructor
	 */
	public WeeklyTimer() {
		// Outer keys are day ranks. Inner TreeMaps are keyed by minutes since midnight, so rules
		// iterate in time order.
		this.cooling_commands_by_days = new SparseArray<>();
		this.heating_commands_by_days = new SparseArray<>();
		this.is_heating_by_day = new SparseBooleanArray();
	}

	/**
	 * Return the list of rule for cooling mode for a given day
	 * 
	 * @param day_rank
	 *            the given day
	 * @return the list of rules
	 */
	public TreeMap<Integer, WeeklyTimerRule> getCoolingRulesForDay(int day_rank) {
		// Null for a day that was never set.
		return this.cooling_commands_by_days.get(day_rank);
	}

	/**
	 * Returns the list of rule for heating mode for a given day
	 * 
	 * @param day_rank
	 *            the given day
	 * @return the list of rules
	 */
	public TreeMap<Integer, WeeklyTimerRule> getHeatingRulesForDay(int day_rank) {
		return this.heating_commands_by_days.get(day_rank);
	}

	/**
	 * Returns whether the commands of the given day are for heating
	 * 
	 * @param day_rank
	 *            the given day
	 * @return true for heating, false for cooling
	 */
	public boolean isHeatingForDay(int day_rank) {
		// False for a day that was never set, which reads as cooling.
		return this.is_heating_by_day.get(day_rank);
	}

	public void setCoolingRulesForDay(int day_rank, TreeMap<Integer, WeeklyTimerRule> value) {
		// Replaces the whole day and keeps the map reference, so later changes to it show here.
		this.cooling_commands_by_days.put(day_rank, value);
	}

	public void setHeatingRulesForDay(int day_rank, TreeMap<Integer, WeeklyTimerRule> value) {
		this.heating_commands_by_days.put(day_rank, value);
	}

	public void setIsHeatingForDay(int day_rank, boolean value) {
		this.is_heating_by_day.put(day_rank, value);
	}

	/**
	 * Returns a list of all the cooling rules
	 * 
	 * @return the list of rules
	 */
	public List<WeeklyTimerRule> getCoolingCommandToList() {
		List<WeeklyTimerRule> modified_commands = new ArrayList<>();
		// SparseArray keeps keys sorted, so the result runs by day rank (Sunday = 1 first), then
		// by time within a day.
		for (int i = 0; i < this.cooling_commands_by_days.size(); i++) {
			Integer dayRank = this.cooling_commands_by_days.keyAt(i);
			// get the object by the key.
			TreeMap<Integer, WeeklyTimerRule> cooling_rules = this.cooling_commands_by_days.get(dayRank);
			if (cooling_rules.keySet() != null) {
				for (Integer key : cooling_rules.keySet()) {
					modified_commands.add(cooling_rules.get(key));
				}
			}
		}
		return modified_commands;
	}

	/**
	 * Returns a list of all the heating rules
	 * 
	 * @return the list of rules
	 */
	public List<WeeklyTimerRule> getHeatingCommandToList() {
		List<WeeklyTimerRule> modified_commands = new ArrayList<>();
		// Same ordering as the cooling list: by day rank, then by time.
		for (int i = 0; i < this.heating_commands_by_days.size(); i++) {
			Integer dayRank = this.heating_commands_by_days.keyAt(i);
			// get the object by the key.
			TreeMap<Integer, WeeklyTimerRule> heating_rules = this.heating_commands_by_days.get(dayRank);
			if (heating_rules.keySet() != null) {
				for (Integer key : heating_rules.keySet()) {
					modified_commands.add(heating_rules.get(key));
				}
			}
		}
		return modified_commands;
	}

	/**
	 * Returns a list of all the rules
	 * 
	 * @return the list of rules
	 */
	public List<WeeklyTimerRule> toList() {
		List<WeeklyTimerRule> listToSave = new ArrayList<WeeklyTimerRule>();
		// Cooling rules come first, then heating. The same day and time can appear once in each.
		listToSave.addAll(getCoolingCommandToList());
		listToSave.addAll(getHeatingCommandToList());
		return listToSave;
	}

}
