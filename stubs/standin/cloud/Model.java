package standin.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the stand-in cloud server (see CloudServer): the state it keeps. An account has one
 * setup: its gateways, devices, calendar rules, setup triggers, user preferences, event
 * registrations, history records and local tokens. A gateway keeps the units behind it that are
 * not in a setup yet (what an attach or a discovery brings in).
 */
public final class Model {

    private Model() {
    }

    static String oid() {
        return UUID.randomUUID().toString();
    }

    /** State types, as the SDK's CommandParameter.Type codes. */
    public static final String INTEGER = "1", FLOAT = "2", STRING = "3";

    public static final class Account {
        public final String userId;
        public String password, firstName = "", lastName = "", oid = oid(), setupOid = oid(), setupLabel = "Home";
        public boolean locked;
        /** The code that unlocks a locked account (the server writes it to its log). */
        public String validationCode;
        public final Map<String, Object> location = new LinkedHashMap<>();
        public final List<Gateway> gateways = new ArrayList<>();
        public final List<Device> devices = new ArrayList<>();
        /** Stored as sent: {"weeklyCalendarRule": {..., "oid": ...}}. */
        public final List<Map<String, Object>> calendarRules = new ArrayList<>();
        /** Stored as sent: {"genericCommandSchedulingTrigger": {..., "oid": ...}}. */
        public final List<Map<String, Object>> setupTriggers = new ArrayList<>();
        /** {"oid", "name", "value"} */
        public final List<Map<String, Object>> preferences = new ArrayList<>();
        public final List<Map<String, Object>> localTokens = new ArrayList<>();
        /** Action groups as sent, with "oid"; delayed executions {"triggerId", "actionGroupOID", "utcTime", ...}. */
        final List<Map<String, Object>> actionGroups = new ArrayList<>(), scheduled = new ArrayList<>();
        /** Executions run, newest last, as history/executions gives them. */
        final List<Map<String, Object>> executions = new ArrayList<>();
        /** The root place: {"oid", "label", "type", "subPlaces": [...]} */
        final Map<String, Object> rootPlace = Json.obj("oid", oid(), "label", "Home", "type", 0,
                "creationTime", System.currentTimeMillis(), "lastUpdateTime", System.currentTimeMillis(),
                "metadata", "", "subPlaces", new ArrayList<>());
        /** Disconnection-alert configurations, by gateway id ("" for the setup's). */
        final Map<String, Object> disconnectionAlerts = new LinkedHashMap<>();
        /** EndUser objects of the secondary accounts; push subscriptions {"subscriberOID", "bundleId", ...}. */
        final List<Map<String, Object>> secondaryAccounts = new ArrayList<>(), pushSubscriptions = new ArrayList<>();
        /** Event registration id -> events not fetched yet. */
        final Map<String, List<Map<String, Object>>> registrations = new LinkedHashMap<>();
        /** "deviceURL state" -> time -> value. */
        final Map<String, NavigableMap<Long, String>> history = new LinkedHashMap<>();

        public Account(String userId, String password) {
            this.userId = userId;
            this.password = password;
        }

        public Device device(String url) {
            for (Device d : devices) if (d.url.equals(url)) return d;
            return null;
        }

        public Gateway gateway(String id) {
            for (Gateway g : gateways) if (g.id.equals(id)) return g;
            return null;
        }

        /** The records of one state of one device, oldest first (created empty when missing). */
        public NavigableMap<Long, String> history(String deviceUrl, String state) {
            return history.computeIfAbsent(deviceUrl + " " + state, k -> new TreeMap<>());
        }

        Map<String, Object> endUserJson() {
            return Json.obj("userId", userId, "title", "1", "firstName", firstName, "lastName", lastName,
                    "email", userId, "oid", oid, "templateName", "FullAccess", "emailValidated", !locked,
                    "locale", "en", "commercialMailAgreement", false);
        }
    }

    public static final class Gateway {
        public final String id;
        /** 44 for the OVP box (Hi-box), 49 for a Wi-Fi adapter, as the app tells them apart. */
        public int type, subType = 1;
        public boolean alive = true;
        /** Names of the functions enabled on the gateway (CALENDAR, SCENARIO_AUTO_LAUNCHING, ...). */
        public final Set<String> functions = new LinkedHashSet<>();
        /** Units behind the gateway that are in no setup yet. */
        public final List<Device> behind = new ArrayList<>();

        public Gateway(String id, int type) {
            this.id = id;
            this.type = type;
        }

        Map<String, Object> toJson() {
            return Json.obj("gatewayId", id, "type", type, "subType", subType, "alive", alive, "mode", "ACTIVE",
                    "functions", String.join(",", functions), "upToDate", true, "firmwareVersion", "2024.1.4",
                    "connectivity", Json.obj("status", alive ? "OK" : "KO", "protocolVersion", "1"),
                    "partners", new ArrayList<>());
        }
    }

    public static final class Device {
        public final String url;
        public String widget, controllableName, uiClass, label, placeOID = "", metadata = "";
        public int type = 1;
        public long creationTime = System.currentTimeMillis();
        public boolean available = true;
        /** name -> {type, value} */
        public final Map<String, String[]> states = new LinkedHashMap<>();
        /**
         * command name -> what its parameters set, in order: a state name takes the next parameter,
         * "state=value" sets a fixed value.
         */
        public final Map<String, List<String>> commands = new LinkedHashMap<>();

        public Device(String url, String widget, String controllableName, String uiClass, String label) {
            this.url = url;
            this.widget = widget;
            this.controllableName = controllableName;
            this.uiClass = uiClass;
            this.label = label;
        }

        public Device state(String name, String type, String value) {
            states.put(name, new String[]{type, value});
            return this;
        }

        public Device command(String name, String... sets) {
            commands.put(name, Json.list(sets));
            return this;
        }

        public String value(String state) {
            String[] s = states.get(state);
            return s == null ? null : s[1];
        }

        /** The gateway id: the host of the device URL. */
        public String gatewayId() {
            String rest = url.substring(url.indexOf("://") + 3);
            return rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        }

        /**
         * Applies a command; returns the states it changed as {name, type, value}, or null when the
         * device has no such command.
         */
        List<Map<String, Object>> apply(String command, List<Object> parameters) {
            List<String> sets = commands.get(command);
            if (sets == null) return null;
            List<Map<String, Object>> changed = new ArrayList<>();
            int p = 0;
            for (String set : sets) {
                String name = set, value;
                int eq = set.indexOf('=');
                if (eq >= 0) {
                    name = set.substring(0, eq);
                    value = set.substring(eq + 1);
                } else if (p < parameters.size()) {
                    value = text(parameters.get(p++));
                } else {
                    break;
                }
                String[] old = states.get(name);
                String type = old != null ? old[0] : STRING;
                states.put(name, new String[]{type, value});
                changed.add(stateJson(name, type, value));
            }
            return changed;
        }

        static String text(Object parameter) {
            if (parameter instanceof Double && (Double) parameter == Math.rint((Double) parameter)) {
                return String.valueOf(((Double) parameter).longValue());
            }
            return String.valueOf(parameter);
        }

        static Map<String, Object> stateJson(String name, String type, String value) {
            return Json.obj("name", name, "type", Integer.parseInt(type), "value", value);
        }

        Map<String, Object> toJson() {
            List<Object> stateList = new ArrayList<>(), commandList = new ArrayList<>(), stateDefs = new ArrayList<>();
            for (Map.Entry<String, String[]> s : states.entrySet()) {
                stateList.add(stateJson(s.getKey(), s.getValue()[0], s.getValue()[1]));
                stateDefs.add(Json.obj("qualifiedName", s.getKey(),
                        "type", STRING.equals(s.getValue()[0]) ? "DiscreteState" : "ContinuousState", "values", new ArrayList<>()));
            }
            for (Map.Entry<String, List<String>> c : commands.entrySet()) {
                int n = 0;
                for (String set : c.getValue()) if (!set.contains("=")) n++;
                commandList.add(Json.obj("commandName", c.getKey(), "qualifiedName", c.getKey(), "nparams", n));
            }
            return Json.obj("deviceURL", url, "controllableName", controllableName, "widget", widget,
                    "uiClass", uiClass, "label", label, "placeOID", placeOID, "metadata", metadata,
                    "available", available, "enabled", true, "synced", true, "type", type,
                    "creationTime", creationTime, "lastUpdateTime", creationTime,
                    "states", stateList, "attributes", new ArrayList<>(),
                    "definition", Json.obj("commands", commandList, "states", stateDefs,
                            "widgetName", widget, "uiClass", uiClass, "uiClassifiers", new ArrayList<>(),
                            "uiProfiles", new ArrayList<>()));
        }
    }
}
