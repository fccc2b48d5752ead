/*
 * Requests are matched by method and path pattern, and each * segment is read back through r.arg.
 * open serves the requests listed there, and handle serves the rest using r.account. Both return
 * null when no route matches. Accounts and sessions live in the CloudServer's maps. Deleting an
 * account therefore also drops its sessions and frees each of its gateways through GatewayRoutes.
 * Account creation takes the named gateway before building the account, and stops with an error,
 * storing no account, when that gateway cannot be taken.
 */
package standin.cloud;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.cloud.Model.Account;
import standin.cloud.Model.Gateway;
import standin.cloud.Req.Reply;

/**
 * Part of the stand-in cloud server (see CloudServer): accounts and the session. Login opens a
 * session (JSESSIONID cookie); accounts are created locked and unlocked with a validation code the
 * server makes and writes to its log (it sends no e-mail); a password reset sets a new password,
 * also written to the log; an account can be deleted.
 */
final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    /** The requests that need no session. */
    static Reply open(CloudServer s, Req r) {
        if (r.is("POST", "login")) {
            Map<String, String> form = r.form();
            Account a = s.accounts.get(form.getOrDefault("userId", ""));
            if (a == null || !a.password.equals(form.get("userPassword"))) {
                return Reply.error(401, "Bad credentials", "AUTHENTICATION_ERROR");
            }
            if (a.locked) return Reply.error(401, "user account is locked", "AUTHENTICATION_ERROR");
            return Reply.ok(Json.obj("success", true, "version", "2024.1"))
                    .header("Set-Cookie", "JSESSIONID=" + s.openSession(a) + "; Path=/");
        }
        if (r.is("POST", "enduser/mainAccount")) return createMainAccount(s, r);
        if (r.is("POST", "enduser/*/unlock")) {
            Account a = s.accounts.get(r.arg(0));
            if (a == null) return Reply.notFound("user");
            if (!a.locked || a.validationCode == null || !a.validationCode.equals(r.str("token"))) {
                return Reply.error(400, "Bad token", "INVALID_TOKEN");
            }
            a.locked = false;
            a.validationCode = null;
            return Reply.empty();
        }
        if (r.is("POST", "enduser/*/activationEmail")) {
            Account a = s.accounts.get(r.arg(0));
            if (a == null) return Reply.notFound("user");
            if (a.locked) CloudServer.log("validation code of " + a.userId + ": " + a.validationCode);
            return Reply.empty();
        }
        if (r.is("POST", "enduser/*/resetPassword")) {
            Account a = s.accounts.get(r.arg(0));
            if (a == null) return Reply.notFound("user");
            a.password = code(10);
            CloudServer.log("new password of " + a.userId + ": " + a.password);
            return Reply.empty();
        }
        if (r.is("POST", "enduser/*/checkPassword")) return checkPassword(r.str("password"));
        return null;
    }

    static Reply handle(CloudServer s, Req r) {
        Account a = r.account;
        if (r.is("POST", "logout")) {
            s.sessions.remove(r.sessionId);
            return Reply.empty();
        }
        if (r.is("GET", "enduser")) return Reply.ok(Json.obj("endUser", a.endUserJson()));
        if (r.is("PUT", "enduser")) {
            Map<String, Object> body = r.json();
            @SuppressWarnings("unchecked")
            Map<String, Object> user = body.get("endUser") instanceof Map ? (Map<String, Object>) body.get("endUser") : body;
            if (user.get("firstName") != null) a.firstName = String.valueOf(user.get("firstName"));
            if (user.get("lastName") != null) a.lastName = String.valueOf(user.get("lastName"));
            CloudServer.emit(a, "EndUserAccountUpdatedEvent", Json.obj("userId", a.userId));
            return Reply.empty();
        }
        if (r.is("PUT", "enduser/password")) {
            if (!a.password.equals(r.str("oldPassword"))) return Reply.error(400, "Bad password", "BAD_PASSWORD");
            a.password = r.str("newPassword");
            return Reply.empty();
        }
        if (r.is("DELETE", "enduser/*")) {
            if (!r.arg(0).equals(a.userId)) return Reply.error(403, "Not your account", "RESOURCE_ACCESS_DENIED");
            s.accounts.remove(a.userId);
            s.sessions.values().removeIf(a.userId::equals);
            for (Gateway g : new ArrayList<>(a.gateways)) GatewayRoutes.free(s, a, g);
            return Reply.empty();
        }
        if (r.is("GET", "enduser/secondaryAccounts")) return Reply.ok(a.secondaryAccounts);
        if (r.is("POST", "enduser/secondaryAccounts")) {
            Map<String, Object> body = r.json();
            a.secondaryAccounts.add(body.get("endUser") instanceof Map ? castMap(body.get("endUser")) : body);
            return Reply.empty();
        }
        if (r.is("GET", "enduser/secondaryAccounts/*")) {
            for (Map<String, Object> user : a.secondaryAccounts) if (r.arg(0).equals(user.get("userId"))) return Reply.ok(user);
            return Reply.notFound("user");
        }
        if (r.is("GET", "enduser/jwt")) {
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            String payload = Json.write(Json.obj("sub", a.userId, "iat", System.currentTimeMillis() / 1000));
            return Reply.ok(Json.obj("jwt", b64.encodeToString("{\"alg\":\"none\"}".getBytes()) + "."
                    + b64.encodeToString(payload.getBytes()) + "."));
        }
        if (r.is("GET", "setup/label")) return Reply.text(a.setupLabel);
        if (r.is("PUT", "setup/label")) {
            a.setupLabel = r.str("label");
            return Reply.empty();
        }
        if (r.is("POST", "enduser/pushSubscriptions")) {
            Map<String, Object> body = r.json();
            a.pushSubscriptions.removeIf(p -> p.get("bundleId") != null && p.get("bundleId").equals(body.get("bundleId")));
            String oid = Model.oid();
            a.pushSubscriptions.add(Json.obj("subscriberOID", oid, "bundleId", body.get("bundleId"), "device", body));
            return Reply.ok(Json.obj("subscriberOID", oid));
        }
        if (r.is("GET", "enduser/pushSubscriptions/*")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : a.pushSubscriptions) if (r.arg(0).equals(p.get("bundleId"))) list.add(p);
            return Reply.ok(list);
        }
        if (r.is("DELETE", "enduser/pushSubscriptions/*")) {
            a.pushSubscriptions.removeIf(p -> r.arg(0).equals(p.get("bundleId")));
            return Reply.empty();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /**
     * Creates the account locked, with its setup: the location given and the gateway named (free,
     * or one the server has not seen), with the units behind it.
     */
    private static Reply createMainAccount(CloudServer s, Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> user = body.get("endUser") instanceof Map ? castMap(body.get("endUser")) : Json.obj();
        String userId = String.valueOf(user.getOrDefault("userId", ""));
        if (userId.isEmpty()) userId = String.valueOf(user.getOrDefault("email", ""));
        if (userId.isEmpty()) return Reply.error(400, "No user id", "INVALID_FIELD_VALUE");
        if (s.accounts.containsKey(userId)) return Reply.error(400, "User already exists", "RESOURCE_IN_USE");
        String gatewayId = String.valueOf(body.getOrDefault("gatewayId", ""));
        Gateway gateway = null;
        if (!gatewayId.isEmpty()) {
            gateway = GatewayRoutes.take(s, gatewayId);
            if (gateway == null) return Reply.error(400, "Gateway already attached", "RESOURCE_IN_USE");
        }
        Account a = new Account(userId, String.valueOf(body.getOrDefault("password", "")));
        a.firstName = String.valueOf(user.getOrDefault("firstName", ""));
        a.lastName = String.valueOf(user.getOrDefault("lastName", ""));
        if (body.get("location") instanceof Map) a.location.putAll(castMap(body.get("location")));
        if (body.get("label") != null) a.setupLabel = String.valueOf(body.get("label"));
        if (gateway != null) GatewayRoutes.attach(a, gateway);
        a.locked = true;
        a.validationCode = code(6);
        s.accounts.put(userId, a);
        CloudServer.log("validation code of " + userId + ": " + a.validationCode);
        return Reply.empty();
    }

    /** Digits for a validation code; letters and digits for a password. */
    private static String code(int length) {
        String chars = length == 6 ? "0123456789" : "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    private static Reply checkPassword(String password) {
        List<Object> weaknesses = new ArrayList<>();
        if (password.length() < 8) weaknesses.add("TOO_SHORT");
        if (!password.matches(".*[a-z].*")) weaknesses.add("NO_LOWER_CASE");
        if (!password.matches(".*[A-Z].*")) weaknesses.add("NO_UPPER_CASE");
        if (!password.matches(".*[0-9].*")) weaknesses.add("NO_DIGIT");
        if (!password.matches(".*[^a-zA-Z0-9].*")) weaknesses.add("NO_SPECIAL_CHARACTER");
        int score = Math.max(0, 4 - weaknesses.size());
        String quality = score >= 4 ? "STRONG" : score >= 2 ? "MEDIUM" : "WEAK";
        return Reply.ok(Json.obj("key", quality.toLowerCase(), "label", quality, "score", score,
                "qualityClass", quality, "weaknesses", weaknesses));
    }
}
