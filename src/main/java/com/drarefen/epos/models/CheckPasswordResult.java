/*
 * Turns a JSON password check result into a score, a quality class and a list of weakness entries,
 * each with a key and a label. The quality string is mapped to a PasswordQuality through
 * fromString, which falls back to unknown. With a null object, or through the no-argument
 * constructor, quality stays null, the score stays 0 and the weakness list stays empty.
 */
package com.drarefen.epos.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPasswordResult {

	public enum PasswordQuality {
		
		veryWeak("VeryWeak"),
		medium("Medium"),
		unknown("");
		
		private String value;
		
		PasswordQuality(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
		/**
		 * 
		 * @param value SDK string value
		 * @return SDK enum value
		 */
		public static PasswordQuality fromString(String value) {
			
			// The match is exact and case-sensitive, so "Medium" gives medium, "medium" gives
			// unknown, and null matches nothing and also gives unknown.
			for (PasswordQuality current: values()) {
				if (current.getValue().equals(value)) {
					return current;
				}
			}
			
			return PasswordQuality.unknown;
		}
	}
	
	/**
	 * Weakness is an inner class with a private constructor, so only CheckPasswordResult creates
	 * its entries. A missing key or label becomes an empty string through optString.
	 */
	public class Weakness {
		
		private String mKey;
		private String mLabel;
		
		private Weakness(JSONObject jsonResponse) {
			if(jsonResponse == null) {
				return;
			}
			
			this.mKey = jsonResponse.optString("key");
			this.mLabel = jsonResponse.optString("label");
		}
		
		public String getKey() {
			return mKey;
		}
		
		public String getLabel() {
			return mLabel;
		}

		public void setKey(String mKey) {
			this.mKey = mKey;
		}

		public void setLabel(String mLabel) {
			this.mLabel = mLabel;
		}
	}
	
	private PasswordQuality mQuality;
	private int mScore;
	private List<CheckPasswordResult.Weakness> mWeaknesses = new ArrayList<CheckPasswordResult.Weakness>();
	
	/**
	 * 
	 * @param jsonResponse the json representation of the password check result
	 */
	public CheckPasswordResult(JSONObject jsonResponse) {
		
		if(jsonResponse == null) {
			return;
		}
		
		mScore = jsonResponse.optInt("score");
		// A missing qualityClass comes back from optString as an empty string, which matches the
		// empty value of unknown.
		mQuality = PasswordQuality.fromString(jsonResponse.optString("qualityClass"));
		
		JSONArray jsonWeaknesses = jsonResponse.optJSONArray("weaknesses");
		
		if(jsonWeaknesses != null) {
			// parsing stops at the first invalid entry
			try {
				for (int i = 0; i < jsonWeaknesses.length(); i++) {
					mWeaknesses.add(new CheckPasswordResult.Weakness(jsonWeaknesses.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public CheckPasswordResult() {
		// do nothing
	}
	
	public PasswordQuality getQuality() {
		return mQuality;
	}
	
	public int getScore() {
		return mScore;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller also change this result.
	 */
	public List<CheckPasswordResult.Weakness> getWeaknesses() {
		return mWeaknesses;
	}
}
