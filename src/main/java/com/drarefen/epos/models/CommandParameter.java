package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.utils.JSONUtils;
import com.drarefen.epos.utils.StringUtils;

/**
 * The value is held either as a String or as objectValue. A non-null objectValue wins in toJSON,
 * clone and toDeviceState.
 */
public class CommandParameter implements Sendable, Cloneable {

	public static final Class<CommandParameter> TAG = CommandParameter.class;

	/**
	 * Types available
	 */
	public enum Type {
		INTEGER("1"),
		FLOAT("2"),
		STRING("3"),
		BLOB("4"),
		DATE("5"),
		BOOLEAN("6"),
		JSON("7"),
		/**
		 * Json array
		 */
		JSONARRAY("8") ;

		/**
		 *
		 * @param str type name to search
		 * @return the type matching str. If nothing is found, returns default value.
		 */
		public static Type fromString(String str) {
			// Matches the numeric code ("1" to "8"), not the constant name. Null, empty or
			// unmatched input gives INTEGER.
			if (!TextUtils.isEmpty(str)) {
				for ( Type type : values()) {
					if (type.toString().equals(str)) {
						return type;
					}
				}
			}
			return INTEGER;
		}

		/**
		 * Type value
		 */
		private String value;

		/**
		 * Creates a type
		 *
		 * @param typeValue Type value
		 */
		private Type(String typeValue) {
			value = typeValue;
		}

		/**
		 * Returns the type representation
		 *
		 * @return type representation
		 */
		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * The value of the attribute.
	 */
	private String value;

	/**
	 * The type of the parameter, integer by default.
	 */
	private Type type = Type.INTEGER;

	/**
	 * Creates a parameter of type integer
	 */
	public CommandParameter() {
		super();
	}

	/**
	 * Creates a parameter
	 *
	 * @param value new value
	 * @param type param type
	 */
	public CommandParameter(Object value, Type type) {
		super();
		// The String value stays null here, so getValue returns null while toJSON uses the object.
		objectValue = value;
		this.type = type;
	}


	/**
	 * The value as an object, takes precedence over the string value when set.
	 */
	private Object objectValue;

	/**
	 * Creates a new instance
	 *
	 * @param parameterValue String value
	 * @param parameterType Param type
	 */
	public CommandParameter(String parameterValue, Type parameterType) {
		super();

		// JSON array or object text is kept as is. Anything else goes through
		// StringUtils.escapeString before being stored.
		if (JSONUtils.isJsonArray(parameterValue) || JSONUtils.isJsonObject(parameterValue)) {
			this.value = parameterValue;
		} else {
			this.value = StringUtils.escapeString(parameterValue);
		}
		type = parameterType;
	}

	@Deprecated
	public CommandParameter(String parameterValue, String parameterType) {
		super();

		if (JSONUtils.isJsonArray(parameterValue) || JSONUtils.isJsonObject(parameterValue)) {
			this.value = parameterValue;
		} else {
			this.value = StringUtils.escapeString(parameterValue);
		}
		type = Type.fromString(parameterType);
	}

	private String getObjectOrStringValue() {
		// setValue with int, float or String does not clear objectValue. While an object is set,
		// those values stay hidden here.
		return (objectValue != null)? String.valueOf(objectValue) : value;
	}

	/**
	 * sets the value
	 *
	 * @param parameterValue value to set
	 */
	public void setValue(int parameterValue) {
		value = String.valueOf(parameterValue);
	}

	/**
	 * sets the value
	 *
	 * @param parameterValue value to set
	 */
	public void setValue(float parameterValue) {
		value = String.valueOf(parameterValue);
	}

	/**
	 * Set the type parameter
	 *
	 * @param parameterType type parameter to set
	 * @deprecated
	 */
	@Deprecated
	public void setType(String parameterType) {
		type = Type.fromString(parameterType);
	}

	/**
	 * gets the json value
	 *
	 * @return the value
	 */
	@Override
	public String toJSON() {
		String value = getObjectOrStringValue();
		switch (type) {
		case STRING:
			// Only STRING is quoted, and every other type is written raw. For example, STRING on
			// gives  "on" , and INTEGER 5 gives  5 .
			value = String.format(" \"%s\" ", value);
			break;
		default:
			value = String.format(" %s ", value);
		}

		return value;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The copy always holds a String and never an objectValue. Non-JSON text passes through
		// escapeString again.
		return new CommandParameter(getObjectOrStringValue(), type);
	}

	/**
	 * Creates a device state
	 *
	 * @param stateName state name
	 * @return device state
	 */
	public DeviceState toDeviceState(String stateName) {
		DeviceState output = new DeviceState(stateName, type, getObjectOrStringValue());

		return output;
	}

	public Object getObjectValue() {
		return objectValue;
	}

	/**
	 * gets the type
	 *
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * gets the value
	 *
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the type
	 *
	 * @param type type
	 */
	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Sets an object
	 *
	 * @param objectValue object value to set
	 */
	public void setValue(Object objectValue) {
		this.objectValue = objectValue;
		// Clears the String value so getValue no longer returns a previous value.
		value = "";
	}

	/**
	 * Set the parameter
	 *
	 * @param value new value
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
