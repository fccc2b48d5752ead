/*
 * Logs in once per test, opens a unit's control screen from its Home tile, works its controls with
 * clicks and synthetic touches, and checks the states the test server holds after saving. open
 * builds DeviceActivity from the intent Home started, while pausing and stopping Home. backHome
 * destroys that screen and brings Home back, so the two must alternate within a test. The main and
 * screen fields carry the two controllers between these helpers. Expected set points follow from
 * drag, which moves the slider one degree per 50 px; all tests run on a 360dp by 1400dp screen.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbelio.HiKumo.activities.DeviceActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.views.VerticalSlideHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.cloud.Seed;

/** The device screens DeviceActivity hosts, opened from their Home tile: saving sends what was chosen. */
@Config(qualifiers = "w360dp-h1400dp")
public class DeviceJobsTest extends AppTestBase {

    /**
     * Set by the first open of a test and reused by each later open and backHome.
     */
    private ActivityController<MainActivity> main;
    /**
     * The most recently opened control screen, which backHome tears down.
     */
    private ActivityController<DeviceActivity> screen;

    @Test
    public void airToAirSaveSendsModeSetPointFanAndSwing() throws Exception {
        DeviceActivity screen = open("Living room");
        click(screen.findViewById(R.id.btn_goto_set_mode));
        click(screen.findViewById(R.id.btn_mode_cool));
        // Two degrees up must give the 24 checked below, and tapEnd picks the fan's highest step,
        // which is sent as "high".
        drag(screen.findViewById(R.id.vs_temp_view_slider), 2);
        tapEnd(screen.findViewById(R.id.sb_fan_state));
        click(screen.findViewById(R.id.cb_btn_swing));
        click(screen.findViewById(R.id.sw_slate_horizontal));
        click(screen.findViewById(R.id.sw_slate_vertical));
        click(screen.findViewById(R.id.btn_save_slate_orientation));
        click(screen.findViewById(R.id.btn_save_state));

        // Only the mode is waited for. The other states are then expected to be on the server as
        // well.
        waitFor(() -> "cooling".equals(state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:ModeChangeState")));
        assertEquals("24", state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:TemperatureChangeState"));
        assertEquals("high", state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:FanSpeedState"));
        assertEquals("both", state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:SwingState"));
        backHome();
        // The Home tile is checked only after Home is resumed, showing the new set point.
        waitPolling(() -> "24°C".equals(text(tile(main.get(), "Living room"), R.id.tv_temperature)));
    }

    @Test
    public void airToAirDehumidifySendsAFanSpeedItAllows() throws Exception {
        DeviceActivity screen = open("Living room");
        click(screen.findViewById(R.id.btn_goto_set_mode));
        click(screen.findViewById(R.id.btn_mode_dehumidify));
        click(screen.findViewById(R.id.btn_save_state));
        waitFor(() -> "dehumidify".equals(state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:ModeChangeState")));
        // After choosing dehumidify with no fan change, only "silent" or "low" is accepted.
        assertTrue(Arrays.asList("silent", "low").contains(state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:FanSpeedState")));
    }

    @Test
    public void theSlideHelpsAnimationEndsWithItsScreen() throws Exception {
        DeviceActivity screen = open("Living room");
        // Reads the slide helper's private animation thread, which must be running while its
        // screen is open.
        Thread animation = ReflectionHelpers.getField(find(screen.getWindow().getDecorView(), VerticalSlideHelp.class), "m_thread_temperature");
        assertTrue(animation.isAlive());
        screen.finish();
        backHome();
        // Waits up to two seconds for the thread to end after the screen is destroyed.
        animation.join(2000);
        assertFalse(animation.isAlive());
    }

    @Test
    public void airToAirGoesToItsWeeklyTimerAndBack() throws Exception {
        Map<String, Object> trigger = new LinkedHashMap<>();
        trigger.put("oid", "bedroom-timer");
        trigger.put("deviceURL", Seed.OVP_HEAT_PUMP);
        trigger.put("mode", 2);
        trigger.put("commandFunctionName", "globalControl");
        trigger.put("commandSchedules", new ArrayList<>());
        // The trigger is added before the first open, so the app finds it when it loads. Its mode
        // starts at 2.
        server.account(Seed.USER).setupTriggers.add(Collections.singletonMap("genericCommandSchedulingTrigger", trigger));

        DeviceActivity screen = open("Bedroom");
        click(screen.findViewById(R.id.btn_weekly_timer));
        click(screen.findViewById(R.id.btn_save_state));
        // Saving the weekly-timer choice switches the trigger to mode 1. Saving a manual mode
        // later must put it back to 2.
        waitFor(() -> triggerMode() == 1);
        backHome();

        screen = open("Bedroom");
        click(screen.findViewById(R.id.btn_goto_set_mode));
        click(screen.findViewById(R.id.btn_mode_heater));
        // One degree up must give the 23 waited for below.
        drag(screen.findViewById(R.id.vs_temp_view_slider), 1);
        click(screen.findViewById(R.id.btn_save_state));
        waitFor(() -> "23".equals(state(Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState")));
        assertEquals(2, triggerMode());
    }

    @Test
    public void zoneWithASensorTakesItsSetPoint() throws Exception {
        DeviceActivity screen = open("Zone 1");
        drag(screen.findViewById(R.id.vs_temp_view_slider), 2);
        click(screen.findViewById(R.id.btn_save_state));
        // The set point lands on the zone's own device, #2, which is also switched on.
        waitFor(() -> "23".equals(state(Seed.ATW + "#2", "modbus:TargetTemperatureState")));
        assertEquals("on", state(Seed.ATW + "#2", "modbus:StatusCircuitState"));
    }

    @Test
    public void zoneWithoutASensorTurnsOffThroughItsMainComponent() throws Exception {
        DeviceActivity screen = open("Ground floor");
        click(screen.findViewById(R.id.cb_mode_off));
        click(screen.findViewById(R.id.btn_save_state));
        // A zone without a sensor is turned off on its main component, #1. Its space mode is
        // expected to stay "comfort".
        waitFor(() -> "stop".equals(state(Seed.ATW_NO_SENSOR + "#1", "modbus:Zone1StatusState")));
        assertEquals("comfort", state(Seed.ATW_NO_SENSOR + "#1", "modbus:SpaceModeState"));
    }

    @Test
    public void hotWaterTakesBoostAndItsSetPoint() throws Exception {
        DeviceActivity screen = open("Hot water");
        click(screen.findViewById(R.id.cb_mode_boost));
        // Five degrees up must give the 55 checked below.
        drag(screen.findViewById(R.id.vs_temp_view_slider), 5);
        click(screen.findViewById(R.id.btn_save_state));
        waitFor(() -> "55".equals(state(Seed.ATW + "#4", "modbus:ControlDHWTemperatureState")));
        assertEquals("high demand", state(Seed.ATW + "#4", "modbus:DHWModeState"));
        assertEquals("on", state(Seed.ATW + "#4", "modbus:ControlDHWState"));
    }

    @Test
    public void poolTakesItsSetPoint() throws Exception {
        DeviceActivity screen = open("Swimming pool");
        drag(screen.findViewById(R.id.vs_temp_view_slider), 2);
        click(screen.findViewById(R.id.btn_save_state));
        // Two degrees up must give the 30 checked here.
        waitFor(() -> "30".equals(state(Seed.ATW + "#5", "modbus:ControlSwimmingPoolTemperatureState")));
        assertEquals("run", state(Seed.ATW + "#5", "modbus:StatusSwimmingPoolState"));
    }

    // Rules the jobs rest on

    @Test
    public void backClosesTheOpenPanelBeforeTheScreen() throws Exception {
        DeviceActivity screen = open("Living room");
        click(screen.findViewById(R.id.btn_goto_set_mode));
        // Opening the mode panel hides the main panel.
        waitPolling(() -> screen.findViewById(R.id.main_container).getVisibility() == View.GONE);
        // The first back press only closes the panel and leaves the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        waitPolling(() -> screen.findViewById(R.id.modes_container).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_container).getVisibility());
        // With no panel open, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * From Home (the first time: log in and leave the weekly timer quiz), taps the unit's tile and opens the
     * screen it asks for, as Home goes to the background; a weekly timer warning is closed.
     */
    private DeviceActivity open(String label) throws Exception {
        // The first open of a test creates Home, and later opens reuse it.
        if (main == null) main = home();
        tapTile(main.get(), label);
        // The tile must start DeviceActivity, checked by class name.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), started.getComponent().getClassName());
        // Home is paused and stopped as it would be behind the new screen, and backHome restarts
        // it.
        main.pause().stop();
        screen = Robolectric.buildActivity(DeviceActivity.class, started).setup();
        Dialog warning = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is dismissed, and none may be present.
        if (warning != null && warning.isShowing()) warning.dismiss();
        return screen.get();
    }

    /** The screen has closed itself: it goes, and Home comes back to the front. */
    private void backHome() throws Exception {
        // The screen must have finished itself before its controller is taken down.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        main.restart().start().resume();
        settle();
    }

    private String state(String deviceUrl, String state) {
        return server.state(Seed.USER, deviceUrl, state);
    }

    @SuppressWarnings("unchecked")
    private int triggerMode() {
        // Returns the mode of the first trigger for the OVP heat pump, or -1 if there is none.
        for (Map<String, Object> t : server.account(Seed.USER).setupTriggers) {
            Map<String, Object> trigger = (Map<String, Object>) t.get("genericCommandSchedulingTrigger");
            if (Seed.OVP_HEAT_PUMP.equals(trigger.get("deviceURL"))) return ((Number) trigger.get("mode")).intValue();
        }
        return -1;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first, checking a view before its children, so the first match in layout order
        // wins; null when nothing matches.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Drags the set-point slider up by this many degrees (it moves a degree every 50 px). */
    private static void drag(View slider, int degrees) {
        long t = SystemClock.uptimeMillis();
        // For 2 degrees, the touch goes down at y = 300 and moves to y = 200, 100 px up. addBatch
        // makes y = 200 the move's current position.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300, 0);
        move.addBatch(t + 20, 10, 300 - 50 * degrees, 1, 1, 0);
        slider.dispatchTouchEvent(move);
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 300 - 50 * degrees, 0));
    }

    /** Taps a seek bar at its right end (its highest step). */
    private static void tapEnd(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        // The right end of the track, inside the padding and at mid-height, which the bar reads as
        // its highest step.
        float x = bar.getWidth() - bar.getPaddingRight(), y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
