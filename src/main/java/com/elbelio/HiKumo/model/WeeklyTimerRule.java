package com.elbelio.HiKumo.model;

import com.drarefen.epos.models.CommandParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Class which represents a rule for the weekly timer
 */
public class WeeklyTimerRule {

	/**
	 * Source-only marker for day ranks. Nothing checks the values.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Days {
	}
	
	/**
	 * Time of the rule
	 */
	private int minutes = -1;

	/**
	 * Parameters of the associated command
	 */
	private List<CommandParameter> parameters = new ArrayList<>();

	/**
	 * Day of the rule
	 */
	private int day_rank;

	/**
	 * Shows if the rule is enabled or not
	 */
	private boolean is_enabled;
	
	private String m_trigger_id;

	private String m_action_id;
	
	/**
	 * Leaves time -1, an empty parameter list, day 0, disabled and no ids.
	 */
	public WeeklyTimerRule() {
	}

	/**
	 * Constructor
	 *
	 * @param minutes
	 *            minutes of the rule
	 * @param parameters
	 *            Parameters of the associated command
	 * @param dayRank
	 *            day of the rule
	 * @param isEnabled
	 *            shows if the rule is enabled or not
	 */
	public WeeklyTimerRule(int minutes, List<CommandParameter> parameters, @Days int dayRank, boolean isEnabled) {
		this.minutes = minutes;
		// Elements are added into the rule's own list, so later changes to the passed list don't
		// alter the rule. A null list throws.
		this.parameters.addAll(parameters);
		this.day_rank = dayRank;
		this.is_enabled = isEnabled;
	}
	
	/**
	 * Runs the main constructor first, then stores both ids.
	 */
	public WeeklyTimerRule(String actionId, String triggerId, int minutes, List<CommandParameter> parameters, @Days int dayRank, boolean isEnabled) {
		this(minutes, parameters, dayRank, isEnabled);
		m_action_id = actionId;
		m_trigger_id = triggerId;
	}


	/**
	 * Sets (/clear and override) the parameters of the rule
	 * 
	 * @param parameter
	 *            the new parameters
	 */
	public void setParameter(List<CommandParameter> parameter) {
		// The list is cleared before adding, so passing this rule's own getParameters() list
		// leaves it empty.
		this.parameters.clear();
		this.parameters.addAll(parameter);
	}

	/**
	 * @return m_action_id
	 */
	public String getActionId() {
		return m_action_id;
	}

	/**
	 * Returns the day of the rule
	 * 
	 * @return day of the rule
	 */
	public int getDayRank() {
		return this.day_rank;
	}

	/**
	 * Returns the associated parameters
	 * 
	 * @return the parameters
	 */
	public List<CommandParameter> getParameters() {
		// Returns the live list. Changing it changes the rule.
		return parameters;
	}

	/**
	 * Returns the time of the rule
	 * 
	 * @return the time
	 */
	public int getTime() {
		return this.minutes;
	}

	/**
	 * @return m_trigger_id
	 */
	public String getTriggerId() {
		return m_trigger_id;
	}

	/**
	 * Returns whether the rule is enabled or not
	 * 
	 * @return true is the rule is enabled, else false
	 */
	public boolean isEnabled() {
		return this.is_enabled;
	}

	/**
	 * Sets the day of the rule
	 * 
	 * @param day_rank
	 *            the day wanted
	 */
	public void setDayRank(int day_rank) {
		this.day_rank = day_rank;
	}

	/**
	 * Sets the rule on/off
	 * 
	 * @param is_enabled
	 *            on/off
	 */
	public void setEnabled(boolean is_enabled) {
		this.is_enabled = is_enabled;
	}

	/**
	 * Sets the time of the rule
	 * 
	 * @param minutes
	 *            the minutes of the rule
	 */
	public void setTime(int minutes) {
		this.minutes = minutes;
	}

}
