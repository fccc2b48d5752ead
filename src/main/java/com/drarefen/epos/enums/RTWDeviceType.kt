/*
 * Maps numeric ids and widget names to device types: fromId matches value and fromString matches
 * the widget name case-insensitively, each falling back to unknown. Ids are declared out of
 * numeric order, but they are unique, so only the value decides the match. Widget names are also
 * unique, so every named constant survives the trip through toString and back.
 */
package com.drarefen.epos.enums

enum class RTWDeviceType(val value: Int, override val widget: String) : RTDeviceType
{
	UpDownScreen(0x0003, "UpDownScreen"),
	UpDownExteriorScreen(0x0002, "UpDownExteriorScreen"),

	UpDownExteriorVenetianBlind(0x000A, "UpDownExteriorVenetianBlind"),
	UpDownHorizontalAwning(0x0005, "UpDownHorizontalAwning"),

	OnOffLight(0x0009, "OnOffLight"),
	StatelessOnOff(0x0007, "StatelessOnOff"),

	UpDownRollerShutter(0x0004, "UpDownRollerShutter"),
	UpDownSwingingShutter(0x0008, "UpDownSwingingShutter"),
	UpDownVenetianBlind(0x0006, "UpDownVenetianBlind"),

	unknown(-1, "");

	/**
	 * Returns the string representation of this enum constant.
	 */
	override fun toString(): String = widget

	companion object
	{
		@Suppress("SpellCheckingInspection")
		@JvmStatic
		fun fromId(id: Int): RTWDeviceType
		{
			for ( element in RTWDeviceType.values())
			{
				if (id == element.value)
				{
					return element
				}
			}
			return unknown
		}

		@JvmStatic
		fun fromString(text: String?): RTWDeviceType
		{
			for ( element in RTWDeviceType.values())
			{
				// A null text matches no widget and returns unknown.
				if (text.equals(element.toString(), true))
				{
					return element
				}
			}
			return unknown
		}
	}
}
