/*
 * Maps numeric ids and widget names to device types in both directions: fromId matches the value
 * field, fromString matches the name returned by toString, and each falls back to unknown. Every
 * id is distinct, but each DIY constant reuses the widget name of a base constant, and each DIY id
 * shown equals 0x00010000 plus that base id, as with 0x0001000A for UpDownCurtain at 10.
 */
package com.drarefen.epos.enums

enum class RTSDeviceType(val value: Int, override val widget: String) : RTDeviceType
{
	// Declaration order matters here: base constants come before the DIY ones that share their
	// widget names, so fromString reaches the base constant first.
	RTSGeneric(0, "RTSGeneric"),
	UpDownRollerShutter(1, "UpDownRollerShutter"),
	UpDownExteriorVenetianBlind(2, "UpDownExteriorVenetianBlind"),
	UpDownExteriorScreen(3, "UpDownExteriorScreen"),
	UpDownHorizontalAwning(4, "UpDownHorizontalAwning"),
	UpDownGarageDoor(5, "UpDownGarageDoor"),
	OpenCloseGate(6, "OpenCloseGate"),
	OnOffLight(7, "OnOffLight"),
	RTSThermostat(9, "RTSThermostat"),
	UpDownCurtain(10, "UpDownCurtain"),
	UpDownDualCurtain(11, "UpDownDualCurtain"),
	UpDownSwingingShutter(12, "UpDownSwingingShutter"),
	StatelessOnOff(13, "StatelessOnOff"),
	UpDownVenetianBlind(14, "UpDownVenetianBlind"),
	UpDownScreen(15, "UpDownScreen"),
	StatelessExteriorHeating(16, "StatelessExteriorHeating"),
	OpenCloseSlidingGarageDoor(17, "OpenCloseSlidingGarageDoor"),
	OpenCloseSlidingGarageDoorWithPedestrianPosition(18, "OpenCloseSlidingGarageDoorWithPedestrianPosition"),
	UpDownGarageDoorWithVentilationPosition(19, "UpDownGarageDoorWithVentilationPosition"),
	OpenCloseGateWithPedestrianPosition(20, "OpenCloseGateWithPedestrianPosition"),
	OpenCloseSlidingGate(21, "OpenCloseSlidingGate"),
	OpenCloseSlidingGateWithPedestrianPosition(22, "OpenCloseSlidingGateWithPedestrianPosition"),
	DimmerOnOffLight(23, "DimmerOnOffLight"),
	UpDownWindow(24, "UpDownWindow"),

	RTSGeneric4T(400, "RTSGeneric4T"),
	UpDownGarageDoor4T(405, "UpDownGarageDoor4T"),
	OpenCloseGate4T(406, "OpenCloseGate4T"),
	OpenCloseSlidingGarageDoor4T(417, "OpenCloseSlidingGarageDoor4T"),
	OpenCloseSlidingGate4T(421, "OpenCloseSlidingGate4T"),
	UpDownZebraScreen(423, "UpDownZebraScreen"),
	UpDownSheerScreen(424, "UpDownSheerScreen"),
	UpDownCellularScreen(65559, "UpDownCellularScreen"), // 0x00010017
	UpDownBioclimaticPergola(426, "UpDownBioclimaticPergola"),
	UpDownTopDownScreen(427, "UpDownTopDownScreen"),
	UpDownBottomUpScreen(428, "UpDownBottomUpScreen"),

	unknown(-1, ""),

	RTSDeviceTypeUpDownRollerShutterDIY(0x00010001, "UpDownRollerShutter"),
	RTSDeviceUpDownExteriorVenetianBlindDIY(0x00010002, "UpDownExteriorVenetianBlind"),
	RTSDeviceUpDownExteriorScreenDIY(0x00010003, "UpDownExteriorScreen"),

	RTSDeviceUpDownCurtainDIY(0x0001000A, "UpDownCurtain"),
	RTSDeviceUpDownDualCurtainDIY(0x0001000B, "UpDownDualCurtain"),
	RTSDeviceUpDownSwingingShutterDIY(0x0001000C, "UpDownSwingingShutter"),
	RTSDeviceStatelessOnOffDIY(0x0001000D, "StatelessOnOff"),
	RTSDeviceUpDownVenetianBlindDIY(0x0001000E, "UpDownVenetianBlind"),

	RTSDeviceOnOffLightDIY(0x00010007, "OnOffLight"),
	RTSDeviceUpDownScreenDIY(0x0001000F, "UpDownScreen"),

	RTSDeviceTypeUpDownGarageDoorDIY(0x00010005, "UpDownGarageDoor"),
	RTSDeviceTypeOpenCloseGateDIY(0x00010006, "OpenCloseGate"),
	RTSDeviceTypeOpenCloseSlidingGarageDoorDIY(0x00010011, "OpenCloseSlidingGarageDoor"),
	RTSDeviceTypeOpenCloseSlidingGarageDoorWithPedestrianPositionDIY(0x00010012, "OpenCloseSlidingGarageDoorWithPedestrianPosition"),
	RTSDeviceTypeUpDownGarageDoorWithVentilationPositionDIY(0x00010013, "UpDownGarageDoorWithVentilationPosition"),
	RTSDeviceTypeOpenCloseGateWithPedestrianPositionDIY(0x00010014, "OpenCloseGateWithPedestrianPosition"),
	RTSDeviceTypeOpenCloseSlidingGateDIY(0x00010015, "OpenCloseSlidingGate"),
	RTSDeviceTypeOpenCloseSlidingGateWithPedestrianPositionDIY(0x00010016, "OpenCloseSlidingGateWithPedestrianPosition"),
	;

	/**
	 * Returns the string representation of this enum constant.
	 */
	override fun toString(): String = widget

	// Both lookups scan values() linearly on each call, and values() returns a fresh array copy
	// every time.
	companion object
	{
		@Suppress("SpellCheckingInspection")
		@JvmStatic
		fun fromId(id: Int): RTSDeviceType
		{
			for ( element in RTSDeviceType.values())
			{
				// Ids are unique, so at most one constant matches; fromId(0x00010001) returns
				// RTSDeviceTypeUpDownRollerShutterDIY.
				if (id == element.value)
				{
					return element
				}
			}
			// Reached for any id not declared; fromId(-1) returns unknown from inside the loop,
			// since unknown carries -1.
			return unknown
		}

		@JvmStatic
		fun fromString(text: String?): RTSDeviceType
		{
			for ( element in RTSDeviceType.values())
			{
				// The comparison ignores case, so "updowngaragedoor" matches UpDownGarageDoor; a
				// null text matches no widget and ends at unknown.
				if (text.equals(element.toString(), true))
				{
					// First match wins: fromString("UpDownCurtain") returns UpDownCurtain (id 10),
					// never RTSDeviceUpDownCurtainDIY, so turning a DIY constant into its name and
					// back yields the base constant.
					return element
				}
			}
			return unknown
		}
	}
}
