/*
 * Maps classifier strings to constants case-insensitively; toString returns the stored string, and
 * null or unmatched input yields UNKNOWN.
 */
package com.drarefen.epos.enums

enum class UiClassifier(val value: String)
{
	EMITTER("emitter"),
	GENERATOR("generator"),
	SENSOR("sensor"),
	UNKNOWN("unknown");

	override fun toString(): String = value

	companion object
	{
		@JvmStatic
		fun fromString(value: String?): UiClassifier
		{
			for ( element in values())
			{
				if (value.equals(element.toString(), true))
				{
					return element
				}
			}
			return UNKNOWN
		}
	}
}
