/*
 * Resolves a widget name to a device type through fromString, which compares case-insensitively
 * against toString and returns unknown for null or unmatched text; value plays no part in the
 * lookup.
 */
package com.drarefen.epos.enums

enum class RTDDeviceType(val value: Int, private val widget: String)
{
	unknown(-1, ""),
	RTDDeviceStatelessAlarmController(1, "StatelessAlarmController"),
	;

	/**
	 * Returns the string representation of this enum constant.
	 */
	override fun toString(): String = widget

	companion object
	{
		@Suppress("SpellCheckingInspection")
		@JvmStatic
		fun fromString(text: String?): RTDDeviceType
		{
			for ( element in RTDDeviceType.values())
			{
				if (text.equals(element.toString(), true))
				{
					return element
				}
			}
			return unknown
		}
	}
}
