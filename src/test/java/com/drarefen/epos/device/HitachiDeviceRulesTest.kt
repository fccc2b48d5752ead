/*
 * Checks how the heat-pump device classes read a device JSON, and how the output of the command
 * builders changes what the devices report once it is applied back as states. Each test builds a
 * device with the device helper and asks DeviceCommandUtils for the commands a control would send.
 * It checks their names and positional parameter values, then feeds them to receive, which turns
 * the commands into states as the server's answer would. Some rules read other devices, so those
 * tests first register devices with DeviceManager. The teardown clears that registry and the Koin
 * context between tests.
 */
package com.drarefen.epos.device

import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirHeatPump
import com.drarefen.epos.device.EPOSDevicesStates.HitachiAirToWaterState
import com.drarefen.epos.device.EPOSDevicesStates.HitachiDHWState
import com.drarefen.epos.device.EPOSDevicesStates.HitachiSwingState
import com.drarefen.epos.device.EPOSDevicesStates.OnOffState
import com.drarefen.epos.device.EPOSDevicesStates.VentilationState
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump
import com.drarefen.epos.device.overkiz.HitachiAirToWaterHeatingZone
import com.drarefen.epos.device.overkiz.HitachiAirToWaterMainComponent
import com.drarefen.epos.device.overkiz.HitachiDHW
import com.drarefen.epos.enums.UiClassifier
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.koin.core.context.GlobalContext

/**
 * The device layer's rules for the heat-pump jobs: a device JSON is read into states and
 * definition, and the commands each control sends set the states the tiles and screens then read.
 */
@RunWith(RobolectricTestRunner::class)
class HitachiDeviceRulesTest {

    /**
     * Builds one device JSON in which only the URL, the controllable name and the states vary.
     * Widget, UI class, label, type, one manufacturer attribute, one discrete state definition
     * with values stop and both, one classifier and one profile are fixed. Each state pair becomes
     * a string state of type 3, and each command name becomes a definition command with one
     * parameter.
     */
    private fun device(url: String, controllable: String, commands: List<String>, vararg states: Pair<String, String>) = JSONObject()
        .put("deviceURL", url).put("controllableName", controllable).put("widget", "HitachiAirToAirHeatPump")
        .put("uiClass", "HitachiHeatingSystem").put("label", "Living room").put("type", 1)
        .put("states", JSONArray(states.map { JSONObject().put("name", it.first).put("type", 3).put("value", it.second) }))
        .put("attributes", JSONArray().put(JSONObject().put("name", "core:Manufacturer").put("type", 3).put("value", "maker")))
        .put("definition", JSONObject()
            .put("commands", JSONArray(commands.map { JSONObject().put("commandName", it).put("nparams", 1) }))
            .put("states", JSONArray().put(JSONObject().put("type", "DiscreteState").put("qualifiedName", "hlrrwifi:SwingState")
                .put("values", JSONArray().put("stop").put("both"))))
            .put("uiClassifiers", JSONArray().put("generator"))
            .put("uiProfiles", JSONArray().put("HeatPump")))

    @After
    fun clearDevices() {
        // DeviceManager is a shared instance, so devices registered by one test would otherwise
        // still be seen by the next.
        DeviceManager.getInstance().clear()
        GlobalContext.stopKoin()
    }

    /** Applies the states the commands are expected to set, as the server does. */
    private fun Device.receive(commands: List<Command>) = getStateFromCommandList(commands)!!.forEach { addOrUpdateState(it) }

    /**
     * Lists the parameter values in order, so the tests can compare them against the positional
     * layout each builder produces.
     */
    private fun Command.values() = parameters.map { it.value }

    @Test
    fun parserReadsIdentityStatesAttributesAndDefinition() {
        val ata = HitachiAirToAirHeatPump(device("hlrrwifi://1234-5678-9012/abc", "hlrrwifi:HitachiAirToAirHeatPumpComponent",
            listOf("globalControl", "setMainOperation"), "hlrrwifi:RoomTemperatureState" to "19", "hlrrwifi:ModeChangeState" to "autoCooling"))

        assertEquals("hlrrwifi://1234-5678-9012/abc", ata.deviceUrl)
        assertEquals("hlrrwifi:HitachiAirToAirHeatPumpComponent", ata.controllable)
        assertEquals("HitachiAirToAirHeatPump", ata.widget)
        assertEquals("HitachiHeatingSystem", ata.uiClassName)
        // Here the gateway id is the URL segment right after the scheme, 1234-5678-9012.
        assertEquals("1234-5678-9012", ata.deviceGateway)
        assertEquals("maker", ata.getValueForAttributeName("core:Manufacturer"))
        assertEquals(19f, ata.getCurrentTemperature(), 0f)
        // The ModeChangeState string "autoCooling" reads back as the AUTO internal state.
        assertEquals(HitachiAirHeatPump.AUTO, ata.getInternalCurrentState())
        assertEquals(listOf("stop", "both"), ata.stateDefinitions.single().value)
        // The "generator" classifier string is mapped to the GENERATOR enum value.
        assertEquals(listOf(UiClassifier.GENERATOR), ata.classifiers)
        assertEquals(listOf("HeatPump"), ata.uiProfiles)
        assertTrue(ata.canApplyCommand("globalControl"))
        assertFalse(ata.canApplyCommand("setHolidays"))
        // A command missing from the definition is dropped from the action.
        val action = Device.getAction(ata, listOf(Command("globalControl"), Command("setHolidays")))!!
        assertEquals(listOf("globalControl"), action.commands!!.map { it.commandName })
    }

    @Test
    fun wifiHeatPumpStateIsSentAsOneGlobalControlAndReadBack() {
        val ata = HitachiAirToAirHeatPump(device("hlrrwifi://1234-5678-9012/abc", "hlrrwifi:Unit", listOf("globalControl")))

        val commands = DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(
            HitachiAirHeatPump.COOL, 24, VentilationState.HIGH, HitachiSwingState.BOTH, ata.deviceUrl, OnOffState.OFF)
        assertEquals(listOf("globalControl"), commands.map { it.commandName })
        // This URL scheme gives one command with six values: on/off, target 24, fan speed high,
        // "cooling" from COOL, swing both, and last the leave-home OFF that getLeaveHome reads
        // back.
        assertEquals(listOf("on", "24", "high", "cooling", "both", "off"), commands.single().values())

        ata.receive(commands)
        assertEquals(HitachiAirHeatPump.COOL, ata.getCurrentState())
        assertEquals(24f, ata.getCurrentTargetTemperature(), 0f)
        assertEquals(VentilationState.HIGH, ata.getCurrentFanSpeedState())
        assertEquals(HitachiSwingState.BOTH, ata.getCurrentSwingState())
        assertEquals(OnOffState.OFF, ata.getLeaveHome())
        assertFalse(ata.isHeating())

        // OFF switches the unit off in the mode it runs in.
        DeviceManager.getInstance().addDeviceToManagers(ata)
        // The device is registered just before this call. The builder receives only the URL, yet
        // the mode it keeps here, cooling, is the one the registered device reports.
        val off = DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(
            HitachiAirHeatPump.OFF, 24, VentilationState.HIGH, HitachiSwingState.BOTH, ata.deviceUrl, OnOffState.OFF)
        assertEquals(listOf("off", "24", "high", "cooling", "both", "off"), off.single().values())
        ata.receive(off)
        assertEquals(HitachiAirHeatPump.OFF, ata.getCurrentState())
        // The current state shows OFF while the internal state still holds COOL, which lets a
        // later main-operation ON return to cooling.
        assertEquals(HitachiAirHeatPump.COOL, ata.getInternalCurrentState())

        ata.receive(listOf(DeviceCommandUtils.getCommandForHitachiMainOperation(OnOffState.ON)))
        // Only the main operation changed, so the remembered COOL is the current state again.
        assertEquals(HitachiAirHeatPump.COOL, ata.getCurrentState())
    }

    @Test
    fun otherHeatPumpsTakeFiveParametersAndLeaveHolidaysOnTheNextControl() {
        val ata = HitachiAirToAirHeatPump(device("ovp://1234-5678-9012/7", "ovp:HeatPump", listOf("globalControl", "setHolidays")))

        val holiday = DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(HitachiAirHeatPump.HEAT, 16, VentilationState.AUTO, ata.deviceUrl) +
            DeviceCommandUtils.getCommandForSetHolidays(OnOffState.ON)
        // With the ovp scheme the control has five values and no swing or leave-home: on, 16,
        // auto, heating, and "manu" last.
        assertEquals(listOf("on", "16", "auto", "heating", "manu"), holiday.first().values())
        ata.receive(holiday)
        assertEquals("heating", ata.getValueForDeviceStateName("ovp:ModeChangeState"))
        // ModeChangeState reads heating, yet setHolidays ON in the same command list makes the
        // current state HOLIDAYS.
        assertEquals(HitachiAirHeatPump.HOLIDAYS, ata.getCurrentState())

        ata.receive(DeviceCommandUtils.getCommandForHitachiAirToAirHeatPump(HitachiAirHeatPump.FAN, 20, VentilationState.LOW, ata.deviceUrl))
        // The next global control alone replaces HOLIDAYS with FAN, so holidays do not outlast the
        // next control.
        assertEquals(HitachiAirHeatPump.FAN, ata.getCurrentState())
        assertEquals(VentilationState.LOW, ata.getCurrentFanSpeedState())
    }

    @Test
    fun airToWaterCommandsFollowZoneAndMainComponentLayouts() {
        val zone = HitachiAirToWaterHeatingZone(device("modbus://1234-5678-9012/1#2", "modbus:HeatingZone1Component", listOf()))
        // For a zone URL the AUTO request yields globalControl and then setAutoManuMode;
        // globalControl's first values are on, heat and the set point 22.
        val auto = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.AUTO, HitachiAirToWaterState.UNKNOWN, true, true, true, true, 22, zone.deviceUrl)
        assertEquals(listOf("globalControl", "setAutoManuMode"), auto.map { it.commandName })
        assertEquals(listOf("on", "heat", "22"), auto.first().values())
        zone.receive(auto)
        assertEquals(HitachiAirToWaterState.AUTO, zone.getCurrentState())
        assertEquals(22f, zone.getCurrentTemperature(), 0f)
        assertTrue(zone.isHeating() && zone.isZone1())

        zone.receive(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.HOLIDAYS, HitachiAirToWaterState.UNKNOWN, true, true, true, true, 14, zone.deviceUrl))
        assertEquals(HitachiAirToWaterState.HOLIDAYS, zone.getCurrentState())
        zone.receive(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.OFF, HitachiAirToWaterState.UNKNOWN, false, true, true, true, 14, zone.deviceUrl))
        assertEquals(HitachiAirToWaterState.OFF, zone.getCurrentState())

        // Without a sensor the main component gets the zones' run/stop; AUTO keeps the space mode given as previous state.
        val main = HitachiAirToWaterMainComponent(device("modbus://1234-5678-9012/1#1", "modbus:MainComponent", listOf()))
        val control = DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.AUTO, HitachiAirToWaterState.ECO, false, false, true, false, 20, main.deviceUrl)
        assertEquals(listOf("setAutoManuMode", "setEcoComfortMode"), control.map { it.commandName })
        // The values follow the inputs: eco from the ECO previous state, then cool, then run and
        // stop, which the later linked-zone check shows belong to zone 1 and zone 2 in that order.
        assertEquals(listOf("eco", "cool", "run", "stop"), control.last().values())
        main.receive(control)
        assertEquals(HitachiAirToWaterState.AUTO, main.getCurrentState())
        assertEquals(HitachiAirToWaterState.ECO, main.getSpaceMode())
        main.receive(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.COMFORT, HitachiAirToWaterState.UNKNOWN, true, false, true, true, 20, main.deviceUrl))
        assertEquals(HitachiAirToWaterState.COMFORT, main.getCurrentState())
        // COMFORT requested with the first boolean true makes the main component report heating.
        assertTrue(main.isHeating())

        // Zones without a room sensor read their on/off and heating from the main component's command.
        main.addOrUpdateState(DeviceState("modbus:RoomSensorState", CommandParameter.Type.STRING, "no"))
        val zone2 = HitachiAirToWaterHeatingZone(device("modbus://1234-5678-9012/1#3", "modbus:HeatingZone2Component", listOf()))
        // All three are registered so the main component and its zones can find each other; the
        // assertions below check the link in both directions.
        listOf(main, zone, zone2).forEach { DeviceManager.getInstance().addDeviceToManagers(it) }
        main.receive(DeviceCommandUtils.getCommandForHitachiAirToWaterZone(HitachiAirToWaterState.ECO, HitachiAirToWaterState.UNKNOWN, false, false, true, false, 20, main.deviceUrl))
        assertEquals(main, zone2.getMainComponent())
        assertEquals(zone2, main.getZone2())
        // This uses the same boolean layout as the earlier main-component control, whose values
        // ended in run and stop, so zone 1 now reads ON and zone 2 reads OFF.
        assertEquals(OnOffState.ON, zone.getStatusCircuitState())
        assertEquals(OnOffState.OFF, zone2.getStatusCircuitState())
        assertFalse(zone2.isHeating())
    }

    @Test
    fun hotWaterOffKeepsItsModeAndSetPointTurnsToWholeDegrees() {
        val dhw = HitachiDHW(device("modbus://1234-5678-9012/1#4", "modbus:DHWComponent", listOf()))
        dhw.receive(DeviceCommandUtils.getCommandForHitachiDHW(HitachiDHWState.HIGH_DEMAND, 50))
        assertEquals(HitachiDHWState.HIGH_DEMAND, dhw.getCurrentModeState())

        val off = DeviceCommandUtils.getCommandForHitachiDHW(HitachiDHWState.OFF, 45)
        assertEquals(listOf("setControlDHW", "setControlDHWTemperature"), off.map { it.commandName })
        dhw.receive(off)
        assertEquals(HitachiDHWState.OFF, dhw.getCurrentModeState())
        assertEquals(45f, dhw.getCurrentControlDHWTemperature(), 0f)
        // The OFF request still sent the temperature, and this ControlDHW ON brings back
        // HIGH_DEMAND, so the mode set before OFF is kept.
        dhw.receive(listOf(DeviceCommandUtils.getCommandForHitachiControlDHW(OnOffState.ON)))
        assertEquals(HitachiDHWState.HIGH_DEMAND, dhw.getCurrentModeState())
    }
}
