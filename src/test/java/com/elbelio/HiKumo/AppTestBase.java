package com.elbelio.HiKumo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.model.EnvironmentLocation;
import com.elbelio.HiKumo.model.EnvironmentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.cloud.Seed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job tests run the app as its host does: the stand-in cloud server on 127.0.0.1:8765, ApplicationClass, then
 * the launcher intent and the screens. Each test gets a fresh server and a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(CloudServer.PORT);
    }

    @After
    public void stopAll() {
        ApplicationClass.Companion.clearManagers();
        server.stop();
        // Robolectric makes a new ApplicationClass for each test, and each starts Koin.
        GlobalContext.INSTANCE.stopKoin();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent, as the phone's home screen sends it. */
    protected Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Starts the launcher activity (the login screen) and lets its first requests end. */
    protected ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = launcher();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper while the SDK's requests go to the server and back, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending requests and their answers go through. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Types the seeded account into the login screen, taps "log in", and waits for the main screen. */
    protected ActivityController<MainActivity> logIn() throws Exception {
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.txt_login)).setText(Seed.USER);
        ((EditText) login.findViewById(R.id.txt_pwd)).setText(Seed.PASSWORD);
        login.findViewById(R.id.btn_connect).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        settle();
        return main;
    }

    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app's process ends and starts again on the same phone: the screen goes, the app's static state
     * starts over, what it stored stays, and ApplicationClass starts anew.
     */
    protected void restart(ActivityController<? extends Activity> screen) throws Exception {
        screen.pause().stop().destroy();
        ApplicationClass.Companion.clearManagers();
        GlobalContext.INSTANCE.stopKoin();
        setStatic("currentEnvironment", EnvironmentLocation.europe);
        setStatic("currentServer", EnvironmentServer.prod);
        ((ApplicationClass) app()).onCreate();
    }

    /** The region and server tier live in the app's static state, which outlives a test: each test starts from the defaults. */
    @After
    public void forgetServerChoice() throws Exception {
        setStatic("currentEnvironment", EnvironmentLocation.europe);
        setStatic("currentServer", EnvironmentServer.prod);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = ApplicationClass.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
