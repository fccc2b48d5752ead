/*
 * Drives the configurator's authentication-URL, token-refresh, gateway-discover and
 * devices-discover steps in turn against a local HTTP server, and checks the single result each
 * step hands its listener. The server handler records every request as method plus path and
 * answers by path. Discover outcomes are fed in as poll events only after the matching request has
 * reached the server. Each listener appends one string to results, so the final list shows the
 * order of the outcomes and that no step answered twice.
 */
package com.drarefen.epos.configurator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPSite;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.LoopbackServer;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the Netatmo configurator tells its listeners from the server's answers and the discover
 * events: the authentication URL or its absence, the failure of each step, the site id it
 * discovers, and the end of a devices discover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetatmoConfiguratorTest {

    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * The test thread writes this and the server's handler thread reads it, hence volatile; it
     * switches the authentication answer between the two createAuthenticationUrl calls.
     */
    private volatile String authAnswer = "{}";

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start(exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            // Keeps the path from "config/" on, so the last assertion compares a suffix that does
            // not depend on the server prefix.
            seen.add(exchange.getRequestMethod() + " " + path.substring(path.indexOf("/config/") + 1));
            int status = 200;
            String answer = "{}";
            if (path.contains("/createAuthenticationURL/")) {
                answer = authAnswer;
            } else if (path.endsWith("/tokens")) {
                // Every path ending in /tokens is refused with 400; the expected list shows the
                // refresh step ending as REFRESH_TOKEN_FAILED.
                status = 400;
                answer = "{\"error\":\"No token\",\"errorCode\":\"UNSPECIFIED_ERROR\"}";
            }
            LoopbackServer.reply(exchange, status, answer);
        });
        EPRequestManager manager = EPRequestManager.createInstance(RuntimeEnvironment.getApplication());
        manager.setWebServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/prod-europe/");
        manager.setBasePath(EPRequestManager.DEFAULT_BASE_PATH);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void awaitResults(int count) throws InterruptedException {
        LoopbackServer.runLooperUntil(() -> results.size() >= count);
        // The exact count is asserted after the wait, so a listener called twice for one step also
        // fails here.
        assertEquals(count, results.size());
    }

    private void awaitRequests(int count) throws InterruptedException {
        // Waits on the server's record rather than on results; the discover tests call it before
        // sending an event, so each event follows the request it answers.
        LoopbackServer.awaitItems(seen, count);
    }

    private void poll(String eventName) {
        LoopbackServer.poll("[{\"name\":\"" + eventName + "\",\"timestamp\":1,\"gatewayId\":\"NETATMO-1234\"}]");
    }

    private String error(EPError error) {
        return "error " + error.getErrorCode();
    }

    @Test
    public void answersAndEventsEndEachStepWithItsOwnOutcome() throws Exception {
        EPNetatmoConfigurator configurator = EPNetatmoConfigurator.Companion.getInstance();
        EPNetatmoConfigurator.AuthenticationUrlListener authListener = new EPNetatmoConfigurator.AuthenticationUrlListener() {
            @Override
            public void onSuccess(String authenticationUrl) {
                results.add("url " + authenticationUrl);
            }

            @Override
            public void onError(EPError epError) {
                results.add(error(epError));
            }
        };
        authAnswer = "{\"authenticationURL\":\"https://auth.example/netatmo\"}";
        configurator.createAuthenticationUrl("app://back", "hikumo", authListener);
        awaitResults(1);
        // An empty object has no authenticationURL, and the expected list shows this call ending
        // as NO_AUTHENTICATION_URL rather than a success.
        authAnswer = "{}";
        configurator.createAuthenticationUrl("app://back", "hikumo", authListener);
        awaitResults(2);

        configurator.startRefreshToken(new EPNetatmoConfigurator.RefreshTokenListener() {
            @Override
            public void onSuccess() {
                results.add("refreshed");
            }

            @Override
            public void onError(EPError epError) {
                results.add(error(epError));
            }
        });
        awaitResults(3);

        configurator.startDiscoverGateway("c1", new EPNetatmoConfigurator.DiscoverGatewayListener() {
            @Override
            public void onSuccess() {
                results.add("gateway");
            }

            @Override
            public void onError(EPError epError) {
                results.add(error(epError));
            }
        });
        // By now four requests have reached the server: the two authentication calls, the refresh
        // and this gateway discover. The failed event is sent only after the last of them.
        awaitRequests(4);
        poll("DiscoverFailedEvent");
        awaitResults(4);

        configurator.startDiscoverDevices("1234", 1L, new EPNetatmoConfigurator.DiscoverDevices() {
            @Override
            public void onSuccess(List<String> devices) {
                results.add("devices " + devices);
            }

            @Override
            public void onError(EPError epError) {
                results.add(error(epError));
            }
        });
        awaitRequests(5);
        poll("DiscoverCompleteEvent");
        // The complete event alone gives no result yet; the devices list arrives only after the
        // main looper is advanced by one second of virtual time.
        assertEquals(4, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("url https://auth.example/netatmo", "error NO_AUTHENTICATION_URL",
                "error REFRESH_TOKEN_FAILED", "error DISCOVER_FAILED", "devices []"), results);
        // The fifth request shows that the devices discover is posted for the gateway whose id
        // ends in the "1234" argument.
        assertEquals("POST config/netatmo/gateways/NETATMO-1234/discoverDevices", seen.get(4));
    }
}
