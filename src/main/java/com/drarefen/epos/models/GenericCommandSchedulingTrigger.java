/*
 * Holds a trigger that runs one command function on a device according to weekly schedules,
 * optionally limited by state restrictions. It is built either from a device URL and a schedule
 * list or from a server JSON object, and toJSON writes it back as a hand-assembled string under a
 * "genericCommandSchedulingTrigger" key. scheduleForDate picks the enabled schedule that applies
 * to a given date. The two static helpers group per-day entries into schedules that share
 * identical parameter values.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONEncoder;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericCommandSchedulingTrigger implements Sendable{
	private long creationTime = 0;
	private long lastUpdateTime=0;
	private SetupTrigger.TriggerMode mode = SetupTrigger.TriggerMode.unknown;
	private boolean allowExecuteOnEnabled = false;
	private String oid = null;
	private String id = null;
	private String deviceUrl=null;
	private String commandFunctionName=null;
	/**
	 * Starts as an empty list, but the JSON constructor and setCommandSchedule can replace it with
	 * null, so readers must check for null.
	 */
	private List<CommandSchedule> commandSchedule = new ArrayList<CommandSchedule>();
	private List<StateRestriction> stateRestrictions = new ArrayList<StateRestriction>();
	
	public GenericCommandSchedulingTrigger(String deviceUrl, List<CommandSchedule> commandSchedules) {
		super();
		this.deviceUrl = deviceUrl;
		// Copies the given schedules into the class's own list instead of keeping the caller's
		// list.
		this.commandSchedule.addAll(commandSchedules);
	}

	public GenericCommandSchedulingTrigger(JSONObject jsonObject) {

		// A null object leaves every field at its default, including an unknown mode and empty
		// schedule and restriction lists.
		if (jsonObject == null) {
			return;
		}
		
		creationTime = jsonObject.optLong("creationTime");
		lastUpdateTime = jsonObject.optLong("lastUpdateTime");
		mode = SetupTrigger.TriggerMode.fromInt(jsonObject.optInt("mode"));
		allowExecuteOnEnabled = jsonObject.optBoolean("allowExecuteOnEnabled");
		oid = jsonObject.optString("oid");
		id = jsonObject.optString("id");
		deviceUrl = jsonObject.optString("deviceURL");
		commandFunctionName = jsonObject.optString("commandFunctionName");
		
		// Replaces the initial empty list with the parsed one, or with null when the array is
		// absent or empty.
		commandSchedule= this.getCommandSchedule(jsonObject);
		stateRestrictions=this.getStateRestricions(jsonObject);
	}
	
	
	private List<CommandSchedule> getCommandSchedule(JSONObject jsonObject){
		JSONArray jsonArray = jsonObject.optJSONArray("commandSchedules");
		if (jsonArray==null){
			return null;
		}
		List<CommandSchedule> result = new ArrayList<CommandSchedule>();
		for (int i=0; i < jsonArray.length(); i++) {
			// Entries are not filtered, so a non-object element reaches the CommandSchedule
			// constructor as null.
			CommandSchedule scheduled = new CommandSchedule(jsonArray.optJSONObject(i));
			result.add(scheduled);
		}
		// An empty array is reported as null, the same as a missing one, so the JSON constructor
		// never leaves an empty schedule list.
		if (result.size() == 0){
			return null;

		}
		return result;		
	}
	
	
	private List<StateRestriction> getStateRestricions(JSONObject jsonObject){
		if (jsonObject==null)
			return null;
		
		List<StateRestriction> result = new ArrayList<StateRestriction>();
		
		JSONArray jsonArray = jsonObject.optJSONArray("stateRestrictions");
		if (jsonArray == null){
			return null;
		}
		for (int i=0; i < jsonArray.length();i++){
			JSONObject stateRes = jsonArray.optJSONObject(i);
			// Non-object elements are skipped, so the result can be empty; it is null only when
			// the key is absent.
			if (stateRes != null){
				result.add(new StateRestriction(stateRes));
			}
		}
		return result;
		 
	}
	
	public CommandSchedule scheduleForDate(Date date){
		Calendar cal= Calendar.getInstance();
		cal.setTime(date);
		// Calendar numbers the days from Sunday 1 to Saturday 7. Subtracting 1 and mapping 0 to 7
		// gives Monday 1 to Sunday 7, so a Wednesday's 4 becomes 3.
		int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0)
			day= 7;
		CommandSchedule currentCommand = null;
		int minTime = -1;
		boolean startFromBeginning=true;
		boolean hasFound=false;
		
		// Returns null when there are no schedules, and also when no enabled schedule matches
		// below.
		if (this.getCommandSchedule() == null)
			return null;
			for (CommandSchedule command: this.getCommandSchedule()){
				if (command.isEnabled()) {
					CommandScheduleWeeklyTime time = command.weeklyTimeScheduleForDate(date);
					// While startFromBeginning holds, a time whose dayRank equals the Monday-based
					// day is taken if its minute is not below the best so far. Among such matches
					// the latest minute wins, and ties go to the later schedule.
					if (time !=null && 	time.getDayRank() == day && startFromBeginning){
						if (minTime == -1 || time.getMinuteOfDay() >=minTime) {
							currentCommand = command;
							minTime = time.getMinuteOfDay();
							hasFound=true;
						}
					}
					else {
						// Otherwise a time is taken when its dayRank equals the raw Calendar
						// value, which always differs from day (4 against 3 on a Wednesday). Right
						// after a first-branch match, hasFound lets this branch win regardless of
						// minute. Taking a time here turns startFromBeginning off, so from then on
						// only this branch can choose.
						if (time != null && (minTime == -1 || time.getMinuteOfDay() >= minTime || hasFound) && time.getDayRank() == cal.get(Calendar.DAY_OF_WEEK)){
							currentCommand = command;
							minTime = time.getMinuteOfDay();
							startFromBeginning=false;
							hasFound=false;
						}						
					}
				}
			}
		return currentCommand;
		
			
		
	}
	
	/**
	 * Returns the first schedule whose parameter list has the same length and, position by
	 * position, non-null entries with equal getValue results. Order matters, so [a, b] does not
	 * match [b, a]. Two empty lists match, and null means no schedule matched.
	 */
	public static CommandSchedule scheduleWithParameter(List<CommandParameter> parameters,List<CommandSchedule> schedules){
		for (CommandSchedule command : schedules){
			if (command.getParameters().size()==parameters.size()) {
			boolean isSame = true;
				for (int i=0;i<parameters.size();i++){
					if (parameters.get(i) ==null || command.getParameters().get(i) == null || !parameters.get(i).getValue().equals(command.getParameters().get(i).getValue())){
						isSame=false;
					}
				}
			if (isSame){
				return command;
			}
		    }	
		}
		return null;
	}
	
	/**
	 * Each per-day entry joins the first schedule already built with the same parameter values;
	 * otherwise it starts a new schedule labelled with label. For example, entries Monday 480
	 * [20], Tuesday 480 [20] and Monday 1320 [16] give two schedules: [20] with two weekly times
	 * and [16] with one.
	 */
	public static List<CommandSchedule> commandSchedulesFromCommandScheduleByDay(List<CommandScheduleByDay> commandScheduleByDay,String label){
		List<CommandSchedule> result = new ArrayList<CommandSchedule>();
		for(CommandScheduleByDay scheduleByDay: commandScheduleByDay){
			CommandSchedule command = GenericCommandSchedulingTrigger.scheduleWithParameter(scheduleByDay.getParameters(), result);
			CommandScheduleWeeklyTime scheduleTime = new CommandScheduleWeeklyTime();
			scheduleTime.setDayRank(scheduleByDay.getDayRank());
			scheduleTime.setMinuteOfDay(scheduleByDay.getTime());
			if (command==null){
				List<CommandScheduleWeeklyTime> scheduleTimes = new ArrayList<CommandScheduleWeeklyTime>();
				scheduleTimes.add(scheduleTime);
				command = new CommandSchedule(null);
				command.setParameters(scheduleByDay.getParameters());
				command.setScheduleTimes(scheduleTimes);
				// Only the first entry of a group sets the enabled flag. Later merged entries add
				// their times, but their enabled value is not used.
				command.setEnabled(scheduleByDay.isEnabled());
				command.setLabel(label);
				result.add(command);
			}
			else {
				command.getScheduleTimes().add(scheduleTime);
				
			}
			
		}
		return result;
	}
	
	public String toJSON(){
		
		// The JSON is assembled as text, so the commas and brackets below must be kept balanced by
		// hand.
		StringBuffer buffer = new StringBuffer("{ \"genericCommandSchedulingTrigger\" : { \n");
		if (this.commandSchedule != null){
			buffer.append(" \"commandSchedules\" : [ \n");
			for (int i=0; i < this.commandSchedule.size();i++ ){
				buffer.append("{ \n \"scheduleTimes\" : [ \n");
				boolean firstItem= true ;
				for (CommandScheduleWeeklyTime weeklyTime: this.commandSchedule.get(i).getScheduleTimes()){
					// Commas go only between items, because the separator is skipped before the
					// first one.
					if (firstItem){
						firstItem=false;
					}
					else {
						buffer.append(",\n");
					}
					buffer.append(" {\n \"weeklyTime\": {\n");
					buffer.append(" \"minutesOfDay\": " +weeklyTime.getMinuteOfDay() +",\n");
					buffer.append(" \"dayRank\": " +weeklyTime.getDayRank()+ "\n");
					buffer.append(" }\n }");
				}
				buffer.append("\n ], \n");
				// String.valueOf turns a null label into the text "null" before quoting, so the
				// label is always written as a JSON string.
				buffer.append(" \"label\" : " + JSONObject.quote(String.valueOf(this.commandSchedule.get(i).getLabel())) + ", \n");
				buffer.append(" \"enabled\" : " + this.commandSchedule.get(i).isEnabled()+", \n");
				buffer.append(" \"parameters\" : [ \n");
				boolean firstParam = true;
				for(CommandParameter param : this.commandSchedule.get(i).getParameters()){
					if (firstParam){
						firstParam=false;
					}
					else {
						buffer.append(",\n");
					}
					// INTEGER parameters are written bare as numbers; every other type is wrapped
					// in quotes with its value inserted as is.
					if (param.getType().equals(CommandParameter.Type.INTEGER))
						buffer.append(param.getValue());
					else
						buffer.append("\"" + param.getValue() + "\"");
				}
				buffer.append("\n ] \n");
				// Only the last schedule object closes without a trailing comma.
				if (i != (this.commandSchedule.size() - 1))
					buffer.append("}, \n");
				else
					buffer.append("} \n");

			}
			buffer.append("] , \n");
		}
		// Zero or negative times count as unset and are omitted; lastUpdateTime below follows the
		// same rule.
		if (this.creationTime>0){
			buffer.append(" \"creationTime\" : "+this.creationTime+", \n");
		}
		// The mode is written as its integer code, the same form that fromInt reads back in the
		// JSON constructor.
		buffer.append(" \"mode\" : "+this.mode.toInt()+ ", \n");
		buffer.append(" \"commandFunctionName\" : \"" + this.commandFunctionName + "\", \n");
		buffer.append(String.format(" \"deviceURL\" : \"%s\" ,\n",this.deviceUrl));
		if (this.lastUpdateTime > 0 ){
			buffer.append(" \"lastUpdateTime\" : " + this.lastUpdateTime + ", \n");
		}
		// Restrictions are encoded through the Sendable helpers. A null list omits the key, while
		// an empty list is still written.
		if (this.stateRestrictions != null){
			buffer.append(" \"stateRestrictions\" : ");
			buffer.append(JSONEncoder.encodeJSON(SendableHelper.formatSendables(this.stateRestrictions)));
			buffer.append(",\n");
		}
		// The oid is added only when non-empty, so a trigger built with the URL constructor goes
		// out without one.
		if (!TextUtils.isEmpty(this.oid)){
			buffer.append(String.format(" \"oid\" : \"%s\",\n",this.oid));

		}
		// Each field before this one ends with a comma, so this serverSide entry, always written
		// as false, must stay last before the closing braces.
		buffer.append(JSONUtils.formatParam("serverSide", false, false));
		buffer.append(" } \n } ");
		
		return buffer.toString();
	}
	
	public boolean getAllowExecuteOnEnabled() {
		return allowExecuteOnEnabled;
	}
	public String getCommandFunctionName() {
		return commandFunctionName;
	}
	public List<CommandSchedule> getCommandSchedule() {
		return commandSchedule;
	}
	public long getCreationTime() {
		return creationTime;
	}
	public String getDeviceUrl() {
		return deviceUrl;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public SetupTrigger.TriggerMode getMode() {
		return mode;
	}
	public String getOid() {
		return oid;
	}
	public List<StateRestriction> getStateRestrictions() {
		return stateRestrictions;
	}
	public void setAllowExecuteOnEnabled(boolean allowExecuteOnEnabled) {
		this.allowExecuteOnEnabled = allowExecuteOnEnabled;
	}
	public void setCommandFunctionName(String commandFunctionName) {
		this.commandFunctionName = commandFunctionName;
	}
	public void setCommandSchedule(List<CommandSchedule> commandSchedule) {
		this.commandSchedule = commandSchedule;
	}
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	public void setDeviceUrl(String deviceUrl) {
		this.deviceUrl = deviceUrl;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setMode(SetupTrigger.TriggerMode mode) {
		this.mode = mode;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public void setStateRestrictions(List<StateRestriction> stateRestrictions) {
		this.stateRestrictions = stateRestrictions;
	}
	 
	

}
