/*
 * Checks that deleting a place reports to its SingleAsyncOperationRunnable exactly once. When the
 * server accepts the delete, the report follows a PlaceDeletedEvent for that place; when the
 * server refuses it, the report carries the error. The handler answers the places listing with an
 * empty root place, refuses any path ending in /p3 with 400, and accepts every other request.
 * Events are fed in through LoopbackServer.poll while the test watches the private waiting list of
 * EPAsyncManager.
 */
package com.drarefen.epos.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drarefen.epos.agent.EposAgentKt;
import com.drarefen.epos.listeners.SingleAsyncOperationRunnable;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.LoopbackServer;
import com.sun.net.httpserver.HttpServer;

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
 * An asynchronous place change ends once: with the event about its place after the server took
 * it, or with the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceOperationsTest {

    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Records success, place oid and error code as one string, with "null" when there is no error.
     */
    private final SingleAsyncOperationRunnable runnable =
            (success, oid, error) -> results.add(success + " " + oid + " " + (error == null ? null : error.getErrorCode()));

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start(exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            seen.add(exchange.getRequestMethod() + " " + path.substring(path.indexOf("/setup/") + 1));
            int status = 200;
            String answer = "{}";
            if (path.endsWith("/setup/places")) {
                answer = "{\"oid\":\"root\",\"label\":\"Home\",\"type\":0,\"subPlaces\":[]}";
            } else if (path.endsWith("/p3")) {
                // Only place p3 is refused, which gives the deletion its failing case.
                status = 400;
                answer = "{\"error\":\"Unknown place\",\"errorCode\":\"RESOURCE_NOT_FOUND\"}";
            }
            LoopbackServer.reply(exchange, status, answer);
        });
        EposAgentKt.startEpos(RuntimeEnvironment.getApplication(), builder -> kotlin.Unit.INSTANCE);
        EPRequestManager.getInstance().setWebServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/prod-europe/");
        EPRequestManager.getInstance().setBasePath(EPRequestManager.DEFAULT_BASE_PATH);
        EPPlaceManager.getInstance().initialize();
    }

    @After
    public void tearDown() {
        EPPlaceManager.getInstance().clear();
        server.stop(0);
    }

    /** The operations whose request the server took, waiting for the event about their place. */
    private static List<?> waiting(EPAsyncManager manager) throws Exception {
        // Reads the private waiting field by reflection and returns the list itself, so a caller
        // can watch it fill as the server accepts requests.
        java.lang.reflect.Field field = EPAsyncManager.class.getDeclaredField("waiting");
        field.setAccessible(true);
        return (List<?>) field.get(manager);
    }

    private void placeDeleted(String placeOID) {
        LoopbackServer.poll("[{\"name\":\"PlaceDeletedEvent\",\"timestamp\":1,\"placeOID\":\"" + placeOID + "\"}]");
    }

    @Test
    public void deletionEndsOnTheEventAboutItsPlaceOrOnTheRefusal() throws Exception {
        EPPlaceManager places = EPPlaceManager.getInstance();
        places.deletePlace("p1", runnable);
        // The p1 delete is accepted and waiting before any event is sent, so the events below can
        // end it.
        LoopbackServer.awaitItems(waiting(places), 1);
        placeDeleted("p2");
        // An event about another place leaves the p1 operation open.
        assertEquals(Collections.emptyList(), results);
        placeDeleted("p1");
        // The repeated event finds nothing left waiting for p1, so the final list holds only one
        // p1 entry.
        placeDeleted("p1");

        places.deletePlace("p3", runnable);
        LoopbackServer.awaitItems(results, 2);

        assertEquals(Arrays.asList("true p1 null", "false p3 RESOURCE_NOT_FOUND"), results);
        // The first request the server records is the delete of p1 by its oid.
        assertEquals("DELETE setup/places/p1", seen.get(0));
    }
}
