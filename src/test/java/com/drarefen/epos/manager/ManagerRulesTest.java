/*
 * Runs the managers against a local HTTP server. Its handler strips the API base, records each
 * request as method plus relative path, and answers from the answers map, refusing any path
 * without an entry with 401. The first test drives a full login through InitManager and then reads
 * the parsed data back from the account, gateway, setup and preference managers. The second feeds
 * event JSON straight to InitParserManager, and a poll body through processPollRequest into
 * GatewayManager. The third sends requests without and with a logged-in user, then with the server
 * stopped, and checks what SessionManager tells its listener.
 */
package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarefen.epos.agent.EposAgentKt;
import com.drarefen.epos.events.CommandExecutionStateChangedEvent;
import com.drarefen.epos.events.DeviceEvent;
import com.drarefen.epos.events.DeviceProtocolEvent;
import com.drarefen.epos.events.EndUserEvent;
import com.drarefen.epos.events.ExecutionEvent;
import com.drarefen.epos.listeners.GatewayManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.local.EPLoginCredential;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequestBuilder;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.LoopbackServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The rules the login and the live screens rest on: the init requests of the app's mask run in
 * their order and land in the managers; poll events are built by name and reach the managers; a
 * refused or unreachable session is told to the session listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManagerRulesTest {

    /**
     * The prefix every request path is expected to start with; the handler removes it, so answers
     * and seen use short keys such as "setup/gateways".
     */
    private static final String BASE = "/prod-europe/enduser-mobile-web/enduserAPI/";

    private HttpServer server;
    /**
     * The test fills this before any request is sent and the handler only reads it; a path without
     * an entry is refused.
     */
    private final Map<String, String> answers = new HashMap<>();
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Outcomes reported to the registered listeners, in the order they arrive.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start(exchange -> {
            String path = exchange.getRequestURI().getRawPath().substring(BASE.length());
            seen.add(exchange.getRequestMethod() + " " + path);
            String answer = answers.get(path);
            // The session test maps no answers at all, so every request it sends gets this 401
            // with RESOURCE_ACCESS_DENIED.
            int status = answer == null ? 401 : 200;
            if (answer == null) answer = "{\"error\":\"Not authenticated\",\"errorCode\":\"RESOURCE_ACCESS_DENIED\"}";
            LoopbackServer.reply(exchange, status, answer);
        });
        // The builder lambda does nothing, but it must return Unit because it is a Kotlin function
        // type called from Java.
        EposAgentKt.startEpos(RuntimeEnvironment.getApplication(), builder -> Unit.INSTANCE);
        // Base path and URL are set on the request manager after startEpos, so the requests that
        // follow go to the local server.
        EPRequestManager.getInstance().setBasePath(EPRequestManager.DEFAULT_BASE_PATH);
        EPRequestManager.getInstance().setWebServiceUrl(url());
    }

    @After
    public void tearDown() {
        // SessionManager and the request manager are shared instances, and clearing them between
        // tests keeps one test's session out of the next.
        SessionManager.getInstance().clear();
        new EPOSRequestManager().clear();
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/prod-europe";
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        LoopbackServer.runLooperUntil(done);
        // The assertion after the loop makes a wait that ended without its condition fail here,
        // not at a later and less clear check.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginRunsTheInitMaskInOrderIntoTheManagers() throws Exception {
        answers.put("login", "{\"success\":true,\"version\":\"1\"}");
        answers.put("setup/gateways", "[{\"gatewayId\":\"0805-1234-5678\",\"alive\":true,\"functions\":\"CALENDAR\"}]");
        answers.put("enduser", "{\"endUser\":{\"userId\":\"a@b.c\",\"firstName\":\"Ann\"}}");
        answers.put("setup", "{\"setup\":{\"oid\":\"s1\",\"gateways\":\"0805-1234-5678\",\"location\":{\"city\":\"Lyon\",\"country\":\"FR\"},\"devices\":[]}}");
        answers.put("actionGroups", "[]");
        answers.put("setup/calendar/days", "[]");
        answers.put("setup/calendar/rules", "{\"calendarRuleList\":[]}");
        answers.put("setup/conditionGroups", "[]");
        answers.put("exec/schedule", "[]");
        answers.put("enduser/preferences", "[{\"oid\":\"p1\",\"name\":\"pref.gogreen\",\"value\":\"true\"}]");
        answers.put("setup/triggers", "{\"setupTriggers\":[]}");
        answers.put("setup/duskTime", "{\"hours\":19,\"minutes\":30}");
        answers.put("setup/dawnTime", "{\"hours\":7,\"minutes\":15}");
        // Each AppInitMask value has its own bit id, and OR-ing the twelve ids asks for all twelve
        // init requests. The array's order does not set the request order, as the assertion below
        // shows.
        long mask = 0;
        for (InitManager.AppInitMask bit : new InitManager.AppInitMask[]{InitManager.AppInitMask.Gateways,
                InitManager.AppInitMask.EndUser, InitManager.AppInitMask.Setup, InitManager.AppInitMask.ActionGroup,
                InitManager.AppInitMask.CalendarDay, InitManager.AppInitMask.CalendarRule,
                InitManager.AppInitMask.ConditionGroup, InitManager.AppInitMask.ScheduledActionGroup,
                InitManager.AppInitMask.UserPreferences, InitManager.AppInitMask.Trigger,
                InitManager.AppInitMask.DuskTime, InitManager.AppInitMask.DawnTime}) {
            mask |= bit.getId();
        }
        InitManager.getInstance().registerListener(new InitListener() {
            @Override
            public void onInitSuccess() {
                told.add("success");
            }

            @Override
            public void onInitError(InitManager.InitError error, EPError epError) {
                told.add("error " + error);
            }

            @Override
            public void onProgress(InitManager.AppInitMask mask) {
            }

            @Override
            public void onReadyToLaunch() {
            }
        });
        // The mask travels with the credentials, together with the local server URL the login is
        // to use.
        InitManager.getInstance().startLogin(new EPLoginCredential.UserIdPassword("a@b.c", "pw").serverUrl(url()).initMask(mask));
        // Waits for the first listener outcome, whether success or error.
        await(() -> !told.isEmpty());

        // The seen list is the failure message, so a wrong outcome also shows which requests were
        // made.
        assertEquals(seen.toString(), Collections.singletonList("success"), told);
        // Thirteen requests: the login first, then the others in a fixed order in which gateways
        // comes eleventh even though Gateways is first in the mask array. subList lets any later
        // requests pass.
        assertEquals(java.util.Arrays.asList("POST login", "GET enduser", "GET setup", "GET actionGroups",
                "GET setup/calendar/days", "GET setup/calendar/rules", "GET setup/conditionGroups", "GET exec/schedule",
                "GET setup/triggers", "GET enduser/preferences", "GET setup/gateways", "GET setup/duskTime",
                "GET setup/dawnTime"), seen.subList(0, 13));
        // The gateways request comes after the setup's, so its full gateway replaces the setup's id.
        assertTrue(GatewayManager.getInstance().getCurrentGateWay().getRemoteCalendarActivation());
        assertEquals("Ann", AccountManager.getInstance().getEndUser().getFirstName());
        assertEquals("Lyon", EPSetupManager.getInstance().getCurrentUserLocation().getCity());
        assertEquals("true", UserPreferencesManager.getInstance().getFirstUserPreferenceByName("pref.gogreen").getValue());
        // Dusk hour 19 comes straight from the duskTime answer.
        assertEquals(19, EPSetupManager.getInstance().getDuskTime().getHours());
    }

    @Test
    public void pollEventsAreBuiltByNameAndReachTheManagers() throws Exception {
        InitParserManager parser = InitParserManager.getInstance();
        // parseEvent picks the event class from the name field; a state-changed event keeps its
        // device URL and one state for each staticDeviceStateCondition entry.
        DeviceEvent.StateChanged changed = (DeviceEvent.StateChanged) parser.parseEvent(new JSONObject(
                "{\"name\":\"DeviceStateChangedEvent\",\"deviceURL\":\"hlrrwifi://0805-1234-5678/1\","
                        + "\"staticDeviceStateCondition\":[{\"name\":\"hlrrwifi:MainOperationState\",\"type\":3,\"value\":\"off\"}]}"));
        assertEquals("hlrrwifi://0805-1234-5678/1", changed.getDeviceUrl());
        assertEquals(1, changed.getStates().size());
        assertTrue(parser.parseEvent(new JSONObject("{\"name\":\"EndUserAccountUpdatedEvent\"}")) instanceof EndUserEvent.Account.Updated);
        assertTrue(parser.parseEvent(new JSONObject("{\"name\":\"DeviceProtocolAvailableEvent\"}")) instanceof DeviceProtocolEvent.Available);
        assertTrue(parser.parseEvent(new JSONObject("{\"name\":\"ExecutionStateChangedEvent\",\"newState\":\"COMPLETED\"}")) instanceof ExecutionEvent.StateChanged);
        assertTrue(parser.parseEvent(new JSONObject("{\"name\":\"CommandExecutionStateChangedEvent\"}")) instanceof CommandExecutionStateChangedEvent);
        // An unknown event name yields null.
        assertNull(parser.parseEvent(new JSONObject("{\"name\":\"NoSuchThingEvent\"}")));
        DeviceEvent.StateHistoryResult history = (DeviceEvent.StateHistoryResult) parser.parseEvent(new JSONObject(
                "{\"name\":\"DeviceStateHistoryResultEvent\",\"deviceStateHistory\":{\"deviceUnit\":\"core:ElectricalEnergyInWh\","
                        + "\"historyValues\":[{\"when\":1,\"value\":\"42\"}]}}"));
        // The history value arrives as the string "42" and reads back as the float 42.
        assertEquals(42f, history.getStateHistory().getHistoryValue().get(0).getValue(), 0f);

        GatewayManager gateways = GatewayManager.getInstance();
        // One alive gateway is placed in the manager before initialize, so the down event below
        // has a gateway to change.
        gateways.setGateways(Collections.singletonList(new Gateway(new JSONObject("{\"gatewayId\":\"0805-1234-5678\",\"alive\":true}"))));
        gateways.initialize();
        gateways.registerListener(new GatewayManagerListener() {
            @Override
            public void onGatewayEvent() {
                told.add("gateway");
            }

            @Override
            public void onGatewaySyncFailedEvent() {
            }
        });
        // The body starts with an unknown event, and the gateway event after it is still applied,
        // so one unknown entry does not stop the rest of the poll.
        parser.processPollRequest(("[{\"name\":\"NoSuchThingEvent\"},"
                + "{\"name\":\"GatewayDownEvent\",\"timestamp\":1,\"gatewayId\":\"0805-1234-5678\"}]").getBytes(StandardCharsets.UTF_8),
                new HashMap<String, String>());

        assertFalse(gateways.getGatewayById("0805-1234-5678").isAlive());
        // The listener is told exactly once, for the gateway event.
        assertEquals(Collections.singletonList("gateway"), told);
        // Cleared here because the teardown does not clear GatewayManager.
        gateways.clear();
    }

    @Test
    public void refusedSessionIsToldOnceAndOnlyWhenLoggedIn() throws Exception {
        SessionManager session = SessionManager.getInstance();
        session.registerLogoutListener(new SessionManagerListener() {
            @Override
            public void sessionExpired() {
                told.add("expired");
            }

            @Override
            public void userReloged() {
            }

            @Override
            public void userIsLoggedOut(boolean reason) {
            }

            @Override
            public void onServerStateChanged(SessionManager.ServerConnectionState state) {
                told.add(state.name());
            }

            @Override
            public void onConnectionStateChanged(SessionManager.InternetConnectionState state) {
                told.add(state.name());
            }
        });
        session.setEPOSRequestManager(new EPOSRequestManager());
        // Counts finished requests, success and network error alike, so each await below knows its
        // request has been fully handled.
        List<Integer> answered = new CopyOnWriteArrayList<>();
        EPRequestManager.getInstance().registerListener(new EPRequestManager.EPRequestManagerListener() {
            @Override
            public void onRequestStarted(int requestId, String path) {
            }

            @Override
            public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
                answered.add(requestId);
            }

            @Override
            public void onRequestError(com.drarefen.epos.models.EposError.Network error) {
                // Errors carry the request id, so a refused request still counts once.
                answered.add(error.getRequestId());
            }
        });

        // Before login a refusal belongs to the login itself.
        EPRequestBuilder.create().setUrl("setup").send();
        await(() -> answered.size() == 1);
        // No user id is set yet, so this 401 tells the listener nothing.
        assertTrue(told.isEmpty());

        session.setUserId("a@b.c");
        EPRequestBuilder.create().setUrl("setup").send();
        await(() -> answered.size() == 2);
        EPRequestBuilder.create().setUrl("setup/gateways").send();
        await(() -> answered.size() == 3);
        // Two refused requests after setUserId produce a single expired notice and no server or
        // connection state report.
        assertEquals(Collections.singletonList("expired"), told);

        // A server that cannot be reached, while the phone's connection is up.
        told.clear();
        // The user id is set again, so this failure also happens while a user is logged in.
        session.setUserId("a@b.c");
        // Stopping the server makes the next request fail to connect instead of getting an answer.
        server.stop(0);
        EPRequestBuilder.create().setUrl("setup").send();
        await(() -> !told.isEmpty());
        // Only the server state is reported; it comes with no session expiry and no connection
        // state change.
        assertEquals(Collections.singletonList(SessionManager.ServerConnectionState.SERVER_NOT_AVAILABLE.name()), told);
    }
}
