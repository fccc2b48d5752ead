/*
 * Maps integer device codes to device categories by scanning the constants; a code with no
 * constant, such as 5 or 6, returns TYPE_UNKNOWN.
 */
package com.drarefen.epos.enums

enum class DeviceType(val value: Int)
{
	TYPE_UNKNOWN(0),
	TYPE_ACTUATOR(1),
	TYPE_SENSOR(2),
	TYPE_VIDEO_SYSTEM(3),
	TYPE_REMOTER_CONTROLLER(4),
	TYPE_GROUP(7),
	;

	companion object
	{
		fun fromValue(value: Int): DeviceType
		{
			for ( element in values())
			{
				if (element.value == value)
				{
					return element
				}
			}
			return TYPE_UNKNOWN
		}
	}
}
