/*
 * Tries the calendar-rule, setup-trigger and preference routes in turn and returns null when none
 * matches. Rules and triggers are found and replaced by the oid inside their one-key wrapper, so a
 * replacement keeps the stored oid. Creates, updates and deletes put their events on the request's
 * after list instead of emitting them straight away.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.Model.Account;
import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): calendar rules and setup triggers (kept as
 * sent, in their {"weeklyCalendarRule": {...}} / {"genericCommandSchedulingTrigger": {...}}
 * wrappers, with the oid the server gives them added inside) and user preferences. The server
 * keeps them; it does not run the schedules.
 */
final class CalendarRoutes {

    private CalendarRoutes() {
    }

    @SuppressWarnings("unchecked")
    static Reply handle(CloudServer s, Req r) {
        Account a = r.account;
        if (r.is("GET", "setup/calendar/rules")) return Reply.ok(Json.obj("calendarRuleList", a.calendarRules));
        if (r.is("POST", "setup/calendar/rules/list")) {
            List<Object> oids = new ArrayList<>();
            for (Object rule : r.jsonList()) oids.add(createRule(a, r, (Map<String, Object>) rule));
            return Reply.ok(Json.obj("calendarRulesOIDs", oids));
        }
        if (r.is("PUT", "setup/calendar/rules/list")) {
            for (Object rule : r.jsonList()) {
                String oid = String.valueOf(inner((Map<String, Object>) rule).get("oid"));
                if (!replace(a.calendarRules, oid, (Map<String, Object>) rule)) return Reply.notFound("calendar rule " + oid);
                ruleEvent(a, r, "CalendarRuleUpdatedEvent", (Map<String, Object>) rule);
            }
            return Reply.empty();
        }
        if (r.is("POST", "setup/calendar/rules")) return Reply.ok(Json.obj("calendarRuleOID", createRule(a, r, r.json())));
        if (r.is("GET", "setup/calendar/rules/*")) {
            Map<String, Object> rule = find(a.calendarRules, r.arg(0));
            return rule == null ? Reply.notFound("calendar rule " + r.arg(0)) : Reply.ok(rule);
        }
        if (r.is("PUT", "setup/calendar/rules/*")) {
            Map<String, Object> rule = r.json();
            if (!replace(a.calendarRules, r.arg(0), rule)) return Reply.notFound("calendar rule " + r.arg(0));
            ruleEvent(a, r, "CalendarRuleUpdatedEvent", rule);
            return Reply.empty();
        }
        if (r.is("DELETE", "setup/calendar/rules/*")) {
            Map<String, Object> rule = find(a.calendarRules, r.arg(0));
            if (rule == null) return Reply.notFound("calendar rule " + r.arg(0));
            a.calendarRules.remove(rule);
            ruleEvent(a, r, "CalendarRuleDeletedEvent", rule);
            return Reply.empty();
        }

        if (r.is("GET", "setup/triggers")) return Reply.ok(Json.obj("setupTriggers", a.setupTriggers));
        if (r.is("POST", "setup/triggers")) {
            Map<String, Object> trigger = r.json();
            String oid = Model.oid();
            inner(trigger).put("oid", oid);
            a.setupTriggers.add(trigger);
            triggerEvent(a, r, "SetupTriggerCreatedEvent", oid);
            return Reply.ok(Json.obj("setupTriggerOID", oid));
        }
        if (r.is("PUT", "setup/triggers/*")) {
            if (!replace(a.setupTriggers, r.arg(0), r.json())) return Reply.notFound("setup trigger " + r.arg(0));
            triggerEvent(a, r, "SetupTriggerUpdatedEvent", r.arg(0));
            return Reply.empty();
        }
        if (r.is("DELETE", "setup/triggers/*")) {
            Map<String, Object> trigger = find(a.setupTriggers, r.arg(0));
            if (trigger == null) return Reply.notFound("setup trigger " + r.arg(0));
            a.setupTriggers.remove(trigger);
            triggerEvent(a, r, "SetupTriggerDeletedEvent", r.arg(0));
            return Reply.empty();
        }
        if (r.is("POST", "setup/triggers/*/test")) {
            return find(a.setupTriggers, r.arg(0)) == null ? Reply.notFound("setup trigger " + r.arg(0)) : Reply.empty();
        }
        if (r.is("POST", "triggers/test")) return Reply.empty();

        if (r.is("GET", "enduser/preferences")) return Reply.ok(a.preferences);
        if (r.is("POST", "enduser/preferences")) {
            String name = r.str("name"), value = r.str("value");
            for (Map<String, Object> p : a.preferences) {
                if (name.equals(p.get("name"))) {
                    p.put("value", value);
                    preferenceEvent(a, r, "EndUserPreferenceUpdatedEvent", p);
                    return Reply.ok(Json.obj("oid", p.get("oid")));
                }
            }
            Map<String, Object> p = Json.obj("oid", Model.oid(), "name", name, "value", value);
            a.preferences.add(p);
            preferenceEvent(a, r, "EndUserPreferenceCreatedEvent", p);
            return Reply.ok(Json.obj("oid", p.get("oid")));
        }
        if (r.is("PUT", "enduser/preferences/*")) {
            for (Map<String, Object> p : a.preferences) {
                if (r.arg(0).equals(p.get("oid"))) {
                    p.put("value", r.str("value"));
                    preferenceEvent(a, r, "EndUserPreferenceUpdatedEvent", p);
                    return Reply.empty();
                }
            }
            return Reply.notFound("preference " + r.arg(0));
        }
        return null;
    }

    /** The rule or trigger itself, inside its one-key wrapper. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> inner(Map<String, Object> wrapper) {
        for (Object v : wrapper.values()) if (v instanceof Map) return (Map<String, Object>) v;
        return wrapper;
    }

    private static String createRule(Account a, Req r, Map<String, Object> rule) {
        String oid = Model.oid();
        inner(rule).put("oid", oid);
        a.calendarRules.add(rule);
        ruleEvent(a, r, "CalendarRuleCreatedEvent", rule);
        return oid;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String oid) {
        for (Map<String, Object> item : list) if (oid.equals(inner(item).get("oid"))) return item;
        return null;
    }

    /** Replaces the item with this oid by the one sent, which keeps the oid. */
    private static boolean replace(List<Map<String, Object>> list, String oid, Map<String, Object> item) {
        Map<String, Object> old = find(list, oid);
        if (old == null) return false;
        inner(item).put("oid", oid);
        list.set(list.indexOf(old), item);
        return true;
    }

    /** Whether the rule or trigger names one of these device URLs. */
    static boolean concerns(Map<String, Object> item, List<String> deviceUrls) {
        String text = Json.write(item);
        for (String url : deviceUrls) {
            for (int i = text.indexOf(url); i >= 0; i = text.indexOf(url, i + 1)) {
                int end = i + url.length();
                if (end == text.length() || !Character.isLetterOrDigit(text.charAt(end))) return true;
            }
        }
        return false;
    }

    private static void ruleEvent(Account a, Req r, String name, Map<String, Object> rule) {
        Map<String, Object> event = Json.obj();
        for (Map.Entry<String, Object> e : inner(rule).entrySet()) {
            if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) event.put(e.getKey(), e.getValue());
        }
        event.put("calendarRuleOID", inner(rule).get("oid"));
        r.after.add(() -> CloudServer.emit(a, name, event));
    }

    private static void triggerEvent(Account a, Req r, String name, String oid) {
        r.after.add(() -> CloudServer.emit(a, name, Json.obj("setupTriggerOID", oid)));
    }

    private static void preferenceEvent(Account a, Req r, String name, Map<String, Object> p) {
        Map<String, Object> event = Json.obj("userId", a.userId, "preferenceOID", p.get("oid"),
                "preferenceName", p.get("name"), "preferenceValue", p.get("value"));
        r.after.add(() -> CloudServer.emit(a, name, event));
    }
}
