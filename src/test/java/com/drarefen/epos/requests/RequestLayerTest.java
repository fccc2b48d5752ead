/*
 * Tests EPRequestManager and EPRequestBuilder against a loopback HTTP server that records every
 * request it receives. The server's handler answers /login with a session cookie, answers /refused
 * with a 401 and a JSON error, and answers everything else with 200 and {"ok":true}. A listener
 * registered on the manager collects each outcome into results, and awaitResults runs the main
 * looper until the expected number of outcomes has arrived. setUp points the manager at the
 * server, and tearDown undoes the listener, the settings handler and the stored session.
 */
package com.drarefen.epos.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.drarefen.epos.models.EposError;
import com.sun.net.httpserver.HttpExchange;
import com.drarefen.epos.LoopbackServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request layer against a local HTTP server: the URL, headers and body a built request carries,
 * the session cookie kept between requests, and the error a refused request reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestLayerTest {

    /**
     * This is a snapshot of one request as the server received it: method, raw path, headers and
     * body.
     */
    private static class Seen {
        final String method;
        final String path;
        final Map<String, List<String>> headers;
        final String body;

        Seen(HttpExchange exchange, String body) {
            method = exchange.getRequestMethod();
            // The raw path keeps percent-escapes, so the assertions can compare encoded segments
            // exactly as they were sent.
            path = exchange.getRequestURI().getRawPath();
            headers = exchange.getRequestHeaders();
            this.body = body;
        }

        String header(String name) {
            List<String> values = headers.get(name);
            // This returns null when the header is absent and joins repeated values with ";".
            return values == null ? null : String.join(";", values);
        }
    }

    private HttpServer server;
    /**
     * seen is filled on the server's handler thread while the test thread reads it, so a
     * thread-safe list is used.
     */
    private final List<Seen> seen = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private EPRequestManager manager;
    /**
     * Completions are stored as {id, body text, path} and errors as the EposError itself; both
     * count toward awaitResults.
     */
    private final EPRequestManager.EPRequestManagerListener listener = new EPRequestManager.EPRequestManagerListener() {
        @Override
        public void onRequestStarted(int requestId, String path) {
        }

        @Override
        public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
            results.add(new Object[]{requestId, new String(content, StandardCharsets.UTF_8), path});
        }

        @Override
        public void onRequestError(EposError.Network error) {
            results.add(error);
        }
    };

    @Before
    public void setUp() throws IOException {
        server = LoopbackServer.start(exchange -> {
            // The body is read in full before the reply is sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Seen request = new Seen(exchange, body);
            seen.add(request);
            int status = 200;
            String answer = "{\"ok\":true}";
            if (request.path.endsWith("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s3cr3t; Path=/");
            } else if (request.path.endsWith("/refused")) {
                status = 401;
                answer = "{\"error\":\"Bad credentials\",\"errorCode\":\"AUTHENTICATION_ERROR\"}";
            }
            LoopbackServer.reply(exchange, status, answer);
        });
        manager = EPRequestManager.createInstance(RuntimeEnvironment.getApplication());
        // Requests go to the loopback port under the "/prod-europe/" prefix.
        manager.setWebServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/prod-europe/");
        manager.setBasePath(EPRequestManager.DEFAULT_BASE_PATH);
        // Base headers are cleared so that ones added by an earlier test, such as apiKey, do not
        // appear here.
        manager.clearBaseHeaders();
        manager.registerListener(listener);
    }

    @After
    public void tearDown() {
        manager.unregisterListener(listener);
        manager.setSettingsHandler(null);
        // Clearing EPOSRequestManager drops the session cookie stored by the login test before the
        // next test runs.
        new EPOSRequestManager().clear();
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    /**
     * Runs the main looper (where Volley delivers) until [count] results arrived.
     */
    private void awaitResults(int count) throws InterruptedException {
        // The wait has a 10-second deadline; the sleep gives the network thread time between idles
        // of the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The check is for an exact count, so an extra outcome fails the test as well.
        assertEquals(count, results.size());
    }

    @Test
    public void builtRequestCarriesUrlHeadersBodyAndTimeouts() throws Exception {
        // The user agent here is "application/test", and the two timeouts are overridden with
        // distinct values so the test can tell which one the request uses.
        manager.setSettingsHandler(new EPOSRequestSettingsHandler(RuntimeEnvironment.getApplication(), 0, null, "application/test") {
            @Override
            public int getConnectionTimeout() {
                return 1234;
            }

            @Override
            public int getSocketTimeout() {
                return 4321;
            }
        });
        manager.addBaseHeader("apiKey", "k1");
        // The segments are joined with "/", and the already-encoded device URL segment is passed
        // on without being re-encoded.
        EPRequestBuilder builder = EPRequestBuilder.create()
                .setMethod(EPRequest.Method.put)
                .headerContentTypeJsonUtf8()
                .setUrl("setup", "devices", "io%3A%2F%2F0805-1%2F1", "label")
                .setPostData(new JSONObject().put("label", "Salon"));
        EPRequest request = builder.build(manager);
        int id = manager.send(request);

        // The request's timeout is the socket timeout, 4321, not the connection timeout, 1234.
        assertEquals(4321, request.getTimeoutMs());
        awaitResults(1);
        Seen received = seen.get(0);
        assertEquals("PUT", received.method);
        // The full path is "/prod-europe/" plus the default base path,
        // "enduser-mobile-web/enduserAPI/", plus the segments.
        assertEquals("/prod-europe/enduser-mobile-web/enduserAPI/setup/devices/io%3A%2F%2F0805-1%2F1/label", received.path);
        // The User-Agent value comes from the settings handler's string argument.
        assertEquals("application/test", received.header("User-Agent"));
        assertEquals("k1", received.header("Apikey"));
        assertEquals("application/json; charset=UTF-8", received.header("Content-Type"));
        assertEquals("Salon", new JSONObject(received.body).getString("label"));
        Object[] result = (Object[]) results.get(0);
        // The id reported on completion is the one that send returned.
        assertEquals(id, result[0]);
        assertEquals("{\"ok\":true}", result[1]);
        // The reported path is the relative one, without the server prefix or the base path.
        assertEquals("setup/devices/io%3A%2F%2F0805-1%2F1/label", result[2]);
    }

    @Test
    public void sessionCookieOfLoginGoesWithLaterRequestsUntilCleared() throws Exception {
        // send() without a manager argument still reaches the listener registered in setUp, as
        // awaitResults shows.
        EPRequestBuilder.create().setMethod(EPRequest.Method.post).headerContentTypeForm()
                .setUrl("login").setPostData("userId=a%40b.c&userPassword=x").send();
        awaitResults(1);
        int second = EPRequestBuilder.create().setUrl("setup").send();
        awaitResults(2);

        // The login request carries no cookie, and the next request carries the JSESSIONID that
        // the login reply set.
        assertNull(seen.get(0).header("Cookie"));
        assertEquals("userId=a%40b.c&userPassword=x", seen.get(0).body);
        assertEquals("application/x-www-form-urlencoded", seen.get(0).header("Content-type"));
        assertTrue(seen.get(1).header("Cookie").contains("JSESSIONID=s3cr3t"));
        // Each send gets its own request id.
        assertNotEquals(second, ((Object[]) results.get(0))[0]);

        // Once the session is cleared, the following request goes out without the cookie.
        new EPOSRequestManager().clear();
        EPRequestBuilder.create().setUrl("setup").send();
        awaitResults(3);
        assertNull(seen.get(2).header("Cookie"));
    }

    @Test
    public void refusedRequestReportsStatusTypeAndServerMessage() throws Exception {
        int id = EPRequestBuilder.create().setMethod(EPRequest.Method.post).setUrl("refused").send();
        awaitResults(1);

        // A 401 arrives as an EposError.Network of type authFailureError.
        EposError.Network error = (EposError.Network) results.get(0);
        assertEquals(id, error.getRequestId());
        assertEquals(401, error.getStatusCode());
        assertEquals(EPRequest.Error.authFailureError, error.getErrorType());
        // The details and error code are taken from the "error" and "errorCode" fields of the
        // response body.
        assertEquals("Bad credentials", error.getDetails());
        assertEquals("AUTHENTICATION_ERROR", error.getErrorCode());
    }
}
