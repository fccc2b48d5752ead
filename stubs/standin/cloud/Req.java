package standin.cloud;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.cloud.Model.Account;

/**
 * Part of the stand-in cloud server (see CloudServer): one request as the routes see it (method,
 * the URL-decoded path segments after the base path, body, the account of its session) and the
 * reply they give.
 */
final class Req {

    final String method, prefix, body;
    /** Path segments after the base path, each URL-decoded. */
    final List<String> path;
    final Map<String, String> query;
    final HttpExchange exchange;
    Account account;
    String sessionId;
    /** Run once the reply is sent (events that follow the answer). */
    final List<Runnable> after = new ArrayList<>();
    private List<String> args = new ArrayList<>();

    Req(HttpExchange exchange, String prefix, List<String> path) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.prefix = prefix;
        this.path = path;
        this.query = decodeForm(exchange.getRequestURI().getRawQuery());
        this.body = read(exchange.getRequestBody());
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** True when the request is method on pattern, whose "*" segments match any one segment and become args. */
    boolean is(String method, String pattern) {
        if (!this.method.equalsIgnoreCase(method)) return false;
        String[] p = pattern.split("/");
        if (p.length != path.size()) return false;
        List<String> found = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) found.add(path.get(i));
            else if (!p[i].equals(path.get(i))) return false;
        }
        args = found;
        return true;
    }

    String arg(int i) {
        return args.get(i);
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> json() {
        Object o = Json.parse(body);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    List<Object> jsonList() {
        Object o = Json.parse(body);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    Map<String, String> form() {
        return decodeForm(body);
    }

    /** A string member of the JSON body, "" when absent. */
    String str(String key) {
        Object v = json().get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static final class Reply {
        final int status;
        final String contentType, body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply ok(Object json) {
            return new Reply(200, "application/json; charset=UTF-8", Json.write(json));
        }

        static Reply empty() {
            return ok(new LinkedHashMap<>());
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=UTF-8", text);
        }

        static Reply error(int status, String message, String code) {
            return new Reply(status, "application/json; charset=UTF-8",
                    Json.write(Json.obj("error", message, "errorCode", code)));
        }

        static Reply notFound(String what) {
            return error(404, "Unknown " + what, "RESOURCE_NOT_FOUND");
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
