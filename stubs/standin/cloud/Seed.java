package standin.cloud;

import static standin.cloud.Model.FLOAT;
import static standin.cloud.Model.INTEGER;
import static standin.cloud.Model.STRING;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.NavigableMap;

import standin.cloud.Model.Account;
import standin.cloud.Model.Device;
import standin.cloud.Model.Gateway;

/**
 * Part of the stand-in cloud server (see CloudServer): the heat-pump units it knows how to make,
 * each with the states the app reads and the commands it takes (and the states those set), and
 * the one small default account it starts with.
 */
public final class Seed {

    public static final String USER = "user@example.com";
    public static final String PASSWORD = "Passw0rd!";
    /** Wi-Fi adapter with one air-to-air heat pump. */
    public static final String WIFI_GATEWAY = "0512-3456-7890";
    /** Box (type 44) with OVP air-to-air units and an air-to-water system behind a Modbus controller. */
    public static final String BOX_GATEWAY = "1203-4567-8901";
    /** A Wi-Fi adapter in no account yet, with one unit behind it. */
    public static final String FREE_GATEWAY = "0512-1111-2222";

    public static final String WIFI_HEAT_PUMP = "hlrrwifi://" + WIFI_GATEWAY + "/1";
    public static final String OVP_HEAT_PUMP = "ovp://" + BOX_GATEWAY + "/1";
    /** Air-to-water system whose zones have a room sensor: main component #1, zones #2 #3, DHW #4, pool #5, sensors #6..#9. */
    public static final String ATW = "modbus://" + BOX_GATEWAY + "/2";
    /** Air-to-water system without a room sensor: main component #1, zone #2. */
    public static final String ATW_NO_SENSOR = "modbus://" + BOX_GATEWAY + "/3";
    /** Unit behind the box that only an OVP discovery brings in. */
    public static final String OVP_UNDISCOVERED = "ovp://" + BOX_GATEWAY + "/4";

    public static final String CONSUMPTION_STATE = "core:ElectricEnergyConsumptionState";

    private Seed() {
    }

    /**
     * Air-to-air heat pump. Its states are "hlrrwifi:..." on a Wi-Fi adapter (URL hlrrwifi://...),
     * else named after the URL's scheme.
     */
    public static Device airToAir(String url, String label) {
        boolean wifi = url.startsWith("hlrrwifi:");
        String p = url.substring(0, url.indexOf(':')) + ":";
        Device d = new Device(url, "HitachiAirToAirHeatPump", wifi ? "hlrrwifi:HLRRWIFIComponent" : p + "HLinkMainController",
                "HitachiHeatingSystem", label)
                .state(p + "MainOperationState", STRING, "on")
                .state(p + "ModeChangeState", STRING, "heating")
                .state(p + "TemperatureChangeState", INTEGER, "22")
                .state(p + "RoomTemperatureState", FLOAT, "20.5")
                .state(p + "FanSpeedState", STRING, "auto")
                .state(p + "SwingState", STRING, "stop")
                .state(p + "LeaveHomeState", STRING, "off")
                .state(p + "HolidayModeState", STRING, "off")
                .state(p + "AutoManuModeState", STRING, "manu")
                .state(p + "DiagnosticCodeState", STRING, "0000")
                .state("core:ProductModelNameState", STRING, "RAK-25RPE")
                .command("setMainOperation", p + "MainOperationState")
                .command("setHolidays", p + "HolidayModeState");
        if (wifi) {
            d.command("globalControl", p + "MainOperationState", p + "TemperatureChangeState", p + "FanSpeedState",
                    p + "ModeChangeState", p + "SwingState", p + "LeaveHomeState", p + "HolidayModeState=off");
        } else {
            d.command("globalControl", p + "MainOperationState", p + "TemperatureChangeState", p + "FanSpeedState",
                    p + "ModeChangeState", p + "AutoManuModeState", p + "HolidayModeState=off");
        }
        return d;
    }

    /** The OVP node that stands for a Modbus air-to-water system (no widget the app builds). */
    public static Device modbusController(String url) {
        return new Device(url, "ModbusMainController", "ovp:ModbusMainController", "ProtocolGateway", "OVP Modbus controller")
                .state("core:StatusState", STRING, "available");
    }

    /**
     * An air-to-water system at base (modbus://gateway/n): main component #1, heating zone 1 #2,
     * then zone 2, hot water, pool (each when asked for) and the consumption sensors of what it has.
     */
    public static List<Device> airToWater(String base, boolean roomSensor, boolean zone2, boolean dhw, boolean pool) {
        List<Device> list = new ArrayList<>();
        list.add(new Device(base + "#1", "HitachiAirToWaterMainComponent", "modbus:YutakiMainComponent",
                "HitachiHeatingSystem", "MODBUS main component")
                .state("modbus:RoomSensorState", STRING, roomSensor ? "yes" : "no")
                .state("modbus:ReversibleState", STRING, "yes")
                .state("modbus:SpaceModeState", STRING, "comfort")
                .state("modbus:AutoManuModeState", STRING, "manu")
                .state("modbus:HeatingCoolingState", STRING, "heat")
                .state("modbus:Zone1StatusState", STRING, "run")
                .state("modbus:Zone2StatusState", STRING, zone2 ? "run" : "stop")
                .state("modbus:OutdoorAmbientTemperatureState", FLOAT, "8")
                .state("modbus:AlarmNumberState", STRING, "0000")
                .command("setAutoManuMode", "modbus:AutoManuModeState")
                .command("setSpaceMode", "modbus:SpaceModeState")
                .command("setEcoComfortMode", "modbus:SpaceModeState", "modbus:HeatingCoolingState",
                        "modbus:Zone1StatusState", "modbus:Zone2StatusState"));
        int n = 2;
        list.add(zone(base + "#" + n++, "modbus:YutakiSpaceHeatingZone1Component", "MODBUS zone 1"));
        if (zone2) list.add(zone(base + "#" + n++, "modbus:YutakiSpaceHeatingZone2Component", "MODBUS zone 2"));
        if (dhw) {
            list.add(new Device(base + "#" + n++, "HitachiDHW", "modbus:YutakiDHWComponent", "WaterHeatingSystem", "MODBUS hot water")
                    .state("modbus:ControlDHWState", STRING, "on")
                    .state("modbus:DHWModeState", STRING, "standard")
                    .state("modbus:DHWTemperatureState", FLOAT, "48")
                    .state("modbus:ControlDHWTemperatureState", INTEGER, "50")
                    .command("setControlDHW", "modbus:ControlDHWState")
                    .command("setDHWMode", "modbus:DHWModeState")
                    .command("setControlDHWTemperature", "modbus:ControlDHWTemperatureState"));
        }
        if (pool) {
            list.add(new Device(base + "#" + n++, "HitachiSwimmingPool", "modbus:YutakiSwimmingPoolComponent", "SwimmingPool", "MODBUS pool")
                    .state("modbus:StatusSwimmingPoolState", STRING, "run")
                    .state("modbus:SwimmingPoolTemperatureState", FLOAT, "26")
                    .state("modbus:ControlSwimmingPoolTemperatureState", INTEGER, "28")
                    .command("setStatusSwimmingPool", "modbus:StatusSwimmingPoolState")
                    .command("setControlSwimmingPoolTemperature", "modbus:ControlSwimmingPoolTemperatureState"));
        }
        List<String> kinds = new ArrayList<>(Json.list("Heating", "Cooling"));
        if (dhw) kinds.add("DHW");
        if (pool) kinds.add("SwimmingPool");
        for (String kind : kinds) {
            list.add(new Device(base + "#" + n++, "CumulativeElectricPowerConsumptionSensor",
                    "modbus:" + kind + "ElectricalEnergyConsumptionSensor", "ElectricitySensor", kind + " consumption")
                    .state(CONSUMPTION_STATE, FLOAT, "0"));
        }
        return list;
    }

    private static Device zone(String url, String controllable, String label) {
        return new Device(url, "HitachiAirToWaterHeatingZone", controllable, "HitachiHeatingSystem", label)
                .state("modbus:StatusCircuitState", STRING, "on")
                .state("modbus:AutoManuModeState", STRING, "manu")
                .state("modbus:HolidayModeState", STRING, "off")
                .state("modbus:HeatingCoolingState", STRING, "heat")
                .state("modbus:TargetTemperatureState", INTEGER, "21")
                .state("modbus:RoomTemperatureState", FLOAT, "20")
                .command("globalControl", "modbus:StatusCircuitState", "modbus:HeatingCoolingState",
                        "modbus:TargetTemperatureState", "modbus:HolidayModeState=off")
                .command("setHolidays", "modbus:HolidayModeState")
                .command("setAutoManuMode", "modbus:AutoManuModeState");
    }

    /** A Wi-Fi adapter with one air-to-air heat pump behind it. */
    public static Gateway wifiAdapter(String id) {
        Gateway g = new Gateway(id, 49);
        g.functions.add("CALENDAR");
        g.behind.add(airToAir("hlrrwifi://" + id + "/1", "HLRR_WIFI " + id));
        return g;
    }

    static Account defaultAccount(CloudServer server) {
        Account a = new Account(USER, PASSWORD);
        a.firstName = "Alex";
        a.lastName = "Martin";
        a.location.putAll(Json.obj("addressLine1", "1 rue de Rivoli", "postalCode", "75001", "city", "Paris",
                "country", "FR", "timezone", "Europe/Paris", "latitude", "48.8566", "longitude", "2.3522"));

        Gateway wifi = wifiAdapter(WIFI_GATEWAY);
        a.gateways.add(wifi);
        a.devices.addAll(wifi.behind);
        wifi.behind.clear();
        a.devices.get(0).label = "Living room";

        Gateway box = new Gateway(BOX_GATEWAY, 44);
        box.functions.add("CALENDAR");
        a.gateways.add(box);
        a.devices.add(airToAir(OVP_HEAT_PUMP, "Bedroom"));
        a.devices.add(modbusController("ovp://" + BOX_GATEWAY + "/2"));
        a.devices.addAll(airToWater(ATW, true, true, true, true));
        a.devices.add(modbusController("ovp://" + BOX_GATEWAY + "/3"));
        List<Device> noSensor = airToWater(ATW_NO_SENSOR, false, false, false, false);
        noSensor.get(1).label = "Ground floor";
        a.devices.addAll(noSensor);
        box.behind.add(airToAir(OVP_UNDISCOVERED, "OVP heat pump 4"));

        long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
        for (Device d : a.devices) {
            if (d.widget.equals("CumulativeElectricPowerConsumptionSensor")) seedConsumption(a, d, 400);
        }
        a.history(WIFI_HEAT_PUMP, "hlrrwifi:DiagnosticCodeState").put(now - 5 * day, "0031");
        a.history(WIFI_HEAT_PUMP, "hlrrwifi:DiagnosticCodeState").put(now - 2 * day, "0052");
        a.history(WIFI_HEAT_PUMP, "hlrrwifi:DiagnosticCodeState").put(now - day, "0000");
        a.history(OVP_HEAT_PUMP, "ovp:DiagnosticCodeState").put(now - 30 * 3600 * 1000L, "0009");
        a.history(ATW + "#1", "modbus:AlarmNumberState").put(now - 6 * 3600 * 1000L, "0017");

        server.freeGateways.put(FREE_GATEWAY, wifiAdapter(FREE_GATEWAY));
        return a;
    }

    /**
     * Gives a Wi-Fi air-to-air unit a weekly timer, as the app stores one: a weekly calendar rule
     * a day, Monday first (day masks 1..64), whose triggers run globalControl(on, temperature,
     * auto, heating|cooling, stop, off) at the given minutes of the day.
     */
    public static void weeklyTimer(Account a, String deviceUrl, boolean heating, int temperature, int... minutesOfDay) {
        String[] days = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            List<Object> triggers = new ArrayList<>();
            for (int minutes : minutesOfDay) {
                Object command = Json.obj("name", "globalControl", "parameters",
                        Json.list("on", temperature, "auto", heating ? "heating" : "cooling", "stop", "off"));
                Object group = Json.obj("actions", Json.list(Json.obj("deviceURL", deviceUrl, "commands", Json.list(command))));
                triggers.add(Json.obj("startActionGroupTimeTrigger", Json.obj("minutes", minutes % 60, "hours", minutes / 60,
                        "enabled", true, "metadata", deviceUrl, "localActionGroup", group)));
            }
            a.calendarRules.add(Json.obj("weeklyCalendarRule", Json.obj("oid", Model.oid(),
                    "metadata", "{\"version\":1,\"device\":\"" + deviceUrl + "\"}",
                    "startYear", today.get(Calendar.YEAR), "startMonth", today.get(Calendar.MONTH) + 1,
                    "startDay", today.get(Calendar.DAY_OF_MONTH), "endYear", -1, "endMonth", -1, "endDay", -1,
                    "period", 1, "priority", 0, "finalRule", false, "dayMask", 1 << i,
                    "localCalendarDay", Json.obj("label", days[i] + " " + deviceUrl, "type", "GENERIC_DAY", "local", true,
                            "dayTimeTriggers", triggers))));
        }
    }

    /**
     * Hourly meter readings (Wh, cumulative from 0) of a consumption sensor over the last days,
     * from local midnight days ago; the sensor was created then. Its state holds the last reading.
     */
    public static void seedConsumption(Account a, Device sensor, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -days);
        sensor.creationTime = c.getTimeInMillis();
        int base = sensor.controllableName.contains("Heating") ? 900 : sensor.controllableName.contains("Cooling") ? 300
                : sensor.controllableName.contains("DHW") ? 250 : 150;
        NavigableMap<Long, String> records = a.history(sensor.url, CONSUMPTION_STATE);
        long total = 0, now = System.currentTimeMillis();
        for (int h = 1; c.getTimeInMillis() + 3600 * 1000L <= now; h++) {
            c.add(Calendar.HOUR_OF_DAY, 1);
            total += base * (5 + (h * 7 + h / 24 * 3) % 6) / 10;
            records.put(c.getTimeInMillis(), String.valueOf(total));
        }
        sensor.states.put(CONSUMPTION_STATE, new String[]{FLOAT, String.valueOf(total)});
    }
}
