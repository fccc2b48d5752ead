package com.drarefen.epos.device

public interface EPOSDevicesStates {
  /**
   * Maps a string to the matching constant of an enum.
   */
  public interface IGetter<E : Enum<E>> {
    /**
     * Implementations in this file never return null: a null or unmatched string yields the enum's
     * UNKNOWN constant.
     */
    public fun fromString(`value`: String?): E
  }

  /**
   * @property value String value
   */
  public enum class OpenClosedTiltState(
    private val `value`: String
  ) {
    CLOSED("closed"),
    OPENED("open"),
    TILT("tilt"),
    UNKNOWN("unknown"),
    ;

    /**
     * Returns the wire value, not the constant name. Code that needs the constant name must use
     * name().
     */
    override fun toString(): String = `value`

    public companion object : IGetter<OpenClosedTiltState> {
      /**
       * Lets Java callers write OpenClosedTiltState.fromString(...) without going through
       * Companion.
       */
      @JvmStatic
      override fun fromString(s: String?): OpenClosedTiltState {
        var result: OpenClosedTiltState? = null
        // enumConstants iterates in declaration order and the loop stops at the first hit. Two
        // values equal apart from case would make the later constant unreachable.
        for (state in OpenClosedTiltState::class.java.enumConstants) {
          // Matching ignores case and compares against toString(), the wire value, not the
          // constant name, so "OPEN" maps to OPENED but "OPENED" maps to UNKNOWN.
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        // Null input, empty input and any unlisted string all fall back to UNKNOWN. Here UNKNOWN's
        // own value "unknown" also matches it directly.
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OpenClosedVentilationState(
    private val `value`: String
  ) {
    CLOSED("closed"),
    OPEN("open"),
    SECURED_VENTILATION("securedVentilation"),
    /**
     * With an empty value, fromString("") returns UNKNOWN by direct match. Any other unmatched
     * string also ends at UNKNOWN through the fallback.
     */
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OpenClosedVentilationState> {
      @JvmStatic
      override fun fromString(s: String?): OpenClosedVentilationState {
        var result: OpenClosedVentilationState? = null
        for (state in OpenClosedVentilationState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OperatingRangeState(
    private val `value`: String
  ) {
    /**
     * Values are matched case-insensitively, so "PACHC_ELECHC" and "pachc_elechc" both resolve to
     * PACHC_ELECHC.
     */
    PACPROG_ELECPROG("pacProg_elecProg"),
    PAC24H_ELEC24H("pac24h_elec24h"),
    PAC24H_ELECHC("pac24h_elecHC"),
    PAC24H_ELECPROG("pac24h_elecProg"),
    PACHC_ELECHC("pacHC_elecHC"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OperatingRangeState> {
      @JvmStatic
      override fun fromString(`value`: String?): OperatingRangeState {
        var result: OperatingRangeState? = null
        for (state in OperatingRangeState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class OperationalStatusState(
    private val `value`: String
  ) {
    /**
     * The value contains a space, so "not moving" matches but "notMoving" or "not_moving" falls
     * back to UNKNOWN.
     */
    NOT_MOVING("not moving"),
    CLOSING("closing"),
    OPENING("opening"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<OperationalStatusState> {
      @JvmStatic
      override fun fromString(`value`: String?): OperationalStatusState {
        var result: OperationalStatusState? = null
        for (state in OperationalStatusState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWConfigurationState(
    private val `value`: String
  ) {
    /**
     * UNKNOWN is declared first here, unlike in some other enums. This has no effect on lookup
     * because no other value is empty.
     */
    UNKNOWN(""),
    CUMULATED("cumulated"),
    SNAPSHOT("snapshot"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWConfigurationState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWConfigurationState {
        var result: PassAPCDHWConfigurationState? = null
        for (state in PassAPCDHWConfigurationState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWModeState(
    private val `value`: String
  ) {
    UNKNOWN(""),
    ECO("eco"),
    COMFORT("comfort"),
    EXTERNAL_SCHEDULING("externalScheduling"),
    INTERNAL_SCHEDULING("internalScheduling"),
    MANU("manu"),
    PEAK_AND_OFF_PEAK_SCHEDULING("peakAndOffPeakScheduling"),
    PEAK_AND_OFF_PEAK_TIMES("peakAndOffPeakTimes"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWModeState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWModeState {
        var result: PassAPCDHWModeState? = null
        for (state in PassAPCDHWModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCDHWProfileState(
    private val `value`: String
  ) {
    UNKNOWN(""),
    ABSENCE("absence"),
    COMFORT("comfort"),
    DEROGATION("derogation"),
    ECO("eco"),
    EXTERNAL_SET_POINT("externalSetpoint"),
    /**
     * The lower-case "p" here differs from "externalSetpoint" above. This has no effect on
     * matching, since case is ignored.
     */
    FROST_PROTECTION("frostprotection"),
    MANU("manu"),
    STOP("stop"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCDHWProfileState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCDHWProfileState {
        var result: PassAPCDHWProfileState? = null
        for (state in PassAPCDHWProfileState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCModeState(
    private val `value`: String
  ) {
    ABSENCE("absence"),
    AUTO("auto"),
    COMFORT("comfort"),
    ECO("eco"),
    EXTERNAL_SCHEDULING("externalScheduling"),
    INTERNAL_SCHEDULING("internalScheduling"),
    MANU("manu"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCModeState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCModeState {
        var result: PassAPCModeState? = null
        for (state in PassAPCModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCOperatingModeState(
    private val `value`: String
  ) {
    HEATING("heating"),
    COOLING("cooling"),
    DRYING("drying"),
    AUTO("auto"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCOperatingModeState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCOperatingModeState {
        var result: PassAPCOperatingModeState? = null
        for (state in PassAPCOperatingModeState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCProductTypeState(
    private val `value`: String
  ) {
    ACCUMULATION_DOMESTIC_HOT_WATER("accumulationDomesticHotWater"),
    /**
     * Lookups go by the quoted value, so the spelling of the constant name plays no part in
     * parsing.
     */
    AIR_CONDITIONNING("airConditioning"),
    BOILER("boiler"),
    CONVECTOR("convector"),
    DOUBLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("doubleFlowControlledMechanicalVentilation"),
    HEAT_PUMP("heatPump"),
    HEATER("heater"),
    HYBRID("hybrid"),
    SINGLE_FLOW_CONTROLLED_MECHANICAL_VENTILATION("singleFlowControlledMechanicalVentilation"),
    THERMODYNAMIC_DOMESTIC_HOT_WATER("thermodynamicDomesticHotWater"),
    ZONE_CONTROLLER("zoneController"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCProductTypeState> {
      @JvmStatic
      override fun fromString(`value`: String?): PassAPCProductTypeState {
        var result: PassAPCProductTypeState? = null
        for (state in PassAPCProductTypeState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PassAPCProfileState(
    private val `value`: String
  ) {
    UNKNOWN(""),
    ABSENCE("absence"),
    COMFORT("comfort"),
    DEROGATION("derogation"),
    ECO("eco"),
    EXTERNAL_SET_POINT("externalSetpoint"),
    FROST_PROTECTION("frostprotection"),
    MANU("manu"),
    STOP("stop"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PassAPCProfileState> {
      @JvmStatic
      override fun fromString(s: String?): PassAPCProfileState {
        var result: PassAPCProfileState? = null
        for (state in PassAPCProfileState::class.java.enumConstants) {
          if (s?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * This enum has no string value and no IGetter companion, so toString() returns the constant
   * name and there is no fromString here.
   */
  public enum class PergolaScreenState {
    STRETCHED,
    LOOSENED,
    UNKNOWN,
  }

  /**
   * @property value String value
   */
  public enum class PlayState(
    private val `value`: String
  ) {
    FORWARD("forward"),
    PAUSE("pause"),
    PLAYING("playing"),
    REWIND("rewind"),
    STOP("stop"),
    UNKNOWN(""),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PlayState> {
      @JvmStatic
      override fun fromString(`value`: String?): PlayState {
        var result: PlayState? = null
        for (state in PlayState::class.java.enumConstants) {
          if (`value`?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * @property value String value
   */
  public enum class PortalStates(
    private val `value`: String
  ) {
    UNKNOWN(""),
    OPEN("open"),
    /**
     * The wire value "closed" differs from the constant name CLOSE. toString() returns "closed",
     * while name() returns "CLOSE".
     */
    CLOSE("closed"),
    PEDESTRIAN("pedestrian"),
    PARTIAL("partial"),
    ;

    override fun toString(): String = `value`

    public companion object : IGetter<PortalStates> {
      @JvmStatic
      override fun fromString(text: String?): PortalStates {
        var result: PortalStates? = null
        for (state in PortalStates::class.java.enumConstants) {
          if (text?.equals(state.toString(), ignoreCase = true) == true) {
            result = state
            break
          }
        }
        return result ?: UNKNOWN
      }
    }
  }

  /**
   * Like PergolaScreenState, this enum has no string mapping; toString() gives MAIN_SUPPLY,
   * BATTERY or UNKNOWN.
   */
  public enum class PowerSourceType {
    MAIN_SUPPLY,
    BATTERY,
    UNKNOWN,
  }

  public companion object {
    /**
     * 0x5f equals 95 in decimal.
     */
    public const val ROCKER_VALUE: Int = 0x5f
  }
}
