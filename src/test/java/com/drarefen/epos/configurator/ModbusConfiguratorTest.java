/*
 * Robolectric tests for ModbusConfigurator's discover, run against a loopback HTTP server. The
 * server records each request and answers with an execId numbered by request count, or with a 400
 * error while refuse is set. Each test starts discovers, waits for the server, and then feeds
 * execution events through the SDK's poll parsing. The listener writes outcomes as "success …" or
 * "fail …" strings, so each assertion compares a whole ordered list.
 */
package com.drarefen.epos.configurator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarefen.epos.listeners.ModbusConfiguratorDiscoverListener;
import com.drarefen.epos.manager.ExecutionManager;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.LoopbackServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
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
 * The Modbus discover behind an OVP main controller: the request it sends, the units it reports
 * once its execution completes, and how it ends on a busy start, a failed execution or a refused
 * request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModbusConfiguratorTest {

    /**
     * The gateway id appears both in the discover request path and in the device URLs the tests
     * report.
     */
    private static final String GATEWAY = "1234-5678-9012";

    private HttpServer server;
    /**
     * The server handler reads this on the server's thread while the test writes it on the test
     * thread, so it is volatile.
     */
    private volatile boolean refuse = false;
    /**
     * Server threads add to these lists while the test thread reads them, hence copy-on-write
     * lists.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ModbusConfiguratorDiscoverListener listener = new ModbusConfiguratorDiscoverListener() {
        @Override
        public void onModbusDiscoverSuccess(List<String> devices) {
            results.add("success " + devices);
        }

        @Override
        public void onModbusDiscoverFail(String error) {
            results.add("fail " + error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start(exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + " " + body);
            String answer = refuse ? "{\"error\":\"Gateway offline\",\"errorCode\":\"UNSPECIFIED_ERROR\"}"
                    : "{\"execId\":\"srv-" + seen.size() + "\"}";
            LoopbackServer.reply(exchange, refuse ? 400 : 200, answer);
        });
        EPRequestManager manager = EPRequestManager.createInstance(RuntimeEnvironment.getApplication());
        // The /prod-europe/ prefix is why the expected request paths start with it.
        manager.setWebServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/prod-europe/");
        manager.setBasePath(EPRequestManager.DEFAULT_BASE_PATH);
        // Both managers are singletons that persist across tests, so each test initializes them,
        // and tearDown clears ExecutionManager.
        ExecutionManager.getInstance().initialize();
        ModbusConfigurator.getInstance().initialize();
    }

    @After
    public void tearDown() {
        ExecutionManager.getInstance().clear();
        server.stop(0);
    }

    /**
     * Runs the main looper (where answers are delivered) until the server has seen [requests]
     * requests and the last answer has reached its listeners.
     */
    private void awaitRequests(int requests) throws InterruptedException {
        LoopbackServer.awaitItems(seen, requests);
    }

    private void poll(String events) {
        LoopbackServer.poll(events);
    }

    @Test
    public void discoverReportsTheUnitsCreatedUntilItsExecutionCompletesAndRefusesASecondStart() throws Exception {
        ModbusConfigurator configurator = ModbusConfigurator.getInstance();
        configurator.startModbusDiscover(GATEWAY, "2", listener);
        // This second start comes while the first discover is busy, so it fails at once with the
        // busy error and sends no request.
        configurator.startModbusDiscover(GATEWAY, "3", listener);
        awaitRequests(1);

        assertEquals(Collections.singletonList(
                "POST /prod-europe/enduser-mobile-web/enduserAPI/config/modbus/" + GATEWAY + "/discover {\"deviceURL\":\"2\"}"), seen);
        assertEquals(Collections.singletonList("fail " + Configurator.mErrorBusyState.getErrorString()), results);

        configurator.onDeviceCreated("modbus://" + GATEWAY + "/2/1");
        // The repeated device URL is expected only once in the final result.
        configurator.onDeviceCreated("modbus://" + GATEWAY + "/2/1");
        configurator.onDeviceCreated("modbus://" + GATEWAY + "/2/2");
        // This completion is for an execId the discover never received, so it must not end it.
        poll("[{\"name\":\"ExecutionStateChangedEvent\",\"timestamp\":1,\"execId\":\"srv-9\",\"newState\":\"COMPLETED\"}]");
        poll("[{\"name\":\"ExecutionStateChangedEvent\",\"timestamp\":2,\"execId\":\"srv-1\",\"newState\":\"COMPLETED\"}]");
        // The matching completion does not report success immediately; advancing the main looper's
        // clock by 2.5 s below delivers it.
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(Arrays.asList("fail " + Configurator.mErrorBusyState.getErrorString(),
                "success [modbus://" + GATEWAY + "/2/1, modbus://" + GATEWAY + "/2/2]"), results);
    }

    @Test
    public void failedExecutionAndRefusedRequestEndTheDiscoverWithTheirMessage() throws Exception {
        ModbusConfigurator configurator = ModbusConfigurator.getInstance();
        configurator.startModbusDiscover(GATEWAY, "2", listener);
        awaitRequests(1);
        // For a failed execution, the fail message is the event's failureType.
        poll("[{\"name\":\"ExecutionStateChangedEvent\",\"timestamp\":1,\"execId\":\"srv-1\",\"newState\":\"FAILED\",\"failureType\":\"NO_MODBUS_UNIT\"}]");

        refuse = true;
        // After the failure, a new discover is accepted; with refuse set, the 400 answer's error
        // text becomes the fail message.
        configurator.startModbusDiscover(GATEWAY, "2", listener);
        // The list of requests the server has seen now holds both discovers, so two are awaited.
        awaitRequests(2);

        assertEquals(Arrays.asList("fail NO_MODBUS_UNIT", "fail Gateway offline"), results);
    }
}
