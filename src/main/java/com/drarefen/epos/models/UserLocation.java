/*
 * Holds a user's address and twilight settings, mapped to and from a location JSON object. The
 * JSON constructor reads every field with opt* getters. toJSON writes the optional fields only
 * when they are non-null, then always puts the address and time zone fields. All location and
 * offset values are kept as strings, and only twilightOffsetEnabled is boxed so that it can be
 * unset.
 */
package com.drarefen.epos.models;

import com.drarefen.epos.sendable.Sendable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the location of the user. Entity used to map a location JSON object
 */
public class UserLocation implements Sendable, Serializable {
	
	/**
	 * Named values for twilightAngle; the field itself holds any string, and nothing in this class
	 * checks it.
	 */
	public final static String TWILIGHT_ANGLE_CIVIL = "CIVIL";
	public final static String TWILIGHT_ANGLE_NAUTICAL = "NAUTICAL";
	public final static String TWILIGHT_ANGLE_SOLAR = "SOLAR";
	
	private String address1;
	private String address2;
	private String postalCode;
	private String city;
	private String country;
	private String dawnOffset;
	private String duskOffset;
	private String latitude;
	private String longitude;
	private String timeZone;
	private String twilightAngle;
	private String twilightCity;
	private String twilightMode;
	private String winterSolsticeDusk;
	private String summerSolsticeDusk;
	/**
	 * Null means unset: isTwilightOffsetEnabled treats it as false, and toJSON leaves the key out.
	 */
	private Boolean twilightOffsetEnabled;
	/**
	 * Filled only from JSON; toJSON does not write these two fields.
	 */
	private long creationTime = 0;
	private long lastUpdateTime = 0;
	
	public UserLocation() {}
	
	/**
	 * Property names differ from JSON keys in places: addressLine1 maps to address1 and timezone
	 * maps to timeZone. optString yields "" for missing keys, so after parsing every string field
	 * is non-null and toJSON writes all of them. twilightOffsetEnabled becomes false rather than
	 * null.
	 */
	public UserLocation(JSONObject json) {
		if (json == null) {
			return;
		}
		address1 = json.optString("addressLine1");
		address2 = json.optString("addressLine2");
		postalCode = json.optString("postalCode");
		city = json.optString("city");
		country = json.optString("country");
		timeZone = json.optString("timezone");
		twilightMode = json.optString("twilightMode");
		twilightAngle = json.optString("twilightAngle");
		twilightCity = json.optString("twilightCity");
		latitude = json.optString("latitude");
		longitude = json.optString("longitude");
		winterSolsticeDusk = json.optString("winterSolsticeDusk");
		summerSolsticeDusk = json.optString("summerSolsticeDusk");
		duskOffset = json.optString("duskOffset");
		dawnOffset = json.optString("dawnOffset");
		twilightOffsetEnabled = json.optBoolean("twilightOffsetEnabled");
		creationTime = json.optLong("creationTime");
		lastUpdateTime = json.optLong("lastUpdateTime");
	}
	
	public boolean isTwilightOffsetEnabled() {
		return twilightOffsetEnabled != null && twilightOffsetEnabled;
	}
	
	public void setTwilightOffsetEnabled(boolean isTwilightOffsetEnabled) {
		this.twilightOffsetEnabled = isTwilightOffsetEnabled;
	}

	/**
	 * Each optional member is written only when its field is non-null. The five fields put
	 * unconditionally at the end are dropped when null, because org.json's put with a null value
	 * stores nothing.
	 */
	@Override
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			if(address2 != null){
				json.put("addressLine2", address2);
			}
			if(longitude != null){
				json.put("longitude", longitude);
			}
			if(latitude != null){
				json.put("latitude", latitude);
			}
			if(twilightMode != null){
				json.put("twilightMode", twilightMode);
			}
			if(twilightAngle != null){
				json.put("twilightAngle", twilightAngle);
			}
			if(twilightCity != null){
				json.put("twilightCity", twilightCity);
			}
			if(summerSolsticeDusk != null){
				json.put("summerSolsticeDusk", summerSolsticeDusk);
			}
			if(winterSolsticeDusk != null){
				json.put("winterSolsticeDusk", winterSolsticeDusk);
			}
			if(twilightOffsetEnabled != null){
				// Written as the text "true" or "false" rather than a JSON boolean; the
				// constructor's optBoolean reads either form back.
				json.put("twilightOffsetEnabled", Boolean.toString(twilightOffsetEnabled));
			}
			if(dawnOffset != null){
				json.put("dawnOffset", dawnOffset);
			}
			if(duskOffset != null){
				json.put("duskOffset", duskOffset);
			}
			json.put("addressLine1", address1);
			json.put("postalCode", postalCode);
			json.put("city", city);
			json.put("country", country);
			json.put("timezone", timeZone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Returns the first address line, which is the value stored under "addressLine1".
	 */
	public String getAddress() {
		return address1;
	}
	
	public String getAddressSecondLine() {
		return address2;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getDawnOffset() {
		return dawnOffset;
	}
	
	public String getDuskOffset() {
		return duskOffset;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public String getPostalCode() {
		return postalCode;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	
	public String getTwilightAngle() {
		return twilightAngle;
	}
	
	public String getTwilightCity() {
		return twilightCity;
	}
	
	public String getTwilightMode() {
		return twilightMode;
	}
	
	public String getWinterSolsticeDusk() {
		return winterSolsticeDusk;
	}
	
	public void setAddress(String address1) {
		this.address1 = address1;
	}
	
	public void setAddressSecondLine(String address2) {
		this.address2 = address2;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setDawnOffset(String dawnOffset) {
		this.dawnOffset = dawnOffset;
	}
	
	public void setDuskOffset(String duskOffset) {
		this.duskOffset = duskOffset;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public void setTwilightAngle(String twilightAngle) {
		this.twilightAngle = twilightAngle;
	}
	
	public void setTwilightCity(String twilightCity) {
		this.twilightCity = twilightCity;
	}
	
	public void setTwilightMode(String twilightMode) {
		this.twilightMode = twilightMode;
	}
	
	public void setWinterSolsticeDusk(String winterSolsticeDusk) {
		this.winterSolsticeDusk = winterSolsticeDusk;
	}
}
