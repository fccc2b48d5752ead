/*
 * Covers signing in and out against the test server: a good login, the toast for a bad password,
 * automatic login from stored credentials, and logout. It also covers the main screen closing when
 * the server drops the session or stops answering. Screens are built through launch() or logIn(),
 * and the screens they start are followed through the intents Robolectric records. nextPoll pushes
 * the main looper's clock on until the next event fetch fails and the main screen closes.
 * openDrawerItem finds a drawer entry by its type and clicks it.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.drarefen.epos.manager.DeviceManager;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.model.DrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.cloud.Seed;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void rightCredentialsOpenTheMainScreen() throws Exception {
        MainActivity main = logIn().get();
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void wrongPasswordShowsBadLogin() throws Exception {
        // launch() gives the login screen without signing in.
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.txt_login)).setText(Seed.USER);
        ((EditText) login.findViewById(R.id.txt_pwd)).setText("wrong");
        login.findViewById(R.id.btn_connect).performClick();
        String expected = login.getString(R.string.bad_login_or_password);
        // The reply comes in asynchronously, so the toast text is awaited.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storedCredentialsLogInByThemselves() throws Exception {
        // The first login stores the credentials. The second launch of the login screen must then
        // go on to MainActivity without being asked.
        logIn();
        Activity login = launch().get();
        // Peeking leaves the recorded intent in place for getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithoutAutoLogin() throws Exception {
        MainActivity main = logIn().get();
        openDrawerItem(main, DrawerItem.ItemType.typeLogout);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Counts the requests made so far, so that only those the new login screen makes are
        // searched for a login call.
        int sent = server.requests().size();
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // Request log entries are read as host, method and path. None of the new ones may be the
        // login call.
        assertFalse(server.requests().subList(sent, server.requests().size()).contains("prod-europe POST login"));
        // The user name stays filled in after logout.
        assertEquals(Seed.USER, ((EditText) login.findViewById(R.id.txt_login)).getText().toString());
    }

    @Test
    public void sessionDroppedByTheServerClosesTheMainScreen() throws Exception {
        MainActivity main = logIn().get();
        server.dropSessions();
        nextPoll(main);
        // Once the session is gone, the app's device list is emptied.
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
    }

    @Test
    public void unreachableServerClosesTheMainScreen() throws Exception {
        MainActivity main = logIn().get();
        server.stop();
        nextPoll(main);
        // Losing the server shows the general server-error toast.
        assertEquals(main.getString(R.string.general_server_error), ShadowToast.getTextOfLatestToast());
    }

    /** Lets time pass while requests travel, so that the next event fetches go out, until the main screen closes. */
    private void nextPoll(MainActivity main) throws InterruptedException {
        // Bounded by 30 s of real time. Each step moves the looper's clock by 100 ms and then
        // sleeps 20 ms, so replies handled on other threads can come back.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !main.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the main screen stays", main.isFinishing());
    }

    static void openDrawerItem(MainActivity main, DrawerItem.ItemType type) {
        ListView drawer = main.findViewById(R.id.drawer_menu_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerItem) drawer.getAdapter().getItem(i)).getType() == type) {
                // Clicks the first entry of that type and stops there. If no entry matches, the
                // test fails and the message names the type.
                click(drawer, i);
                return;
            }
        }
        throw new AssertionError("no drawer item " + type);
    }

    private static void click(ListView list, int position) {
        // The row view comes from the adapter's getView, not from the list's children, so this
        // works whether or not the row is laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs what the click posted before the caller looks at the result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
