/*
 * Models a heating thermostat. It turns raw device states into typed temperatures, modes and
 * derogation details, builds the commands that change those settings, and predicts the states
 * those commands will produce. The property getters read the device's current states through the
 * `stateValue`/`state` extensions on state-name strings. The `*FromAction` methods read the same
 * names through `stateFrom`/`stateValueFrom` with an `Action` instead. The companion builders
 * produce `Command`s that the `apply*` methods pass to the inherited `applyWithCommand`, and
 * `getStateFromCommandList` reads those same commands back. Because of that, the parameter layout
 * used by the builders and by the parser must stay in step.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.DeviceCommandUtils
import com.drarefen.epos.device.EPConstant
import com.drarefen.epos.device.EPOSDevicesStates.ActivationState
import com.drarefen.epos.device.EPOSDevicesStates.DerogatedType
import com.drarefen.epos.device.EPOSDevicesStates.EnabledState
import com.drarefen.epos.device.EPOSDevicesStates.IGetter
import com.drarefen.epos.device.EPOSDevicesStates.ThermostatHeatingMode
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.extension.device.stateFrom
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.extension.device.stateValueFrom
import com.drarefen.epos.extension.device.toInt
import com.drarefen.epos.extension.list.filterCommands
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Date
import kotlin.reflect.full.companionObjectInstance

/**
 * Open device type built from JSON by `Device`. Temperature lookups that cannot find or parse a
 * state fall back to `EPConstant.TEMPERATURE.value` rather than failing.
 */
open class ThermostatHeatingTemperatureInterface(json: JSONObject) : Device(json) {

    /**
     * The battery level is stored as a float state, with `EPConstant.FLOAT` as the fallback, and
     * is exposed as an `Int`.
     */
    val currentBatteryLevel: Int
        get() = "core:BatteryLevelState".stateValue<Float>(this, EPConstant.FLOAT).toInt()

    /**
     * Resolved through `toEnumState`, so a missing or unmatched value gives `UNKNOWN` instead of
     * an exception.
     */
    val currentHeatingModeState: ThermostatHeatingMode
        get() = "io:CurrentHeatingModeState".stateValue(this).toEnumState(ThermostatHeatingMode.UNKNOWN)

    /**
     * Parsed with `fromString` directly, so this getter does not get the constant-name fallback
     * that `toEnumState` adds.
     */
    val currentDerogationType: DerogatedType
        get() = DerogatedType.fromString("io:DerogationTypeState".stateValue(this))

    val currentDerogationHeatingMode: ThermostatHeatingMode
        get() = ThermostatHeatingMode.fromString("io:DerogationHeatingModeState".stateValue(this))

    val derogatedTargetTemperatureState: Float
        get() {
            // A missing state gives the default temperature. A present state is parsed by taking
            // its first space-separated token.
            val state = "core:DerogatedTargetTemperatureState".state(this)
            return if (state != null) getTargetTemperatureForState(state) else EPConstant.TEMPERATURE.value
        }

    val derogationEndDateTimeState: Date?
        get() {
            val str = "core:DerogationEndDateTimeState".stateValue(this)
            var date: Date? = null
            // The state is read as epoch milliseconds. For example, "1000" gives a `Date` one
            // second after the epoch, while "12.5" or an empty value fails `toLongOrNull` and
            // gives null.
            if (str.isNullOrEmpty().not() && str?.toLongOrNull() != null) {
                date = Date(str!!.toLong())
            }
            return date
        }

    val currentTargetRoomTemperature: Float
        get() = "core:TargetRoomTemperatureState".stateValue<Float>(this, EPConstant.TEMPERATURE)

    val currentMinSetPoint: Float
        get() = "core:MinSetpointState".stateValue<Float>(this, EPConstant.TEMPERATURE)

    val currentMaxSetPoint: Float
        get() = "core:MaxSetpointState".stateValue<Float>(this, EPConstant.TEMPERATURE)

    val currentTargetTemperatureHystersis: Float
        get() = "core:TargetTemperatureHysteresisState".stateValue<Float>(this, EPConstant.TEMPERATURE)

    val currentOpenWindowDetectionActivation: ActivationState
        get() = "core:OpenWindowDetectionActivationState".stateValue(this).toEnumState(ActivationState.UNKNOWN)

    val currentLockKeyActivation: EnabledState
        get() = "io:LockKeyActivationState".stateValue(this).toEnumState(EnabledState.UNKNOWN)

    val currentPermanentDisplay: EnabledState
        get() = "core:PermanentDisplayState".stateValue(this).toEnumState(EnabledState.UNKNOWN)

    val currentHeatingActivation: EnabledState
        get() = "core:HeatingAnticipationState".stateValue(this).toEnumState(EnabledState.UNKNOWN)

    /**
     * Uses the first associated device that is a `TemperatureSensor`. If none is linked, the
     * default temperature is returned.
     */
    val currentTemperature: Float
        get() = associatedDevice
            .firstNotNullOfOrNull { it as? TemperatureSensor }
            ?.currentTemperatureCelsius
            ?: EPConstant.TEMPERATURE.value

    val isDerogation: Boolean
        get() {
            // With a known end date, the derogation counts only while now is before that instant.
            // For example, an end of now+60000 ms gives true. Without an end date, only the
            // `FURTHER_NOTICE` type counts as a derogation.
            val derogationEndDateTimeState = derogationEndDateTimeState
            return if (derogationEndDateTimeState != null)
                Calendar.getInstance().timeInMillis < derogationEndDateTimeState.time
            else
                currentDerogationType == DerogatedType.FURTHER_NOTICE
        }

    val currentThermalConfiguration: ThermalConfiguration
        get() = "core:ThermalConfigurationState".stateValue(this).toEnumState(ThermalConfiguration.UNKNOWN)

    /**
     * Resolves a state value to an enum constant: the enum's companion [IGetter] is asked first,
     * then the constants are compared by their string form, and [default] is used when nothing matches.
     */
    private inline fun <reified T : Enum<T>> String?.toEnumState(default: T): T {
        // The cast is unchecked, so a companion that implements `IGetter` for a different type
        // would only fail when the result is used.
        @Suppress("UNCHECKED_CAST")
        val getter = T::class.companionObjectInstance as? IGetter<T>
        // A non-null result from the companion getter wins. `ThermalConfiguration`'s getter never
        // returns null, so its lookup never reaches the case-sensitive `toString` comparison. For
        // that enum, "Heating" resolves to `HEATING` because its getter ignores case.
        return getter?.fromString(this)
            ?: T::class.java.enumConstants?.firstOrNull { it.toString().equals(this, false) }
            ?: default
    }

    /**
     * `NONE` is sent as text in the settings command, while `STATE_1` and `STATE_2` are sent as
     * integers.
     */
    enum class ActiveTimeProgramState(val value: String) {
        NONE("none"),
        STATE_1("1"),
        STATE_2("2")
    }

    /**
     * Every field is nullable, and a null field is left out of the settings JSON. A partial
     * `Settings` therefore changes only the keys it sets.
     */
    data class Settings(
        val minSetpoint: Float? = null,
        val maxSetpoint: Float? = null,
        val temperatureOffset: Float? = null,
        val hysteresis: Float? = null,
        val thermalConfiguration: ThermalConfiguration? = null,
        val openWindow: Boolean? = null,
        val lockKey: Boolean? = null,
        val summerProtection: Boolean? = null,
        val permanentDisplay: Boolean? = null,
        val heatingAnticipation: Boolean? = null,
        val activeTimeProgram: ActiveTimeProgramState? = null
    )

    /**
     * `toString` returns the wire value, and both `fromString` and `toEnumState` match against it.
     * `UNKNOWN` carries an empty value.
     */
    enum class ThermalConfiguration(val value: String) {
        COOLING("cooling"),
        HEATING("heating"),
        UNKNOWN("");

        override fun toString() = value

        companion object : IGetter<ThermalConfiguration> {
            @JvmStatic
            override fun fromString(str: String?) = values().firstOrNull { str.equals(it.toString(), true) } ?: UNKNOWN
        }
    }

    fun getDerogationTypeStateFromAction(action: Action?): DerogatedType {
        // This and the following `*FromAction` methods look up the named state through the given
        // action rather than through the device's current states.
        return "io:DerogationTypeState".stateValueFrom(this, action).toEnumState(DerogatedType.UNKNOWN)
    }

    fun getDerogationHeatingModeStateFromAction(action: Action?): ThermostatHeatingMode {
        return "io:DerogationHeatingModeState".stateValueFrom(this, action).toEnumState(ThermostatHeatingMode.UNKNOWN)
    }

    fun isDerogationActivationStateActive(action: Action?): Boolean {
        // Exact, case-sensitive match on "active", which is the value `getStateFromCommandList`
        // writes for `setDerogation`.
        return "core:DerogationActivationState".stateValueFrom(this, action) == "active"
    }

    fun getDerogateTargetTemperatureStateFromAction(action: Action?): Float {
        val state = "core:DerogatedTargetTemperatureState".stateFrom(this, action)
        return if (state != null) getTargetTemperatureForState(state) else EPConstant.TEMPERATURE.value
    }

    fun getDerogationEndDateTimeStateFromAction(action: Action?, derogationStartDateTime: Long): Date? {
        // The action's value is treated as seconds added to `derogationStartDateTime`, which is in
        // milliseconds. For example, a start of 1,000,000 ms and a state of 3600 gives 1,000,000 +
        // 3,600,000 ms.
        val state = "core:DerogationEndDateTimeState".stateFrom(this, action)
        return try {
            state.toInt().let {
                Calendar.getInstance()
                    .apply {
                        timeInMillis = derogationStartDateTime
                        add(Calendar.SECOND, it)
                    }
                    .time
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }
    }

    fun getHeatingModeStateFromAction(action: Action?): ThermostatHeatingMode {
        // A null action short-circuits to `UNKNOWN` without any lookup.
        if (action == null) {
            return ThermostatHeatingMode.UNKNOWN
        }
        // `OperatingModeState` is preferred. `DerogationHeatingModeState` is consulted only when
        // the first state is absent. If the first state exists but has a null value, the result is
        // `UNKNOWN` and the second state is not tried.
        return (("core:OperatingModeState".stateFrom(this, action)
            ?: "io:DerogationHeatingModeState".stateFrom(this, action))
            ?.value
            ?.let { ThermostatHeatingMode.fromString(it) }
            ?: ThermostatHeatingMode.UNKNOWN)
    }

    /**
     * Returns whatever `applyWithCommand` returns for the exit-derogation command.
     */
    fun applyExitDerogation(label: String?) =
        applyWithCommand(command = DeviceCommandUtils.getCommandForExitDerogation(), label = label)

    /**
     * A `JSONException` raised while building the settings JSON propagates to the caller before
     * anything is applied.
     */
    @Throws(JSONException::class)
    fun applySetThermostatSettings(settings: Settings, actionLabel: String?) =
        applyWithCommand(command = getCommandForThermostatSettings(settings), label = actionLabel)

    /**
     * This overload sends no duration. The second command parameter is always the derogation
     * type's command string.
     */
    fun applySetDerogation(
        heatingMode: ThermostatHeatingMode,
        derogatedType: DerogatedType,
        targetTemperature: Float,
        label: String?
    ): String? {
        return applyWithCommand(
            command = getCommandForSetDerogation(heatingMode, derogatedType, targetTemperature),
            label = label
        )
    }

    /**
     * With a duration, a `DATE` derogation sends `timeInSeconds` in place of the type string, as
     * `getCommandForSetDerogation` shows.
     */
    fun applySetDerogation(
        heatingMode: ThermostatHeatingMode,
        derogatedType: DerogatedType,
        timeInSeconds: Int,
        targetTemperature: Float,
        label: String?
    ): String? {
        return applyWithCommand(
            command = getCommandForSetDerogation(
                heatingMode = heatingMode,
                derogatedType = derogatedType,
                targetTemperature = targetTemperature,
                timeInSeconds = timeInSeconds
            ),
            label = label
        )
    }

    fun getTargetTemperatureForMode(mode: ThermostatHeatingMode): Float {
        // `UNKNOWN` short-circuits to the default temperature. `SUDDEN_DROP` is not
        // short-circuited here.
        if (mode == ThermostatHeatingMode.UNKNOWN) {
            return EPConstant.TEMPERATURE.value
        }
        val state = getTargetTemperatureStateNameForMode(mode).state(this)
        return if (state != null) getTargetTemperatureForState(state) else EPConstant.TEMPERATURE.value
    }

    fun getTargetTemperatureFromAction(mode: ThermostatHeatingMode, action: Action?): Float {
        // Unlike `getTargetTemperatureForMode`, this method has no `UNKNOWN` short-circuit; every
        // mode goes through the state-name mapping.
        val state = getTargetTemperatureStateNameForMode(mode).stateFrom(this, action)
        return if (state != null) getTargetTemperatureForState(state) else EPConstant.TEMPERATURE.value
    }

    private fun getTargetTemperatureForState(state: DeviceState?): Float =
        (state?.value?.split(" ")?.getOrNull(0))?.toFloatOrNull() ?: EPConstant.TEMPERATURE.value

    /**
     * The `when` is used as an expression, so it must cover every `ThermostatHeatingMode`. Adding
     * a mode forces a branch here. `SUDDEN_DROP` and `UNKNOWN` have no target-temperature state.
     */
    private fun getTargetTemperatureStateNameForMode(mode: ThermostatHeatingMode) = when (mode) {
        ThermostatHeatingMode.AWAY -> "io:AwayModeTargetTemperatureState"
        ThermostatHeatingMode.COMFORT -> "core:ComfortRoomTemperatureState"
        ThermostatHeatingMode.ECO -> "core:EcoTargetTemperatureState"
        ThermostatHeatingMode.FROST_PROTECTION -> "core:FrostProtectionRoomTemperatureState"
        ThermostatHeatingMode.GEOFENCING -> "io:GeofencingModeTargetTemperatureState"
        ThermostatHeatingMode.MANUAL -> "io:ManualModeTargetTemperatureState"
        ThermostatHeatingMode.SUDDEN_DROP,
        ThermostatHeatingMode.UNKNOWN -> ""
    }

    /**
     * Predicts the states that a list of commands will set. The lambda receives each command's
     * name and parameter list, and unrecognised commands yield no states.
     */
    override fun getStateFromCommandList(commandList: List<Command>?) =
        commandList.filterCommands { cmdName, cmdList ->
            when (cmdName) {
                "setHVACMode" ->
                    arrayOf(
                        DeviceState(
                            "knx:HVACModeState",
                            CommandParameter.Type.STRING,
                            cmdList?.getOrNull(0)?.value ?: ""
                        )
                    )
                "setTargetTemperature" -> {
                    // A missing first parameter falls back to the default temperature, which is
                    // stored as text.
                    val value = cmdList?.getOrNull(0)?.value ?: EPConstant.TEMPERATURE.value
                    arrayOf(DeviceState("core:TargetRoomTemperatureState", CommandParameter.Type.FLOAT, value.toString()))
                }

                "setDerogation" -> {

                    // Reverses the builders' layout. A numeric first parameter means a `MANUAL`
                    // derogation carrying a temperature; anything else is a heating-mode name.
                    val list = mutableListOf<DeviceState>()

                    // First parameter: heating mode or manual target temperature; second: derogation type or duration
                    val param1 = cmdList?.getOrNull(0)
                    val param2 = cmdList?.getOrNull(1)
                    val value = param1?.value
                    val targetTemperature = value?.toFloatOrNull()
                    // For example, "eco" does not parse as a float, so it is stored raw as the
                    // derogation heating mode, with a `STRING` type when the parameter is missing.
                    // "21.5" takes the else branch.
                    if (param1 == null || value == null || targetTemperature == null) {
                        list.add(
                            DeviceState(
                                "io:DerogationHeatingModeState",
                                param1?.type ?: CommandParameter.Type.STRING,
                                param1?.value ?: ""
                            )
                        )
                    } else {
                        // A numeric first parameter is recorded as the `MANUAL` mode plus a
                        // derogated target of 21.5 for an input of "21.5".
                        list.add(
                            DeviceState(
                                "io:DerogationHeatingModeState",
                                CommandParameter.Type.STRING,
                                ThermostatHeatingMode.MANUAL.toString()
                            )
                        )
                        list.add(
                            DeviceState(
                                "core:DerogatedTargetTemperatureState",
                                CommandParameter.Type.FLOAT,
                                targetTemperature.toString()
                            )
                        )
                        // Also writes the raw text to the `MANUAL` mode's own target state, so
                        // that `getTargetTemperatureForMode(MANUAL)` sees the same temperature.
                        val stateName = getTargetTemperatureStateNameForMode(ThermostatHeatingMode.MANUAL)
                        list.add(
                            DeviceState(
                                stateName,
                                CommandParameter.Type.INTEGER,
                                param1.value ?: ""
                            )
                        )
                    }
                    // A numeric second parameter, such as the seconds sent for a `DATE`
                    // derogation, is stored as the end-time state in float form, so "3600" becomes
                    // "3600.0". Non-numeric types add nothing here.
                    if (param2 != null) {
                        val value = param2.value
                        if (value != null) {
                            val derogationEndTime = value.toFloatOrNull()
                            if (derogationEndTime != null) {
                                list.add(
                                    DeviceState(
                                        "core:DerogationEndDateTimeState",
                                        param2.type ?: CommandParameter.Type.FLOAT,
                                        derogationEndTime.toString()
                                    )
                                )
                            }
                        }
                    }
                    // The second parameter is also stored unchanged as the derogation type,
                    // whether it holds a type string or a number.
                    if (param2 != null) {
                        list.add(DeviceState("io:DerogationTypeState", param2.type, param2.value))
                    }
                    // Activation is always written as "active" for `setDerogation`.
                    // `exitDerogation` writes "inactive", and `isDerogationActivationStateActive`
                    // checks against this value.
                    list.add(DeviceState("core:DerogationActivationState", CommandParameter.Type.STRING, "active"))
                    list.toTypedArray()
                }
                "exitDerogation" -> arrayOf(
                    DeviceState("core:DerogationActivationState", CommandParameter.Type.STRING, "inactive")
                )
                else -> arrayOf()
            }
        }

    /**
     * The builders live in the companion, so commands can be prepared without a device instance.
     */
    companion object {
        fun getCommandForSetDerogation(
            heatingMode: ThermostatHeatingMode,
            derogatedType: DerogatedType,
            targetTemperature: Float
        ) =
            Command("setDerogation").apply {
                val modeValue: String
                val modeType: CommandParameter.Type
                // `MANUAL` sends the target temperature as the first parameter in place of a mode
                // name, typed `FLOAT`. For example, `MANUAL` with 20.5f sends "20.5", while `ECO`
                // sends `ECO.toString()` and ignores the temperature.
                if (heatingMode == ThermostatHeatingMode.MANUAL) {
                    modeValue = targetTemperature.toString()
                    modeType = CommandParameter.Type.FLOAT
                } else {
                    modeValue = heatingMode.toString()
                    modeType = CommandParameter.Type.STRING
                }
                addParameter(CommandParameter(modeValue, modeType))
                // The second parameter is always the type's command string in this overload, even
                // for `DATE`.
                val derogatedTypeCommand = derogatedType.toCommandString()
                addParameter(CommandParameter(derogatedTypeCommand, CommandParameter.Type.STRING))
            }

        fun getCommandForSetDerogation(
            heatingMode: ThermostatHeatingMode,
            derogatedType: DerogatedType,
            targetTemperature: Float, timeInSeconds: Int
        ) =
            Command("setDerogation").apply {
                val modeValue: String
                val modeType: CommandParameter.Type
                if (heatingMode == ThermostatHeatingMode.MANUAL) {
                    modeValue = targetTemperature.toString()
                    modeType = CommandParameter.Type.FLOAT
                } else {
                    modeValue = heatingMode.toString()
                    modeType = CommandParameter.Type.STRING
                }

                addParameter(CommandParameter(modeValue, modeType))
                // Only `DATE` sends the duration, as an `INTEGER` string, so 3600 becomes "3600".
                // Every other type sends its command string and ignores `timeInSeconds`.
                addParameter(
                    if (derogatedType == DerogatedType.DATE)
                        CommandParameter(timeInSeconds.toString(), CommandParameter.Type.INTEGER)
                    else
                        CommandParameter(derogatedType.toCommandString(), CommandParameter.Type.STRING)
                )
            }

        @Throws(JSONException::class)
        fun getCommandForThermostatSettings(settings: Settings) =
            Command("setThermostatSettings").apply {
                // Only non-null settings become keys. For example, `Settings(minSetpoint = 7f,
                // lockKey = true)` produces a JSON object with just `minSetpoint` and `lockKey`.
                val jsonObject = JSONObject()
                settings.minSetpoint?.let { jsonObject.put("minSetpoint", it) }
                settings.maxSetpoint?.let { jsonObject.put("maxSetpoint", it) }
                settings.temperatureOffset?.let { jsonObject.put("temperatureOffset", it) }
                settings.hysteresis?.let { jsonObject.put("hysteresis", it) }
                settings.openWindow?.let { jsonObject.put("openWindow", it) }
                settings.lockKey?.let { jsonObject.put("lockKey", it) }
                settings.summerProtection?.let { jsonObject.put("summerProtection", it) }
                settings.permanentDisplay?.let { jsonObject.put("permanentDisplay", it) }
                // The thermal configuration is sent by its wire value, such as "heating", not by
                // the constant name.
                settings.thermalConfiguration?.let { jsonObject.put("thermalConfiguration", it.value) }
                settings.heatingAnticipation?.let { jsonObject.put("heatingAnticipation", it) }
                // `NONE` goes out as the string "none", while "1" and "2" are converted with
                // `toIntOrNull` and sent as the numbers 1 and 2.
                settings.activeTimeProgram?.let {
                    when (it) {
                        ActiveTimeProgramState.NONE -> jsonObject.put("activeTimeProgram", it.value)
                        ActiveTimeProgramState.STATE_1,
                        ActiveTimeProgramState.STATE_2 ->
                            jsonObject.put("activeTimeProgram", it.value.toIntOrNull())
                    }
                }

                // The whole settings object travels as a single `BLOB` parameter holding the JSON
                // text.
                addParameter(CommandParameter(jsonObject.toString(), CommandParameter.Type.BLOB))
            }
    }
}
