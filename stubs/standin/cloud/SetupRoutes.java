package standin.cloud;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.cloud.Model.Account;
import standin.cloud.Model.Device;
import standin.cloud.Model.Gateway;
import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): the setup (gateways, devices, places) and
 * what the login loads with it, device rename/relocate/delete, executions (a command sets the
 * device states its definition names, and polling then gets the execution and state events),
 * action groups and their delayed executions, and the event registrations that polling fetches
 * from. A deleted device goes back behind its gateway, where a discovery or attach finds it again.
 */
final class SetupRoutes {

    private SetupRoutes() {
    }

    static Reply handle(CloudServer s, Req r) {
        Account a = r.account;
        if (r.is("GET", "setup")) return Reply.ok(Json.obj("setup", setup(a)));
        if (r.is("POST", "events/register")) {
            String id = Model.oid();
            a.registrations.put(id, new ArrayList<>());
            return Reply.ok(Json.obj("id", id));
        }
        if (r.is("POST", "events/*/fetch")) {
            List<Map<String, Object>> queue = a.registrations.get(r.arg(0));
            if (queue == null) return Reply.error(400, "Unknown listener", "UNSPECIFIED_ERROR");
            runDue(a);
            List<Map<String, Object>> events = new ArrayList<>(queue);
            queue.clear();
            return Reply.ok(events);
        }
        if (r.is("POST", "exec/apply")) return apply(a, r);
        if (r.is("GET", "history/executions")) return Reply.ok(a.executions);
        if (r.is("GET", "exec/current")) return Reply.ok(new ArrayList<>());
        if (r.is("GET", "exec/current/*")) return Reply.notFound("execution " + r.arg(0));
        if (r.is("DELETE", "exec/current/setup") || r.is("DELETE", "exec/current/setup/*")) return Reply.empty();
        Reply reply = actionGroups(a, r);
        if (reply != null) return reply;
        if (r.is("GET", "interactiveNotifications") || r.is("GET", "interactiveNotifications/history")
                || r.is("GET", "setup/calendar/days") || r.is("GET", "setup/conditionGroups")
                || r.is("GET", "setup/options") || r.is("GET", "setup/options/quotas") || r.is("GET", "externalServices")
                || r.is("GET", "setup/zones") || r.is("GET", "setup/devices/notUpToDate")) {
            return Reply.ok(new ArrayList<>());
        }
        if (r.is("GET", "setup/dawnTime")) return Reply.ok(sun(a, true));
        if (r.is("GET", "setup/duskTime")) return Reply.ok(sun(a, false));
        if (r.is("POST", "setup/devices/states/refresh")) {
            r.after.add(() -> {
                for (Device d : a.devices) {
                    List<Map<String, Object>> states = new ArrayList<>();
                    for (Map.Entry<String, String[]> e : d.states.entrySet()) {
                        states.add(Device.stateJson(e.getKey(), e.getValue()[0], e.getValue()[1]));
                    }
                    CloudServer.emitStates(a, d.url, states);
                }
            });
            return Reply.empty();
        }
        if (r.path.size() >= 3 && r.path.get(0).equals("setup") && r.path.get(1).equals("devices")) {
            Device d = a.device(r.path.get(2));
            if (d == null) return Reply.notFound("device " + r.path.get(2));
            return device(a, r, d);
        }
        return places(a, r);
    }

    private static Map<String, Object> setup(Account a) {
        List<Object> gateways = new ArrayList<>(), devices = new ArrayList<>();
        for (Gateway g : a.gateways) gateways.add(g.toJson());
        for (Device d : a.devices) devices.add(d.toJson());
        return Json.obj("oid", a.setupOid, "id", "SETUP-" + a.setupOid.substring(0, 8), "creationTime", 0L,
                "lastUpdateTime", System.currentTimeMillis(), "metadata", "", "gateways", gateways,
                "location", a.location, "endUser", a.endUserJson(), "rootPlace", a.rootPlace,
                "zones", new ArrayList<>(), "devices", devices, "features", new ArrayList<>());
    }

    private static Reply device(Account a, Req r, Device d) {
        if (r.is("PUT", "setup/devices/*/label")) {
            d.label = r.str("label");
            updated(a, r, d);
            return Reply.empty();
        }
        if (r.is("PUT", "setup/devices/*/metadata")) {
            d.metadata = r.str("metadata");
            updated(a, r, d);
            return Reply.empty();
        }
        if (r.is("PUT", "setup/devices/*/place/*")) {
            d.placeOID = r.arg(1);
            updated(a, r, d);
            return Reply.empty();
        }
        if (r.is("POST", "setup/devices/*/_delete")) {
            Map<String, Object> options = r.json();
            boolean subSystems = Boolean.TRUE.equals(options.get("deleteAllSubSystem"));
            String system = d.url.contains("#") ? d.url.substring(0, d.url.indexOf('#') + 1) : null;
            List<String> removed = new ArrayList<>();
            for (Iterator<Device> it = a.devices.iterator(); it.hasNext(); ) {
                Device other = it.next();
                if (other == d || (subSystems && system != null && other.url.startsWith(system))) {
                    it.remove();
                    removed.add(other.url);
                    Gateway g = a.gateway(other.gatewayId());
                    if (g != null) g.behind.add(other);
                    if (Boolean.TRUE.equals(options.get("purgeAllHistory"))) {
                        a.history.keySet().removeIf(k -> k.startsWith(other.url + " "));
                    }
                }
            }
            a.calendarRules.removeIf(rule -> CalendarRoutes.concerns(rule, removed));
            a.setupTriggers.removeIf(trigger -> CalendarRoutes.concerns(trigger, removed));
            r.after.add(() -> {
                for (String url : removed) CloudServer.emit(a, "DeviceRemovedEvent", Json.obj("deviceURL", url));
            });
            return Reply.empty();
        }
        return null;
    }

    private static void updated(Account a, Req r, Device d) {
        r.after.add(() -> CloudServer.emit(a, "DeviceUpdatedEvent", Json.obj("deviceURL", d.url, "label", d.label,
                "controllableName", d.controllableName, "placeOID", d.placeOID, "metadata", d.metadata)));
    }

    @SuppressWarnings("unchecked")
    private static Reply apply(Account a, Req r) {
        Map<String, Object> body = r.json();
        List<Object> actions = body.get("actions") instanceof List ? (List<Object>) body.get("actions") : new ArrayList<>();
        String execId = run(a, String.valueOf(body.getOrDefault("label", "")), actions, "", r.after);
        return execId == null ? Reply.error(400, "Unknown device", "UNKNOWN_OBJECT") : Reply.ok(Json.obj("execId", execId));
    }

    /**
     * Runs the actions: each command sets the states its device's definition names for it. A
     * command the device does not have, or a device that is unavailable or behind a gateway that is
     * down, fails the whole execution, which then changes nothing. The events go to later (run
     * once the answer is sent). Returns the execution id, or null when a device is unknown.
     */
    @SuppressWarnings("unchecked")
    static String run(Account a, String label, List<Object> actions, String actionGroupOID, List<Runnable> later) {
        String execId = Model.oid();
        String failure = null;
        List<Object> failed = new ArrayList<>(), historyCommands = new ArrayList<>();
        for (Object o : actions) {
            Map<String, Object> action = (Map<String, Object>) o;
            String url = String.valueOf(action.get("deviceURL"));
            Device d = a.device(url);
            if (d == null) return null;
            Gateway g = a.gateway(d.gatewayId());
            if (!d.available || (g != null && !g.alive)) {
                failure = "NO_RESPONSE_FROM_DEVICE";
                failed.add(Json.obj("deviceURL", url, "failureType", failure));
            }
            for (Object c : (List<Object>) action.getOrDefault("commands", new ArrayList<>())) {
                String name = String.valueOf(((Map<String, Object>) c).get("name"));
                historyCommands.add(Json.obj("deviceURL", url, "command", name, "failureType", ""));
                if (!d.commands.containsKey(name)) {
                    failure = "CMDCANCELLED";
                    failed.add(Json.obj("deviceURL", url, "command", name, "failureType", "UNKNOWN_COMMAND"));
                }
            }
        }
        Map<String, List<Map<String, Object>>> changes = new LinkedHashMap<>();
        if (failure == null) {
            for (Object o : actions) {
                Map<String, Object> action = (Map<String, Object>) o;
                Device d = a.device(String.valueOf(action.get("deviceURL")));
                List<Map<String, Object>> changed = changes.computeIfAbsent(d.url, k -> new ArrayList<>());
                for (Object c : (List<Object>) action.getOrDefault("commands", new ArrayList<>())) {
                    Map<String, Object> command = (Map<String, Object>) c;
                    Object params = command.get("parameters");
                    changed.addAll(d.apply(String.valueOf(command.get("name")),
                            params instanceof List ? (List<Object>) params : new ArrayList<>()));
                }
                long now = System.currentTimeMillis();
                for (Map<String, Object> state : changed) a.history(d.url, (String) state.get("name")).put(now, (String) state.get("value"));
            }
        }
        String state = failure == null ? "COMPLETED" : "FAILED";
        a.executions.add(Json.obj("id", execId, "eventTime", System.currentTimeMillis(), "state", state,
                "executionType", "Immediate execution", "executionSubType", "MANUAL_CONTROL", "label", label,
                "metaData", "", "source", "mobile", "actionGroupOID", actionGroupOID, "commands", historyCommands));
        String failureType = failure;
        later.add(() -> {
            CloudServer.emit(a, "ExecutionRegisteredEvent", Json.obj("execId", execId, "label", label, "metadata", "",
                    "type", 1, "subType", 1, "actionGroupOID", actionGroupOID, "actions", actions));
            for (Map.Entry<String, List<Map<String, Object>>> e : changes.entrySet()) {
                if (!e.getValue().isEmpty()) CloudServer.emitStates(a, e.getKey(), e.getValue());
            }
            Map<String, Object> event = Json.obj("execId", execId, "oldState", "IN_PROGRESS", "newState", state,
                    "type", 1, "subType", 1, "timeToNextState", -1);
            if (failureType != null) {
                event.put("failureType", failureType);
                event.put("failedCommands", failed);
            }
            CloudServer.emit(a, "ExecutionStateChangedEvent", event);
        });
        return execId;
    }

    // region action groups, and their delayed executions (run when polling finds them due)

    @SuppressWarnings("unchecked")
    private static Reply actionGroups(Account a, Req r) {
        if (r.is("GET", "actionGroups")) return Reply.ok(a.actionGroups);
        if (r.is("POST", "actionGroups")) {
            Map<String, Object> group = r.json();
            String oid = Model.oid();
            group.put("oid", oid);
            group.put("creationTime", System.currentTimeMillis());
            a.actionGroups.add(group);
            groupEvent(a, r, "ActionGroupCreatedEvent", group);
            return Reply.ok(Json.obj("actionGroupOID", oid));
        }
        if (r.path.size() == 2 && r.path.get(0).equals("actionGroups") && (r.method.equals("PUT") || r.method.equals("DELETE"))) {
            Map<String, Object> group = actionGroup(a, r.path.get(1));
            if (group == null) return Reply.notFound("action group " + r.path.get(1));
            if (r.method.equals("PUT")) {
                Map<String, Object> body = r.json();
                body.put("oid", group.get("oid"));
                a.actionGroups.set(a.actionGroups.indexOf(group), body);
                groupEvent(a, r, "ActionGroupUpdatedEvent", body);
            } else {
                a.actionGroups.remove(group);
                groupEvent(a, r, "ActionGroupDeletedEvent", group);
            }
            return Reply.empty();
        }
        if (r.is("GET", "exec/schedule")) return Reply.ok(a.scheduled);
        if (r.is("POST", "exec/schedule/*/*")) {
            Map<String, Object> group = actionGroup(a, r.arg(0));
            if (group == null) return Reply.notFound("action group " + r.arg(0));
            String triggerId = Model.oid();
            a.scheduled.add(Json.obj("triggerId", triggerId, "actionGroupOID", r.arg(0), "label", group.get("label"),
                    "executionType", "Delayed execution", "executionSubType", "MANUAL_CONTROL",
                    "utcTime", Long.parseLong(r.arg(1))));
            r.after.add(() -> CloudServer.emit(a, "DelayedTriggerSetEvent", Json.obj("triggerId", triggerId, "actionGroupOID", r.arg(0))));
            return Reply.ok(Json.obj("triggerId", triggerId));
        }
        if (r.is("GET", "exec/schedule/*") || r.is("DELETE", "exec/schedule/*")) {
            for (Map<String, Object> s : a.scheduled) {
                if (!r.arg(0).equals(s.get("triggerId"))) continue;
                if (r.method.equals("GET")) return Reply.ok(s);
                a.scheduled.remove(s);
                r.after.add(() -> CloudServer.emit(a, "DelayedTriggerCancelledEvent", Json.obj("triggerId", r.arg(0))));
                return Reply.empty();
            }
            return Reply.notFound("scheduled execution " + r.arg(0));
        }
        if (r.is("POST", "exec/*")) {
            Map<String, Object> group = actionGroup(a, r.arg(0));
            if (group == null) return Reply.notFound("action group " + r.arg(0));
            String execId = run(a, String.valueOf(group.get("label")), (List<Object>) group.getOrDefault("actions", new ArrayList<>()),
                    r.arg(0), r.after);
            return execId == null ? Reply.error(400, "Unknown device", "UNKNOWN_OBJECT") : Reply.ok(Json.obj("execId", execId));
        }
        return null;
    }

    /** Runs the delayed executions that are due (utcTime in seconds or milliseconds). */
    @SuppressWarnings("unchecked")
    static void runDue(Account a) {
        long now = System.currentTimeMillis();
        for (Map<String, Object> s : new ArrayList<>(a.scheduled)) {
            long utc = ((Number) s.get("utcTime")).longValue();
            if ((utc < 100000000000L ? utc * 1000 : utc) > now) continue;
            a.scheduled.remove(s);
            Map<String, Object> group = actionGroup(a, String.valueOf(s.get("actionGroupOID")));
            if (group == null) continue;
            List<Runnable> events = new ArrayList<>();
            run(a, String.valueOf(group.get("label")), (List<Object>) group.getOrDefault("actions", new ArrayList<>()),
                    String.valueOf(group.get("oid")), events);
            for (Runnable e : events) e.run();
        }
    }

    private static Map<String, Object> actionGroup(Account a, String oid) {
        for (Map<String, Object> group : a.actionGroups) if (oid.equals(group.get("oid"))) return group;
        return null;
    }

    private static void groupEvent(Account a, Req r, String name, Map<String, Object> group) {
        Map<String, Object> event = Json.obj("actionGroupOID", group.get("oid"), "label", group.get("label"),
                "metadata", group.get("metadata"));
        r.after.add(() -> CloudServer.emit(a, name, event));
    }

    // endregion

    /**
     * Dawn or dusk at the setup's place today (a plain solar-declination estimate), in the time
     * zone of the setup.
     */
    private static Map<String, Object> sun(Account a, boolean dawn) {
        double lat = number(a.location.get("latitude"), 48.85), lon = number(a.location.get("longitude"), 2.35);
        Object tzName = a.location.get("timezone");
        TimeZone tz = tzName != null ? TimeZone.getTimeZone(String.valueOf(tzName)) : TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + c.get(Calendar.DAY_OF_YEAR)) / 365.0);
        double cos = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15.0;
        double noonUtc = 12 - lon / 15.0;
        double hours = (dawn ? noonUtc - halfDay : noonUtc + halfDay) + tz.getOffset(c.getTimeInMillis()) / 3600000.0;
        hours = (hours % 24 + 24) % 24;
        int minutes = (int) Math.round(hours * 60) % (24 * 60);
        return Json.obj("hours", minutes / 60, "minutes", minutes % 60, "utc", false);
    }

    private static double number(Object o, double fallback) {
        try {
            return o == null ? fallback : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // region places

    @SuppressWarnings("unchecked")
    private static Reply places(Account a, Req r) {
        if (r.is("GET", "setup/places")) return Reply.ok(a.rootPlace);
        if (r.is("POST", "setup/places")) {
            Map<String, Object> parent = place(a.rootPlace, r.str("parentOID"));
            if (parent == null) parent = a.rootPlace;
            Map<String, Object> body = r.json();
            String oid = Model.oid();
            ((List<Object>) parent.get("subPlaces")).add(Json.obj("oid", oid, "label", body.getOrDefault("label", ""),
                    "type", body.getOrDefault("type", 0), "creationTime", System.currentTimeMillis(),
                    "lastUpdateTime", System.currentTimeMillis(), "metadata", body.getOrDefault("metadata", ""),
                    "subPlaces", new ArrayList<>()));
            r.after.add(() -> CloudServer.emit(a, "PlaceCreatedEvent", Json.obj("placeOID", oid)));
            return Reply.ok(Json.obj("placeOID", oid));
        }
        if (r.is("PUT", "setup/places/*")) {
            Map<String, Object> place = place(a.rootPlace, r.arg(0));
            if (place == null) return Reply.notFound("place " + r.arg(0));
            Map<String, Object> body = r.json();
            for (String key : Json.list("label", "type", "metadata")) if (body.containsKey(key)) place.put(key, body.get(key));
            place.put("lastUpdateTime", System.currentTimeMillis());
            r.after.add(() -> CloudServer.emit(a, "PlaceUpdatedEvent", Json.obj("placeOID", r.arg(0))));
            return Reply.empty();
        }
        if (r.is("DELETE", "setup/places/*") || r.is("PUT", "setup/places/*/parent/*")) {
            Map<String, Object> place = place(a.rootPlace, r.arg(0));
            Map<String, Object> parent = parentOf(a.rootPlace, r.arg(0));
            if (place == null || parent == null) return Reply.notFound("place " + r.arg(0));
            if (r.method.equals("PUT")) {
                Map<String, Object> target = place(place, r.arg(1)) == null ? place(a.rootPlace, r.arg(1)) : null;
                if (target == null) return Reply.error(400, "Bad target place", "INVALID_FIELD_VALUE");
                ((List<Object>) target.get("subPlaces")).add(place);
            } else {
                r.after.add(() -> CloudServer.emit(a, "PlaceDeletedEvent", Json.obj("placeOID", r.arg(0))));
            }
            ((List<Object>) parent.get("subPlaces")).remove(place);
            return Reply.empty();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> place(Map<String, Object> root, String oid) {
        if (oid.equals(root.get("oid"))) return root;
        for (Object sub : (List<Object>) root.get("subPlaces")) {
            Map<String, Object> found = place((Map<String, Object>) sub, oid);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parentOf(Map<String, Object> root, String oid) {
        for (Object sub : (List<Object>) root.get("subPlaces")) {
            if (oid.equals(((Map<String, Object>) sub).get("oid"))) return root;
            Map<String, Object> found = parentOf((Map<String, Object>) sub, oid);
            if (found != null) return found;
        }
        return null;
    }

    // endregion
}
