package com.elbelio.HiKumo;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
    /** The screens open now: their views and fragments are on the SDK managers' listener lists, which outlive the test. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start(CloudServer.PORT);
        ((Application) app()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { screens.add(activity); }
            @Override public void onActivityDestroyed(Activity activity) { screens.remove(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        });
    }

    @After
    public void stopAll() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        for (Activity screen : new ArrayList<>(screens)) {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
            instrumentation.callActivityOnDestroy(screen);
            View window = screen.getWindow().getDecorView();
            if (window.isAttachedToWindow()) screen.getWindowManager().removeViewImmediate(window);
        }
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
        // A deadline rather than a count of turns: a busy machine answers slower.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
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

    /**
     * The region, the server tier and the ad-hoc discovery and demo flags live in the app's static state, which
     * outlives a test (a screen left open, such as QRCodeActivity, never clears its flag): each test starts from
     * the defaults.
     */
    @After
    public void forgetAppStaticState() throws Exception {
        setStatic("currentEnvironment", EnvironmentLocation.europe);
        setStatic("currentServer", EnvironmentServer.prod);
        ApplicationClass.Companion.setAdHocDiscovering(false);
        ApplicationClass.Companion.setDemoMode(false);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = ApplicationClass.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Like waitFor, but the main looper's clock moves on as real time does (it stands still otherwise), so
     * delayed work runs: the event polling every 2 s that brings device, gateway and preference changes.
     */
    protected void waitPolling(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in, then leaves the weekly timer quiz the first Home opens (a user who answers it later): Home. */
    protected ActivityController<MainActivity> home() throws Exception {
        ActivityController<MainActivity> main = logIn();
        main.get().onBackPressed();
        settle();
        return main;
    }

    /** The Home tile that shows this label. */
    protected static View tile(MainActivity main, String label) {
        ListView list = main.findViewById(R.id.list_devices_views);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_device_name)).getText().toString())) return tile;
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps the Home tile that shows this label. */
    protected static void tapTile(MainActivity main, String label) {
        ListView list = main.findViewById(R.id.list_devices_views);
        View tile = tile(main, label);
        int position = list.getPositionForView(tile);
        list.performItemClick(tile, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }
}
