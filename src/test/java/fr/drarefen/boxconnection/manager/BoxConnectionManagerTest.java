/*
 * Starts the EPOS agent and asks BoxConnectionManager to connect to a gateway at a loopback port
 * where nothing listens. It then checks that the connection fails with a BoxError carrying
 * NOT_IN_PAIRING_MODE, while LocalGatewayManager still holds the token and the same gateway
 * object. The test polls the observer while idling the main looper, so that work posted to the
 * main thread can run.
 */
package fr.drarefen.boxconnection.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drarefen.epos.agent.EposAgentKt;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.manager.LocalGatewayManager;
import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.requests.EPOSRequestManager;
import com.drarefen.epos.requests.EPRequestManager;

import java.net.ServerSocket;

import fr.drarefen.boxconnection.BoxConnection;
import fr.drarefen.boxconnection.BoxError;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Logging in to a box on the local network fails with the BoxError of the init error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoxConnectionManagerTest {

    /**
     * Resets the shared singletons so that later tests don't see the token, gateway or headers
     * left by this one.
     */
    @After
    public void tearDown() {
        LocalGatewayManager.getInstance().clear();
        EPRequestManager.getInstance().clearBaseHeaders();
        new EPOSRequestManager().clear();
    }

    @Test
    public void boxThatAnswersNothingEndsTheConnectionAsNotInPairingMode() throws Exception {
        EposAgentKt.startEpos(RuntimeEnvironment.getApplication(), builder -> kotlin.Unit.INSTANCE);
        int port;
        // Port 0 makes the system pick a free port. Closing the socket at once leaves that port
        // with no listener, which gives the box that answers nothing.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LocalGateway box = new LocalGateway("gateway-1234-5678-9012", "127.0.0.1:" + port, port);

        TestObserver<String> observer = BoxConnectionManager.Companion.getINSTANCE()
                .connectToGateway(RuntimeEnvironment.getApplication(), box, InitManager.AppInitMask.Setup.getId(), "t0k3n")
                .test();
        // Waits at most 10000 ms and stops as soon as one error or value arrives. Each round runs
        // the pending main-looper tasks and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (observer.errorCount() == 0 && observer.valueCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        observer.assertError(error -> error instanceof BoxError
                && ((BoxError) error).getError() == BoxConnection.Error.NOT_IN_PAIRING_MODE);
        assertEquals("t0k3n", LocalGatewayManager.getInstance().getToken());
        // The == check requires the very object that was passed in, not just an equal one.
        assertTrue(LocalGatewayManager.getInstance().getLocalGateway() == box);
    }
}
