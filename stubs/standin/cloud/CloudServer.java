package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.UUID;

import standin.cloud.Model.Account;
import standin.cloud.Model.Device;
import standin.cloud.Model.Gateway;
import standin.cloud.Req.Reply;

/**
 * Stand-in for the cloud server that commands the gateways (not a rebuild of it): a plain JDK HTTP
 * server on 127.0.0.1 that answers the SDK's requests (listed in paths.md) from the state it keeps
 * (Model), seeded with one small account (Seed). Requests come as
 * http://127.0.0.1:PORT/&lt;tier&gt;-&lt;region&gt;/enduser-mobile-web/enduserAPI/&lt;path&gt;; the prefix each one came
 * with is recorded. The routes are split by area: AccountRoutes (accounts, session), SetupRoutes
 * (setup, devices, executions, events), CalendarRoutes (calendar rules, setup triggers,
 * preferences), HistoryRoutes, GatewayRoutes (gateways, pairing) and WeatherRoutes (at /weather).
 * The stand-in box (Wi-Fi provisioning) is Box.
 *
 * Standalone: mvn -q -B compile, then java -cp target/classes standin.cloud.CloudServer [port]
 */
public final class CloudServer {

    public static final int PORT = 8765;
    static final List<String> BASE = Arrays.asList("enduser-mobile-web", "enduserAPI");

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** JSESSIONID -> user id */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Gateways in no account, by id. */
    final Map<String, Gateway> freeGateways = new LinkedHashMap<>();
    /** Weather of places: {"city", "lat", "lon", "temp", "id", "main"} */
    final List<Map<String, Object>> weather = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer http;

    private CloudServer() {
    }

    /** Starts a server with the default account on 127.0.0.1:port (0 = any free port). */
    public static CloudServer start(int port) throws IOException {
        CloudServer server = new CloudServer();
        synchronized (server) {
            Account a = Seed.defaultAccount(server);
            server.accounts.put(a.userId, a);
            WeatherRoutes.seed(server);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        log("listening on http://127.0.0.1:" + server.port());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    static void log(String message) {
        System.out.println("[stand-in cloud] " + message);
    }

    // region requests

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Req req = null;
        try {
            List<String> raw = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getRawPath().split("/", -1)));
            raw.remove(0);
            if (!raw.isEmpty() && raw.get(raw.size() - 1).isEmpty()) raw.remove(raw.size() - 1);
            List<String> path = new ArrayList<>();
            for (String s : raw) path.add(Req.decode(s));
            synchronized (this) {
                if (path.size() == 1 && path.get(0).equals("weather")) {
                    req = new Req(exchange, "", path);
                    requests.add(" " + req.method + " weather");
                    reply = WeatherRoutes.handle(this, req);
                } else if (path.size() > 3 && path.get(0).matches("(prod|preprod|dev)-(europe|asia|oceania)")
                        && path.subList(1, 3).equals(BASE)) {
                    req = new Req(exchange, path.get(0), new ArrayList<>(path.subList(3, path.size())));
                    requests.add(req.prefix + " " + req.method + " " + String.join("/", req.path));
                    reply = route(req);
                } else {
                    reply = Reply.notFound("path " + exchange.getRequestURI().getRawPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e), "UNSPECIFIED_ERROR");
        }
        if (reply == null) reply = Reply.notFound("request " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (reply.status >= 400) log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status + " " + reply.body);
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (req != null && !req.after.isEmpty()) {
            synchronized (this) {
                for (Runnable r : req.after) r.run();
            }
        }
    }

    private Reply route(Req r) {
        String cookie = r.exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().replace("\"", "").split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
                    r.sessionId = kv[1];
                    r.account = accounts.get(sessions.get(kv[1]));
                }
            }
        }
        Reply reply = AccountRoutes.open(this, r);
        if (reply != null) return reply;
        if (r.account == null) return Reply.error(401, "Not authenticated", "RESOURCE_ACCESS_DENIED");
        reply = AccountRoutes.handle(this, r);
        if (reply == null) reply = SetupRoutes.handle(this, r);
        if (reply == null) reply = CalendarRoutes.handle(this, r);
        if (reply == null) reply = HistoryRoutes.handle(this, r);
        if (reply == null) reply = GatewayRoutes.handle(this, r);
        return reply;
    }

    /** Opens a session for the account; returns its id. */
    String openSession(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, a.userId);
        return id;
    }

    /**
     * Queues an event for every poll registration of the account, with the keys every event
     * carries (name, timestamp, setupOID).
     */
    static void emit(Account a, String name, Map<String, Object> event) {
        Map<String, Object> e = Json.obj("name", name, "timestamp", System.currentTimeMillis(), "setupOID", a.setupOid);
        for (Map.Entry<String, Object> entry : event.entrySet()) e.putIfAbsent(entry.getKey(), entry.getValue());
        for (List<Map<String, Object>> queue : a.registrations.values()) queue.add(e);
    }

    static void emitStates(Account a, String deviceUrl, List<Map<String, Object>> states) {
        emit(a, "DeviceStateChangedEvent", Json.obj("deviceURL", deviceUrl, "deviceStates", states,
                "staticDeviceStateCondition", states));
    }

    // endregion

    // region API for tests

    /** Requests received, oldest first, as "&lt;tier&gt;-&lt;region&gt; METHOD path" (path after the base path, decoded). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The &lt;tier&gt;-&lt;region&gt; prefix of the last request under the base path, or null. */
    public synchronized String lastPrefix() {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (!requests.get(i).startsWith(" ")) return requests.get(i).substring(0, requests.get(i).indexOf(' '));
        }
        return null;
    }

    public synchronized Account account(String userId) {
        return accounts.get(userId);
    }

    /** A new, unlocked account with an empty setup. */
    public synchronized Account addAccount(String userId, String password) {
        Account a = new Account(userId, password);
        accounts.put(userId, a);
        return a;
    }

    public synchronized Device device(String userId, String deviceUrl) {
        return accounts.get(userId).device(deviceUrl);
    }

    /** Adds a device (see Seed for ready-made units) to the account's setup. */
    public synchronized void addDevice(String userId, Device device) {
        accounts.get(userId).devices.add(device);
    }

    /** Adds a gateway to the account, with the units behind it as devices of the setup. */
    public synchronized void addGateway(String userId, Gateway gateway) {
        Account a = accounts.get(userId);
        a.gateways.add(gateway);
        a.devices.addAll(gateway.behind);
        gateway.behind.clear();
    }

    /** Makes a gateway (with the units behind it) available to attach. */
    public synchronized void addFreeGateway(Gateway gateway) {
        freeGateways.put(gateway.id, gateway);
    }

    public synchronized String state(String userId, String deviceUrl, String state) {
        return accounts.get(userId).device(deviceUrl).value(state);
    }

    /**
     * Sets a device state as the device itself would report it: the value is recorded in the
     * state's history and polling gets a DeviceStateChangedEvent.
     */
    public synchronized void setState(String userId, String deviceUrl, String state, String value) {
        Account a = accounts.get(userId);
        Device d = a.device(deviceUrl);
        String type = d.states.containsKey(state) ? d.states.get(state)[0] : Model.STRING;
        d.states.put(state, new String[]{type, value});
        a.history(deviceUrl, state).put(System.currentTimeMillis(), value);
        emitStates(a, deviceUrl, Json.list(Device.stateJson(state, type, value)));
    }

    /** Makes a device available or not (DeviceAvailableEvent / DeviceUnavailableEvent). */
    public synchronized void setAvailable(String userId, String deviceUrl, boolean available) {
        Account a = accounts.get(userId);
        a.device(deviceUrl).available = available;
        emit(a, available ? "DeviceAvailableEvent" : "DeviceUnavailableEvent", Json.obj("deviceURL", deviceUrl));
    }

    /** Brings a gateway up or down (GatewayAliveEvent / GatewayDownEvent). */
    public synchronized void setGatewayAlive(String userId, String gatewayId, boolean alive) {
        Account a = accounts.get(userId);
        a.gateway(gatewayId).alive = alive;
        emit(a, alive ? "GatewayAliveEvent" : "GatewayDownEvent", Json.obj("gatewayId", gatewayId));
    }

    /** The records kept for a state of a device (consumption meter readings, diagnostic codes...). */
    public synchronized NavigableMap<Long, String> history(String userId, String deviceUrl, String state) {
        return accounts.get(userId).history(deviceUrl, state);
    }

    /** The code that unlocks the account, as written to the log when it was created. */
    public synchronized String validationCode(String userId) {
        return accounts.get(userId).validationCode;
    }

    /** Ends every session, as when the server drops them (later requests get 401). */
    public synchronized void dropSessions() {
        sessions.clear();
    }

    /** Sets the weather of a place (city and coordinates) to a temperature and condition code. */
    public synchronized void setWeather(String city, double latitude, double longitude, double temperature, int code) {
        WeatherRoutes.put(this, city, latitude, longitude, temperature, code);
    }

    // endregion
}
