/*
 * Robolectric tests of the request facades, the offline scheduling of action groups and the device
 * parser, all working against the agent started in setUp. That setup installs a device factory
 * that refuses every device, so any parse reaches the parser's refusal path. The offline flag is
 * set inside individual tests and reset to false after each one, so every test begins in online
 * mode. The scheduling test drives time by advancing the main looper's clock rather than by
 * waiting in real time.
 */
package com.drarefen.epos.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.agent.EposAgentKt;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.device.DeviceFactory;
import com.drarefen.epos.events.Event;
import com.drarefen.epos.listeners.EventListener;
import com.drarefen.epos.manager.ActionGroupManager;
import com.drarefen.epos.manager.DashboardManager;
import com.drarefen.epos.manager.EPHistoryValuesManager;
import com.drarefen.epos.manager.PollManager;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EventPoll;
import com.drarefen.epos.parsers.JSONDeviceParser;
import com.drarefen.epos.provider.gateway.EPGatewayRequest;
import com.drarefen.epos.provider.gateway.GatewayRequestOffline;
import com.drarefen.epos.provider.gateway.GatewayRequestOnline;
import com.drarefen.epos.provider.historyValue.EPHistoryValueRequest;
import com.drarefen.epos.provider.historyValue.HistoryValueRequestOffline;
import com.drarefen.epos.provider.historyValue.HistoryValueRequestOnline;
import com.drarefen.epos.provider.scheduledActionGroup.EPScheduledActionGroupRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The request facades pick the offline implementation in offline (demo) mode and the online one
 * otherwise, and offline delayed groups run when due; the setup's device parser goes through the
 * configured device factory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderChoiceTest {

    @Before
    public void setUp() {
        EposAgentKt.startEpos(RuntimeEnvironment.getApplication(), builder -> {
            builder.setDeviceFactory(new DeviceFactory() {
                @Override
                public Device getDevice(JSONObject o) throws Exception {
                    // This factory always throws, with the widget name in the message, so no
                    // parsed JSON ever becomes a Device; the third test depends on this.
                    throw new Exception("refused " + o.optString("widget"));
                }
            });
            return kotlin.Unit.INSTANCE;
        });
    }

    @After
    public void tearDown() {
        // The offline flag outlives a single test, so it is put back to online for whichever test
        // runs next.
        EPOSAgent.setIsOffLine(false);
    }

    @Test
    public void facadesFollowTheOfflineFlag() {
        // Before any test sets the flag, both facades hand out their online singletons.
        assertEquals(GatewayRequestOnline.INSTANCE, EPGatewayRequest.Factory.INSTANCE.provide());
        assertEquals(HistoryValueRequestOnline.INSTANCE, EPHistoryValueRequest.Factory.INSTANCE.provide());
        // Online, a request gets an id; offline, the gateway list cannot be fetched (-1).
        assertNotEquals(-1, EPGatewayRequest.getGateways());

        // Flipping the flag alone changes what provide() returns; nothing has to be rebuilt.
        EPOSAgent.setIsOffLine(true);
        assertEquals(GatewayRequestOffline.INSTANCE, EPGatewayRequest.Factory.INSTANCE.provide());
        // The offline history facade is checked by type, not compared with a singleton as the
        // gateway one is.
        assertTrue(EPHistoryValueRequest.Factory.INSTANCE.provide() instanceof HistoryValueRequestOffline);
        assertEquals(-1, EPGatewayRequest.getGateways());
        // Offline, a history query for a period also yields -1 instead of a request id.
        assertEquals(-1, EPHistoryValueRequest.getAllStateHistoryValuesForPeriod("io://1/1", EPHistoryValuesManager.Type.DAILY, 0, 1));
    }

    @Test
    public void offlineDelayedGroupsRunWhenDueUnlessDeleted() throws Exception {
        // The flag is set before anything is scheduled, so the schedules below go through the
        // offline path.
        EPOSAgent.setIsOffLine(true);
        // This seeds one group with oid "ag-1", the id that createScheduledActionGroup uses below.
        ActionGroupManager.getInstance().setActionGroups(Collections.singletonList(new ActionGroup(new JSONObject(
                "{\"oid\":\"ag-1\",\"label\":\"Morning\",\"actions\":[{\"deviceURL\":\"io://1/1\",\"commands\":[{\"name\":\"on\"}]}]}"))));
        List<Event> events = new ArrayList<>();
        // Only plain events are recorded; poll events are ignored.
        EventListener listener = new EventListener() {
            @Override
            public void onEventReceived(Event event) {
                events.add(event);
            }

            @Override
            public void onEventReceived(EventPoll eventPoll) {
            }
        };
        PollManager.getInstance().registerEventListener(listener);
        long now = System.currentTimeMillis();
        // This makes three schedules, due at now plus 1, 2 and 3 minutes; for example, minutes = 2
        // gives now + 120000 ms, and the L suffix keeps the product in long.
        for (int minutes = 1; minutes <= 3; minutes++) {
            EPScheduledActionGroupRequest.createScheduledActionGroup("ag-1", now + minutes * 60_000L);
        }
        // The entry at index 2 of the dashboard's scheduled list is removed before it falls due,
        // leaving two of the three.
        EPScheduledActionGroupRequest.deleteDelayedScheduledActionGroup(DashboardManager.getInstance().getScheduled().get(2).getTriggerId());

        // This moves the looper clock forward by 5 minutes, past the latest trigger at 3 minutes,
        // so every delayed run that is still pending executes.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        PollManager.getInstance().unregisterEventListener(listener);
        // Two runs remain after the deletion, and each one delivered one event.
        assertEquals(2, events.size());
        // Both lists end up empty: the runs that fired are removed, and so is the deleted one.
        assertTrue(DashboardManager.getInstance().getScheduled().isEmpty());
        assertTrue(EPScheduledActionGroupRequest.getInstance().getScheduledActionGroups().isEmpty());
    }

    @Test
    public void deviceRefusedByTheFactoryIsUnknownOnlyWhenAnSdkClassKnowsIt() throws Exception {
        JSONDeviceParser parser = new JSONDeviceParser();
        // The factory refuses this device, but the widget name is one that an SDK class knows.
        parser.parseFromJSONObject(new JSONObject().put("deviceURL", "io://1/1").put("widget", "AirQualitySensor"));
        assertNull(parser.getDevice());
        // In that case the parser keeps an unknown device that carries the device URL.
        assertEquals("io://1/1", parser.getUnknownDevice().getDeviceUrl());

        // This clears the parser's previous result so the unknown device from the first parse
        // cannot leak into the second set of checks.
        parser.clearHandler();
        parser.parseFromJSONObject(new JSONObject().put("deviceURL", "io://1/2").put("widget", "NoSuchWidget"));
        assertNull(parser.getDevice());
        // If no SDK class knows the widget, the parser produces neither a device nor an unknown
        // device.
        assertNull(parser.getUnknownDevice());
    }
}
