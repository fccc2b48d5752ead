/*
 * Implements RTDeviceType with widget names and offers lookup by id and by case-insensitive name;
 * because unknown is the only constant, fromId and fromString both return unknown for every input.
 */
package com.drarefen.epos.enums

enum class RTLDeviceType(val value: Int, override val widget: String) : RTDeviceType
{
	unknown(-1, ""),
	;

	/**
	 * Returns the string representation of this enum constant.
	 */
	override fun toString(): String = widget

	companion object
	{
		@Suppress("SpellCheckingInspection")
		@JvmStatic
		fun fromId(id: Int): RTLDeviceType
		{
			for ( element in RTLDeviceType.values())
			{
				if (id == element.value)
				{
					return element
				}
			}
			return unknown
		}

		@JvmStatic
		fun fromString(text: String?): RTLDeviceType
		{
			for ( element in RTLDeviceType.values())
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
