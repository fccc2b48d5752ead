/*
 * Reads and writes a device's weekly heating and cooling timer through one of three back ends
 * chosen on each call: the local device when the session is local, weekly calendar rules when the
 * device is a heat pump with a wifi gateway, or the device's generic command scheduling trigger
 * otherwise. getWeeklyTimer builds a WeeklyTimer of per-day TreeMaps keyed by minute of day, and
 * setWeeklyTimerForDevice flattens a WeeklyTimer back into the chosen back end's format. The one
 * shared instance comes from getInstance and holds no other state.
 */
package com.elbelio.HiKumo.managers;

import com.elbelio.HiKumo.devices.helper.HitachiDeviceHelper;
import com.elbelio.HiKumo.devices.local.ILocalHitachiDevice;
import com.elbelio.HiKumo.model.WeeklyTimer;
import com.elbelio.HiKumo.model.WeeklyTimerRule;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump;
import com.drarefen.epos.manager.CalendarRuleManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.Action;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.CalendarDay;
import com.drarefen.epos.models.CalendarDayActionTrigger;
import com.drarefen.epos.models.CalendarRuleWeekly;
import com.drarefen.epos.models.Command;
import com.drarefen.epos.models.CommandParameter;
import com.drarefen.epos.models.CommandSchedule;
import com.drarefen.epos.models.CommandScheduleByDay;
import com.drarefen.epos.models.GenericCommandSchedulingTrigger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Class which handles the changes made to the weekly timer, by interacting with either the local
 * device in local mode, or the managers
 * 
 *
 */
public class WeeklyTimerManager {

	/**
	 * Private static instance
	 */
	private static WeeklyTimerManager m_instance = null;

	/**
	 * Private constructor
	 */
	private WeeklyTimerManager() {

	}

	/**
	 * 
	 * Returns the unique instance of the class
	 * 
	 * @return unique instance of the class
	 */
	public static WeeklyTimerManager getInstance() {
		// The instance is created on the first call and then reused.
		if (m_instance == null)
			m_instance = new WeeklyTimerManager();
		return m_instance;
	}

	/**
	 * Returns if the given device has wifi mod
	 * 
	 * @return if the given device has wifi mod
	 * @param device
	 *            the device
	 */
	private boolean deviceIsWifi(Device device) {
		// Any device that is not a HitachiAirToAirHeatPump counts as not wifi and so uses the
		// scheduling trigger path outside local mode.
		return (device instanceof HitachiAirToAirHeatPump) ? ((HitachiAirToAirHeatPump) device).isWifiGateway() : false;
	}
	
	/**
	 * Returns the weekly timer of the device, base on the global control commands
	 * 
	 * @return the weekly timer
	 * @param device
	 *            the device for which to get the weekly timer
	 */
	public WeeklyTimer getWeeklyTimer(Device device) {
		boolean is_wifi = deviceIsWifi(device);
		WeeklyTimer weekly_timer = new WeeklyTimer();
		// The seven day ranks visited by the trigger loop below, with rank 1 taken last.
		int[] days = { 2, 3, 4, 5, 6, 7, 1 };
		if (LocalModeManager.getInstance().isSessionLocal()) {
			// In a local session the device must implement ILocalHitachiDevice or this cast
			// throws; the device's calendar replaces the empty timer.
			weekly_timer = ((ILocalHitachiDevice) device).getCalendar();
		} else {
			if (is_wifi) {
				List<CalendarRuleWeekly> lois_weekly = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
				// Only the weekly rules whose device URL matches this device are read, each one
				// describing a single day.
				for (CalendarRuleWeekly cr : HitachiDeviceHelper.getCalendarRulesByDeviceUrl(device.getDeviceUrl(), lois_weekly)) {
					CalendarDay calendar_day = cr.getLocalCalendarDay();
					// Only the first day in the rule's day mask is used as the rank.
					int day_rank = CalendarRuleWeekly.DayMask.weekCalendarDayfromDayMask(cr.getDayMask()).get(0);
					TreeMap<Integer, WeeklyTimerRule> cooling_hashmap = new TreeMap<>(), heating_hashmap = new TreeMap<>();
					// A day with no actions gets no maps at all, so the getters of the timer
					// return null for that rank.
					if (calendar_day.getListActions().size() > 0)
					{
						// The fourth parameter of the first action's first command holds the mode
						// string; anything other than "heating" marks the day as cooling.
						if (calendar_day.getListActions().get(0).getLocalActionGroup().getActions().get(0).getCommands().get(0).getParameters().get(3).getValue().equals(
								"heating")) {
							weekly_timer.setIsHeatingForDay(day_rank, true);
						} else {
							weekly_timer.setIsHeatingForDay(day_rank, false);
						}
						for (CalendarDayActionTrigger instruction : calendar_day.getListActions()) {
							// Minute of day, e.g. 7:30 gives 7 * 60 + 30 = 450, the key used in
							// both maps.
							int time = (instruction.getHours() * 60) + instruction.getMinutes();
							List<CommandParameter> heatingParameters = new ArrayList<CommandParameter>();
							List<CommandParameter> coolingParameters = new ArrayList<CommandParameter>();
							for (CommandParameter param : instruction.getLocalActionGroup().getActions().get(0).getCommands()
									.get(0).getParameters()) {
								// Each parameter is rebuilt twice so the cooling and heating lists
								// can differ at index 3 without touching each other or the
								// original action.
								CommandParameter cool_param = new CommandParameter(param.getValue(), param.getType());
								CommandParameter warm_param = new CommandParameter(param.getValue(), param.getType());
								coolingParameters.add(cool_param);
								heatingParameters.add(warm_param);
							}
							// Both lists need at least four parameters; the same instruction
							// becomes one cooling and one heating rule that differ only in the
							// mode.
							coolingParameters.get(3).setValue("cooling");
							heatingParameters.get(3).setValue("heating");
							// TreeMap keeps rules sorted by time; a second instruction at the same
							// minute replaces the first.
							cooling_hashmap.put(time, new WeeklyTimerRule(time, coolingParameters, day_rank, instruction.isEnabled()));
							heating_hashmap.put(time, new WeeklyTimerRule(time, heatingParameters, day_rank, instruction.isEnabled()));
						}
						weekly_timer.setCoolingRulesForDay(day_rank, cooling_hashmap);
						weekly_timer.setHeatingRulesForDay(day_rank, heating_hashmap);
					}					
				}
			} else {
				GenericCommandSchedulingTrigger trigger = SetupTriggerManager.getInstance()
						.getGenericCommandSchedulingTriggerByUrl(device.getDeviceUrl());
				// With no trigger for this device the timer is returned empty.
				if (trigger != null) {
					// Get the global commands for cooling and heating
					List<CommandSchedule> scheduleByDays = trigger.getCommandSchedule();
					// Keep only the global commands corresponding to the time table mode
					List<CommandSchedule> coolingScheduleByDays = HitachiDeviceHelper.getRelevantSchedules(scheduleByDays, false, device);
					// The same schedules are split by mode: false selects the cooling ones, true
					// the heating ones.
					List<CommandSchedule> heatingScheduleByDays = HitachiDeviceHelper.getRelevantSchedules(trigger.getCommandSchedule(), true, device);
					// Change the parameter for the scheduler to match a normal rule
					HitachiDeviceHelper.changeParameterType(coolingScheduleByDays, device);
					// Adjusts the parameters of the selected schedules so they read like a normal
					// rule before being converted.
					HitachiDeviceHelper.changeParameterType(heatingScheduleByDays, device);

					// For each day, the ranked schedules of that day are turned into a time-keyed
					// map; schedules sharing a time collapse to the last one.
					for (int i = 0; i < 7; i++) {
						// Rank the schedules into a treemap
						List<CommandScheduleByDay> cooling_schedules = HitachiDeviceHelper.getRankedSchedules(coolingScheduleByDays,
								days[i]);
						TreeMap<Integer, WeeklyTimerRule> hashmap_cooling = new TreeMap<Integer, WeeklyTimerRule>();
						for (CommandScheduleByDay item : cooling_schedules) {
							hashmap_cooling.put(item.getTime(), convertCommandScheduleByDayToWeeklyRule(item));
						}
						weekly_timer.setCoolingRulesForDay(days[i], hashmap_cooling);
						List<CommandScheduleByDay> heating_schedules = HitachiDeviceHelper.getRankedSchedules(heatingScheduleByDays,
								days[i]);
						TreeMap<Integer, WeeklyTimerRule> hashmap_heating = new TreeMap<Integer, WeeklyTimerRule>();
						for (CommandScheduleByDay item : heating_schedules) {
							hashmap_heating.put(item.getTime(), convertCommandScheduleByDayToWeeklyRule(item));
						}
						weekly_timer.setHeatingRulesForDay(days[i], hashmap_heating);
					}

				}
			}
		}
		// Holds whatever the chosen back end produced; outside local mode, days with nothing found
		// have no maps.
		return weekly_timer;
	}

	/**
	 * Save the given weekly timer for the device (depending on whether it should be done for
	 * cooling or heating)
	 * 
	 * @param device
	 *            the device
	 * @param heating_weekly_timer
	 *            the weekly timer
	 * @param for_heating
	 *            the indicator showing whether it should be done for heating or not
	 */
	public void setWeeklyTimerForDevice(Device device, WeeklyTimer heating_weekly_timer, boolean for_heating) {
		// The same three-way choice as in getWeeklyTimer, so reading and saving use the same back
		// end for a device.
		boolean is_wifi = deviceIsWifi(device);
		if (LocalModeManager.getInstance().isSessionLocal()) {
			((ILocalHitachiDevice) device).saveCalendar(heating_weekly_timer, for_heating);
		} else {
			if (is_wifi) {
				// Get the calendar rule weekly information first
				List<CalendarRuleWeekly> lois_weekly = CalendarRuleManager.getInstance().getAllCalendarRuleWeekly();
				// Only the existing weekly rules of this device are rewritten; no rule is created
				// for a day the device has no rule for.
				List<CalendarRuleWeekly> lois_weekly_to_post = HitachiDeviceHelper.getCalendarRulesByDeviceUrl(device.getDeviceUrl(),
						lois_weekly);
				List<CalendarRuleWeekly> updated_or_new_weekly = new ArrayList<CalendarRuleWeekly>();

				for (CalendarRuleWeekly crw : lois_weekly_to_post) {
					try {
						// Changes are made on the clone, which is what gets posted.
						CalendarRuleWeekly newCrw = (CalendarRuleWeekly) crw.clone();
						CalendarDay calendar_day = newCrw.getLocalCalendarDay();
						// The day rank is read from the original rule's mask and used to pick this
						// day's rules below.
						int day_rank = CalendarRuleWeekly.DayMask.weekCalendarDayfromDayMask(crw.getDayMask()).get(0);
						Calendar CurrentDateCalendar = Calendar.getInstance();
						// The rule's start date is set to the current date; the month is stored
						// one-based since Calendar months start at 0.
						newCrw.setStartYear(CurrentDateCalendar.get(Calendar.YEAR));
						newCrw.setStartMonth(CurrentDateCalendar.get(Calendar.MONTH) + 1);
						newCrw.setStartDay(CurrentDateCalendar.get(Calendar.DAY_OF_MONTH));
						newCrw.setStartTimeHours(CurrentDateCalendar.get(Calendar.HOUR_OF_DAY));
						newCrw.setStartTimeMinutes(CurrentDateCalendar.get(Calendar.MINUTE));
						newCrw.setFinalRule(false);
						newCrw.setCalendarDayOid(null);
						// Start and end times, presence filter and random range are then set to -1
						// or null, so the start hours and minutes set above do not remain.
						newCrw.setStartTimeHours(-1);
						newCrw.setStartTimeMinutes(-1);
						newCrw.setEndTimeHours(-1);
						newCrw.setEndTimeMinutes(-1);
						newCrw.setPresenceFilter(null);
						newCrw.setRandomTimeRange(-1);
						// The day is marked as local with an empty oid before its action list is
						// replaced.
						calendar_day.setLocal(true);
						calendar_day.setOid("");

						// for_heating picks which rule set of the timer is saved; the other is
						// ignored on this path.
						List<WeeklyTimerRule> rules = (for_heating) ? heating_weekly_timer.getHeatingCommandToList()
								: heating_weekly_timer.getCoolingCommandToList();

						List<CalendarDayActionTrigger> new_list_actions = new ArrayList<>();
						for (WeeklyTimerRule rule : rules) {
							// Rules of other days are skipped, so each weekly rule only receives
							// its own day's entries.
							if (rule.getDayRank() == day_rank) {
								CalendarDayActionTrigger trigger = new CalendarDayActionTrigger();
								// Minutes are split back into hours and minutes, e.g. 450 gives 7
								// and 30.
								trigger.setHours(rule.getTime() / 60);
								trigger.setMinutes(rule.getTime() % 60);
								// Every posted trigger is enabled whatever the rule's own flag is.
								trigger.setEnabled(true);
								trigger.setMetadata(device.getDeviceUrl());
								trigger.setTriggerType(null);
								Command new_command = new Command();
								new_command.setCommandName("globalControl");
								new_command.setParameters(rule.getParameters());
								Action new_action = new Action(device.getDeviceUrl());
								new_action.addCommand(new_command);
								// Each time slot becomes one trigger running a single
								// globalControl command with the rule's parameters on this device.
								trigger.setLocalActionGroup(new ActionGroup.Builder().addAction(new_action).build());
								new_list_actions.add(trigger);
							}
						}
						calendar_day.setListActions(new_list_actions);
						updated_or_new_weekly.add(newCrw);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				// All rewritten days are sent together in one call.
				CalendarRuleManager.getInstance().updateCalendarRulesWeekly(updated_or_new_weekly);
			} else {
				// Get the rules
				List<WeeklyTimerRule> rules = heating_weekly_timer.toList();
				// Convert them to usable schedules
				List<CommandScheduleByDay> new_schedules = new ArrayList<CommandScheduleByDay>();
				for (WeeklyTimerRule rule : rules) {
					new_schedules.add(new CommandScheduleByDay(rule.getTime(), rule.getParameters(), rule.getDayRank(), rule.isEnabled()));
				}
				// The per-day schedules are regrouped into command schedules under the "Mode
				// minuterie" label.
				List<CommandSchedule> schedules = GenericCommandSchedulingTrigger.commandSchedulesFromCommandScheduleByDay(new_schedules,
						"Mode minuterie");
				// Save them
				if (SetupTriggerManager.getInstance().getAllGenericCommandSchedulingTriggers() != null) {
					GenericCommandSchedulingTrigger trigger = SetupTriggerManager.getInstance()
							.getGenericCommandSchedulingTriggerByUrl(device.getDeviceUrl());
					if (trigger != null) {
						trigger.setCommandSchedule(schedules);
						SetupTriggerManager.getInstance().updateGenericCommandsSchedulingTrigger(trigger);
					}
				}
			}
		}
	}

	/**
	 * Converts the command schedule by day into a weekly timer rule
	 * 
	 * @return the converted rule
	 * @param item
	 *            the original schedule
	 */
	private WeeklyTimerRule convertCommandScheduleByDayToWeeklyRule(CommandScheduleByDay item) {
		// The rule's parameter list is cleared and refilled from the schedule's list, so later
		// changes to that list do not reach the rule.
		WeeklyTimerRule rule = new WeeklyTimerRule();
		rule.setTime(item.getTime());
		rule.setDayRank(item.getDayRank());
		rule.setEnabled(item.isEnabled());
		rule.setParameter(item.getParameters());
		return rule;
	}

}
