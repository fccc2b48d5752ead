package standin.cloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.cloud.Model.Account;
import standin.cloud.Model.Device;
import standin.cloud.Model.Gateway;
import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): gateways and pairing. A gateway is in one
 * account or free; attaching one that is in an account is refused with RESOURCE_IN_USE, and a
 * gateway id the server has never seen is taken for a new Wi-Fi adapter with one heat pump. The
 * units behind a gateway join the setup when a Wi-Fi adapter is attached, or when an OVP or
 * Modbus discovery (an execution) finds them. Also the gateway functions' enabled flags and local
 * tokens.
 */
final class GatewayRoutes {

    private GatewayRoutes() {
    }

    static Reply handle(CloudServer s, Req r) {
        Account a = r.account;
        if (r.is("GET", "setup/gateways")) {
            List<Object> list = new ArrayList<>();
            for (Gateway g : a.gateways) list.add(g.toJson());
            return Reply.ok(list);
        }
        if (r.path.size() >= 3 && r.path.get(0).equals("setup") && r.path.get(1).equals("gateways")) {
            String id = r.path.get(2);
            if (r.is("PUT", "setup/gateways/*/attach")) return attach(s, r, id);
            Gateway g = a.gateway(id);
            if (g == null) return Reply.notFound("gateway " + id);
            return gateway(s, a, r, g);
        }
        if (r.is("POST", "config/*/local/tokens")) {
            if (a.gateway(r.arg(0)) == null) return Reply.notFound("gateway " + r.arg(0));
            Map<String, Object> token = Json.obj("label", r.str("label"), "uuid", Model.oid(), "token", r.str("token"),
                    "gatewayId", r.arg(0), "scope", r.str("scope"),
                    "expirationTime", System.currentTimeMillis() + 365L * 24 * 3600 * 1000);
            a.localTokens.add(token);
            return Reply.ok(token);
        }
        if (r.is("POST", "config/ovp/*/discover") || r.is("POST", "config/ovp/*/discoverSensors")) {
            Gateway g = a.gateway(r.arg(0));
            if (g == null) return Reply.notFound("gateway " + r.arg(0));
            boolean sensors = r.path.get(3).equals("discoverSensors");
            return discover(a, r, g, d -> d.url.startsWith("ovp://") && sensors == d.widget.endsWith("Sensor"));
        }
        if (r.is("POST", "config/modbus/*/discover")) {
            Gateway g = a.gateway(r.arg(0));
            if (g == null) return Reply.notFound("gateway " + r.arg(0));
            String base = "modbus://" + g.id + "/" + r.str("deviceURL") + "#";
            return discover(a, r, g, d -> d.url.startsWith(base));
        }
        if (r.is("PUT", "setup/disconnectionAlert/configuration")) {
            a.disconnectionAlerts.put("", r.json());
            return Reply.empty();
        }
        return null;
    }

    private static Reply gateway(CloudServer s, Account a, Req r, Gateway g) {
        if (r.is("GET", "setup/gateways/*")) return Reply.ok(g.toJson());
        if (r.is("GET", "setup/gateways/*/version")) return Reply.ok(Json.obj("result", "2024.1.4"));
        if (r.is("GET", "setup/gateways/*/availableProtocols") || r.is("GET", "setup/gateways/*/activeProtocols")
                || r.is("GET", "setup/gateways/*/supportedProtocols")) {
            return Reply.ok(g.type == 44 ? Json.list("ovp", "modbus") : Json.list("hlrrwifi"));
        }
        if (r.is("GET", "setup/gateways/*/partnerOffers")) return Reply.ok(new ArrayList<>());
        if (r.is("PUT", "setup/gateways/*/detach")) {
            List<Device> removed = free(s, a, g);
            r.after.add(() -> {
                for (Device d : removed) CloudServer.emit(a, "DeviceRemovedEvent", Json.obj("deviceURL", d.url));
                CloudServer.emit(a, "GatewayDetachedEvent", Json.obj("gatewayId", g.id));
            });
            return Reply.empty();
        }
        if (r.is("PUT", "setup/gateways/*/functions/*")) {
            String function = r.arg(1);
            if ("true".equalsIgnoreCase(r.str("enabled"))) g.functions.add(function);
            else g.functions.remove(function);
            return Reply.empty();
        }
        if (r.is("GET", "setup/gateways/*/disconnectionAlert/configuration")) {
            Object config = a.disconnectionAlerts.get(g.id);
            return Reply.ok(config != null ? config : Json.obj("enabled", false));
        }
        if (r.is("PUT", "setup/gateways/*/disconnectionAlert/configuration")) {
            a.disconnectionAlerts.put(g.id, r.json());
            return Reply.empty();
        }
        if (r.is("PUT", "setup/gateways/*/update") || r.is("POST", "setup/gateways/*/modules/mylink")
                || r.is("POST", "setup/gateways/*/partnerOffers/*/activate") || r.is("POST", "setup/gateways/*/partnerOffers/*/deactivate")
                || r.is("POST", "setup/gateways/*/protocols/*/devices/states/refresh") || r.is("POST", "setup/gateways/*/protocols/*/keepAlive")) {
            return Reply.empty();
        }
        return null;
    }

    private static Reply attach(CloudServer s, Req r, String id) {
        Gateway g = take(s, id);
        if (g == null) return Reply.error(400, "Gateway " + id + " is already attached", "RESOURCE_IN_USE");
        Account a = r.account;
        List<Device> added = attach(a, g);
        r.after.add(() -> {
            CloudServer.emit(a, "GatewayAttachedEvent", Json.obj("gatewayId", g.id));
            CloudServer.emit(a, "GatewayAliveEvent", Json.obj("gatewayId", g.id));
            for (Device d : added) created(a, d);
        });
        return Reply.empty();
    }

    /**
     * The free gateway with this id (no longer free), a new Wi-Fi adapter for an id never seen, or
     * null when an account has it.
     */
    static Gateway take(CloudServer s, String id) {
        for (Account other : s.accounts.values()) if (other.gateway(id) != null) return null;
        Gateway g = s.freeGateways.remove(id);
        return g != null ? g : Seed.wifiAdapter(id);
    }

    /** Puts the gateway in the account; a Wi-Fi adapter brings the units behind it. Returns them. */
    static List<Device> attach(Account a, Gateway g) {
        a.gateways.add(g);
        List<Device> added = new ArrayList<>();
        if (g.type != 44) {
            added.addAll(g.behind);
            a.devices.addAll(g.behind);
            g.behind.clear();
        }
        return added;
    }

    /** Takes the gateway out of the account, its devices back behind it, and frees it. Returns those devices. */
    static List<Device> free(CloudServer s, Account a, Gateway g) {
        List<Device> removed = new ArrayList<>();
        a.gateways.remove(g);
        for (Iterator<Device> it = a.devices.iterator(); it.hasNext(); ) {
            Device d = it.next();
            if (d.gatewayId().equals(g.id)) {
                it.remove();
                g.behind.add(d);
                removed.add(d);
            }
        }
        s.freeGateways.put(g.id, g);
        return removed;
    }

    private interface Filter {
        boolean accept(Device d);
    }

    /** A discovery execution: the units behind the gateway it finds join the setup. */
    private static Reply discover(Account a, Req r, Gateway g, Filter filter) {
        String execId = Model.oid();
        List<Device> found = new ArrayList<>();
        for (Iterator<Device> it = g.behind.iterator(); it.hasNext(); ) {
            Device d = it.next();
            if (filter.accept(d)) {
                it.remove();
                found.add(d);
                a.devices.add(d);
            }
        }
        r.after.add(() -> {
            CloudServer.emit(a, "ExecutionRegisteredEvent", Json.obj("execId", execId, "label", "discover", "type", 2,
                    "subType", 1, "actions", new ArrayList<>()));
            for (Device d : found) created(a, d);
            CloudServer.emit(a, "ExecutionStateChangedEvent", Json.obj("execId", execId, "oldState", "IN_PROGRESS",
                    "newState", "COMPLETED", "type", 2, "subType", 1, "timeToNextState", -1));
        });
        return Reply.ok(Json.obj("execId", execId));
    }

    static void created(Account a, Device d) {
        CloudServer.emit(a, "DeviceCreatedEvent", Json.obj("deviceURL", d.url, "controllableName", d.controllableName,
                "label", d.label, "placeOID", d.placeOID, "metadata", d.metadata));
    }
}
