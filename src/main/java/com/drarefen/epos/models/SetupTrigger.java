/*
 * Models a conditional trigger that can be built from its parts or read from a JSON object, and
 * can be written back out as JSON text. The JSON constructor reads the scalar fields directly,
 * hands the nested condition block, scheduling intervals and effects to three private parsers, and
 * then derives isActive from the parsed mode. toJSON builds its output by string concatenation
 * under an "ifThenSetupTrigger" wrapper, skipping members that are empty or null.
 * getObjectStringToJson wraps the raw objectString under the same key and is independent of the
 * parsed fields.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupTrigger implements Sendable {
	
	/**
	 * Wire values are 1, 2 and 3, with -1 used as the catch-all. fromInt scans every constant and
	 * returns unknown for any int that matches none, including 0, which optInt yields when "mode"
	 * is absent.
	 */
	public enum TriggerMode {
		active(1),
		inactive(2),
		scheduled(3),
		unknown (-1);
		
		private int m_value = -1;
		
		TriggerMode (int value) {
			m_value = value;
		}
		
		public static TriggerMode fromInt(int value) {
			for ( TriggerMode mode : TriggerMode.values()) {
				if ( mode.toInt() == value) {
					return mode;
				}
			}
			return TriggerMode.unknown;
		}
		
		public int toInt() {
			return m_value;
		}
	}
	
	private long creationTime = 0;
	private long lastUpdateTime = 0;
	private String label = null;
	private StaticDeviceStateCondition conditionBlock;
	private List<Effects> effects;
	private List<SchedulingIntervals> intervals;
	/**
	 * Boxed value: toJSON unboxes it with booleanValue, so it must not be null when serializing.
	 */
	private Boolean allowExecuteOnEnabled = false;
	private String oid = "";
	private String triggerId = "";
	/**
	 * toJSON calls mode.toInt(), so mode must be non-null before serializing; the JSON constructor
	 * leaves it null when it is given a null object.
	 */
	private TriggerMode mode;
	private String metaData = null;
	private boolean usingTriggerModeFlag = true;
	
	/**
	 * Set only by setModeSync, which runs only in the JSON constructor; setMode does not change
	 * it.
	 */
	private Boolean isActive = false;
	/**
	 * Raw JSON text supplied through setObjectString and used only by getObjectStringToJson.
	 */
	private String objectString = "";
	
	/**
	 * New triggers start inactive with allowExecuteOnEnabled false, and usingTriggerModeFlag keeps
	 * its default of true; the lists are stored as the same references the caller passed.
	 */
	public SetupTrigger( String label, StaticDeviceStateCondition conditionBlock,
			List<Effects> effects, List<SchedulingIntervals> intervals) {
		this.label = label;
		this.conditionBlock = conditionBlock;
		this.effects = effects;
		this.intervals = intervals;
		this.mode = TriggerMode.inactive;
		this.allowExecuteOnEnabled = false;
	}
	
	/**
	 * The opt* getters turn missing keys into 0, "" or false rather than throwing. For example, a
	 * missing "metadata" gives "" rather than null, so toJSON then emits "metadata" : "". A
	 * missing "usingTriggerModeFlag" gives false, which overrides the field's default of true.
	 */
	public SetupTrigger( JSONObject object ) {
		if(object == null){
			return;
		}
		this.creationTime = object.optLong("creationTime");
		this.lastUpdateTime = object.optLong("lastUpdateTime");
		this.label = object.optString("label");
		this.allowExecuteOnEnabled = object.optBoolean("allowExecuteOnEnabled");
		this.oid = object.optString("oid");
		this.triggerId = object.optString("id");
		this.mode = TriggerMode.fromInt(object.optInt("mode"));
		this.conditionBlock = getConditionBlockForJson(object);
		this.intervals = parseIntervals(object);
		this.effects = parseEffects(object);
		this.metaData = object.optString("metadata");
		this.usingTriggerModeFlag = object.optBoolean("usingTriggerModeFlag");
		// Must run after mode is assigned, since isActive is derived from it.
		setModeSync(this.mode);
	}
	
	/**
	 * Parsing objectString and re-wrapping it produces normalized JSON. If parsing fails, the raw
	 * text is spliced into the wrapper unchanged.
	 */
	public String getObjectStringToJson() {
		try{
			JSONObject obj = new JSONObject(objectString);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("ifThenSetupTrigger", obj);
			return jsonObj.toString();
		} catch(JSONException e){
			e.printStackTrace();
		}
		return " {\"ifThenSetupTrigger\" : "+objectString+"}" ;
	}
	
	/**
	 * Only active and inactive change isActive; scheduled and unknown leave it at its previous
	 * value.
	 */
	private void setModeSync(TriggerMode mode){
		if(mode.equals(TriggerMode.active)){
			isActive = true;
		}else if(mode.equals(TriggerMode.inactive)){
			isActive =  false;
		}
	}
	
	/**
	 * When "rootConditionBlock" is missing, a condition is still constructed, with a null
	 * argument. So after JSON parsing conditionBlock is non-null and toJSON always writes it.
	 */
	private StaticDeviceStateCondition getConditionBlockForJson(JSONObject object){
		if(object == null){
			return null;
		}
		return new StaticDeviceStateCondition(object.optJSONObject("rootConditionBlock"));
	}
	
	/**
	 * A missing array yields null rather than an empty list. Entries keep their array order, and
	 * non-object entries reach the SchedulingIntervals constructor as null.
	 */
	private List<SchedulingIntervals> parseIntervals(JSONObject object){
		JSONArray array = object.optJSONArray("schedulingIntervals");
		if(array == null){
			return null;
		}
		List<SchedulingIntervals> list = new ArrayList<SchedulingIntervals>();
		for(int i = 0; i < array.length(); i++){
			list.add(new SchedulingIntervals(array.optJSONObject(i)));
		}
		return list;
	}
	
	/**
	 * Same shape as parseIntervals: null when "effects" is absent, otherwise one Effects per entry
	 * in order, with non-object entries passed as null.
	 */
	private List<Effects> parseEffects(JSONObject object){
		JSONArray array = object.optJSONArray("effects");
		if(array == null){
			return null;
		}
		List<Effects> list = new ArrayList<Effects>();
		for(int i=0; i < array.length(); i++) {
			list.add(new Effects(array.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Creates the list lazily, then appends to whatever list is held, which may be a list the
	 * caller passed in.
	 */
	public void addEffects(Effects effects) {
		if ( this.effects == null) this.effects = new ArrayList<Effects>();
		this.effects.add(effects);
	}
	
	@Override
	public String toJSON() {
		StringBuilder params = new StringBuilder("{ \n \"ifThenSetupTrigger\" : { ");

		// JSONObject.quote escapes and quotes the label; a null or empty label is left out.
		if (!TextUtils.isEmpty(label)) {
			params.append(" \"label\" : "+JSONObject.quote(label)+",");
		}

		params.append(JSONUtils.formatParam("mode", mode.toInt(), true));

		if (metaData != null) {
			params.append(String.format(" \"metadata\" : %s ,\n", JSONObject.quote(metaData)));
		}

		if ( conditionBlock != null ) {
			params.append(" \"rootConditionBlock\" : " + conditionBlock.toJSON());
			params.append(", \n");
		}

		// An empty list is omitted just like a null one, so the member never appears as [].
		if ( effects != null && effects.size() > 0) {
			params.append(" \"effects\" : ");
			params.append(SendableHelper.formatSendables(effects));
			params.append(", \n");
		}

		if ( intervals != null && intervals.size() > 0) {
			params.append(" \"schedulingIntervals\" : ");
			params.append(SendableHelper.formatSendables(intervals));
			params.append(", \n");
		}

		// oid and triggerId default to "", so triggers built with the parts constructor omit both.
		if ( !TextUtils.isEmpty(oid)) {
			params.append(JSONUtils.formatParam("oid", oid, true));
		}

		if ( !TextUtils.isEmpty(triggerId)) {
			params.append(JSONUtils.formatParam("id", triggerId, true));
		}
		params.append(JSONUtils.formatParam("usingTriggerModeFlag", this.usingTriggerModeFlag, true));

		params.append(JSONUtils.formatParam("allowExecuteOnEnabled", allowExecuteOnEnabled.booleanValue(), true));

		// Written last, and it is the only formatParam call passed false. Every earlier member,
		// including those appended directly, ends in a comma.
		params.append(JSONUtils.formatParam("type", "ifThenSetupTrigger", false));

		params.append(" } \n } \n");
		return params.toString();
	}
	
	public Boolean getAllowExecuteOnEnabled() {
		return allowExecuteOnEnabled;
	}
	
	public StaticDeviceStateCondition getConditionBlock() {
		return conditionBlock;
	}
	
	public long getCreationTime() {
		return creationTime;
	}
	
	public List<Effects> getEffects() {
		return effects;
	}
	
	public List<SchedulingIntervals> getIntervals() {
		return intervals;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public String getMetaData() {
		return metaData;
	}
	
	public TriggerMode getMode() {
		return mode;
	}
	
	public String getObjectString() {
		return objectString;
	}
	
	public String getOid() {
		return oid;
	}
	
	public String getTriggerId() {
		return triggerId;
	}
	
	public void setAllowExecuteOnEnabled(Boolean allowExecuteOnEnabled) {
		this.allowExecuteOnEnabled = allowExecuteOnEnabled;
	}
	
	public void setConditionBlock(StaticDeviceStateCondition conditionBlock) {
		this.conditionBlock = conditionBlock;
	}
	
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	
	public void setEffects(List<Effects> effects) {
		this.effects = effects;
	}
	
	public void setIntervals(List<SchedulingIntervals> intervals) {
		this.intervals = intervals;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
	
	public void setMode(TriggerMode mode) {
		this.mode = mode;
	}
	
	public void setObjectString(String objectString) {
		this.objectString = objectString;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setUsingTriggerModeFlag(boolean usingTriggerModeFlag) {
		this.usingTriggerModeFlag = usingTriggerModeFlag;
	}
	
}
