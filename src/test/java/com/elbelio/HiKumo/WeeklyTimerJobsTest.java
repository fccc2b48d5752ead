/*
 * Drives the weekly-timer and holiday screens of a logged-in app and checks what reaches the test
 * server. Timers, either seeded or built by the wizard, are opened from the drawer, edited through
 * the slot editor and copy mode, and read back from the account's calendar rules and scheduling
 * triggers. Activities started by taps are built from their intents by openTimer and editor. Each
 * main and timer controller goes into one list, which the after method winds down. Server data
 * arrives as nested maps, and serverSlots and serverSchedules flatten it into short strings.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.activities.CommandScheduleActivity;
import com.elbelio.HiKumo.activities.DeviceWeeklyTimerActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.adapter.WeeklyTimerRuleAdapter;
import com.elbelio.HiKumo.fragments.HomeFragment;
import com.elbelio.HiKumo.fragments.WeeklyTimerQuizz1Fragment;
import com.elbelio.HiKumo.managers.LocalDataManager;
import com.elbelio.HiKumo.model.DrawerItem;
import com.drarefen.epos.manager.SetupTriggerManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.cloud.Model.Account;
import standin.cloud.Seed;

/** The weekly timers (wizard, list, day view, slots, copy, cooling/heating) and holiday mode. */
public class WeeklyTimerJobsTest extends AppTestBase {

    /**
     * The drawer replaces this fragment in the main screen's content container.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container_fragments);
    }

    /**
     * Taps the first drawer row whose item has this type and runs the resulting transaction; if no
     * row has that type, the test fails.
     */
    private static void openDrawerItem(MainActivity main, DrawerItem.ItemType type) {
        ListView drawer = main.findViewById(R.id.drawer_menu_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerItem) drawer.getAdapter().getItem(i)).getType() == type) {
                shadowOf(drawer).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer item " + type);
    }

    /**
     * Filled by mainScreen and openTimer in the order the screens are opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Leaves the screens the test opened, as the user does, so that none of them (the edit
     * manager's listener, the home tiles) is still called back in a later test.
     */
    @After
    public void closeScreens() {
        // Reverse order winds the timer screen down before the main screen that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
    }

    private MainActivity mainScreen() throws Exception {
        // logIn returns the main screen's controller, which is kept so that closeScreens can
        // destroy it.
        ActivityController<MainActivity> main = logIn();
        screens.add(main);
        return main.get();
    }

    private Account account() {
        // Every server check in this class reads the seeded user's account.
        return server.account(Seed.USER);
    }

    /** The weekly calendar rule of a Wi-Fi unit for a day (0 = Monday), as the server keeps it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> dayRule(int day) {
        // The null check skips rules without a weekly part, such as the holiday's specific-day
        // rules.
        for (Map<String, Object> rule : account().calendarRules) {
            Map<String, Object> inner = (Map<String, Object>) rule.get("weeklyCalendarRule");
            // A day's mask holds only its own bit: Monday, day 0, is 1, and Wednesday, day 2, is 1
            // << 2 = 4. The first rule with exactly that mask is returned.
            if (inner != null && ((Number) inner.get("dayMask")).intValue() == 1 << day) return inner;
        }
        throw new AssertionError("no rule for day " + day);
    }

    /** "hh:mm parameters" of each trigger of a day's rule on the server. */
    @SuppressWarnings("unchecked")
    private List<String> serverSlots(int day) {
        List<String> slots = new ArrayList<>();
        // Walks from the day's rule through each trigger to the first command of its first action;
        // the slots keep the order of the triggers.
        for (Object t : (List<Object>) ((Map<String, Object>) dayRule(day).get("localCalendarDay")).get("dayTimeTriggers")) {
            Map<String, Object> trigger = (Map<String, Object>) ((Map<String, Object>) t).get("startActionGroupTimeTrigger");
            Map<String, Object> group = (Map<String, Object>) trigger.get("localActionGroup");
            Map<String, Object> action = (Map<String, Object>) ((List<Object>) group.get("actions")).get(0);
            Map<String, Object> command = (Map<String, Object>) ((List<Object>) action.get("commands")).get(0);
            // Hours 8 and minutes 0 with parameters on, 22, auto, heating give "08:00 [on, 22,
            // auto, heating, ...]", with the list printed by its toString.
            slots.add(String.format("%02d:%02d %s", ((Number) trigger.get("hours")).intValue(),
                    ((Number) trigger.get("minutes")).intValue(), command.get("parameters")));
        }
        return slots;
    }

    /** Logs in, opens the weekly-timer list from the drawer and taps the device with this label. */
    private DeviceWeeklyTimerActivity openTimer(String label) throws Exception {
        return openTimer(mainScreen(), label);
    }

    private DeviceWeeklyTimerActivity openTimer(MainActivity main, String label) {
        openDrawerItem(main, DrawerItem.ItemType.typeWeeklyTimer);
        ListView list = current(main).getView().findViewById(R.id.list_devices);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // The tap only records the intent, so the timer activity is built from it and set
                // up to load its slots.
                shadowOf(list).performItemClick(i);
                Intent started = shadowOf(main).getNextStartedActivity();
                ActivityController<DeviceWeeklyTimerActivity> timer = Robolectric.buildActivity(DeviceWeeklyTimerActivity.class, started).setup();
                screens.add(timer);
                return timer.get();
            }
        }
        throw new AssertionError("no " + label + " in the weekly-timer list");
    }

    private static WeeklyTimerRuleAdapter slots(Activity timer) {
        return (WeeklyTimerRuleAdapter) ((ListView) timer.findViewById(R.id.list_weekly_timer_slots)).getAdapter();
    }

    private static List<Integer> slotTimes(Activity timer) {
        List<Integer> times = new ArrayList<>();
        // The loop is bounded by getRealCount rather than the ListView count; each time is in
        // minutes after midnight, so 07:00 is 420.
        for (int i = 0; i < slots(timer).getRealCount(); i++) times.add(slots(timer).getItem(i).getTime());
        return times;
    }

    private CommandScheduleActivity editor(Activity timer) {
        // getNextStartedActivity removes the intent it returns, so each call takes the editor
        // asked for by the latest add or slot tap.
        Intent started = shadowOf(timer).getNextStartedActivity();
        assertEquals(CommandScheduleActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CommandScheduleActivity.class, started).setup().get();
    }

    private void waitForServerSlots(int day, int count) throws InterruptedException {
        waitFor(() -> serverSlots(day).size() == count);
    }

    @Test
    public void wizardAnswersCreateEachDevicesTimer() throws Exception {
        MainActivity main = mainScreen();
        // With no stored answers, the main screen opens on the wizard's first question.
        waitFor(() -> current(main) instanceof WeeklyTimerQuizz1Fragment);
        // Answers the three questions in order: yes, no, yes.
        click(current(main).getView().findViewById(R.id.btn_yes));
        click(current(main).getView().findViewById(R.id.btn_no));
        click(current(main).getView().findViewById(R.id.btn_yes));
        waitFor(() -> current(main) instanceof HomeFragment);
        // The Wi-Fi unit gets a calendar rule a day and its gateway's calendar function goes off;
        // the others get a scheduling trigger.
        waitFor(() -> account().calendarRules.size() == 7 && account().setupTriggers.size() == 4
                && !account().gateway(Seed.WIFI_GATEWAY).functions.contains("CALENDAR"));
        // Answer 1 "yes": 8:00 to 18:00 at the answer-3 temperature ("yes": 21), then 23:00 at 18.
        assertEquals("08:00 [on, 21, auto, cooling, stop, off]", serverSlots(0).get(0));
        // Index 5 is Monday's sixth slot, so the day holds at least six.
        assertEquals("23:00 [on, 18, auto, cooling, stop, off]", serverSlots(0).get(5));
        // Gathers each scheduling trigger's device URL into a set.
        Set<String> urls = new HashSet<>();
        for (Map<String, Object> t : account().setupTriggers) {
            urls.add((String) ((Map<?, ?>) t.get("genericCommandSchedulingTrigger")).get("deviceURL"));
        }
        // Two components of the ATW unit, one of the unit without a sensor, and the OVP heat pump;
        // the Wi-Fi unit has calendar rules instead.
        assertEquals(Set.of(Seed.OVP_HEAT_PUMP, Seed.ATW + "#2", Seed.ATW + "#3", Seed.ATW_NO_SENSOR + "#1"), urls);
        // The first answer is stored under the key that storedAnswers writes, which is how a later
        // run reuses it.
        assertEquals("true", LocalDataManager.getInstance().getCrypte("WtQuizzQuestion1"));
    }

    @Test
    public void listShowsTheDevicesWithATimer() throws Exception {
        MainActivity main = mainScreen();
        openDrawerItem(main, DrawerItem.ItemType.typeWeeklyTimer);
        ListView list = current(main).getView().findViewById(R.id.list_devices);
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(list.getAdapter().getItem(i));
        // Labels are compared in the list's order.
        assertEquals(List.of("Living room", "Bedroom", "Zone 1", "Zone 2", "Ground floor"), labels);
    }

    @Test
    public void dayButtonsShowEachDaysSlots() throws Exception {
        // Seeds 07:00, 12:30 and 22:00 (420, 750 and 1320 minutes) at 24 degrees with the flag
        // false, which leaves the mode switch unchecked.
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, false, 24, 7 * 60, 12 * 60 + 30, 22 * 60);
        DeviceWeeklyTimerActivity timer = openTimer("Living room");
        click(timer.findViewById(R.id.btn_wr_tuesday));
        assertEquals(List.of(420, 750, 1320), slotTimes(timer));
        // Builds row 1, the 12:30 slot, with no view to recycle, and reads its temperature text.
        View row = slots(timer).getView(1, null, timer.findViewById(R.id.list_weekly_timer_slots));
        assertEquals(timer.getString(R.string.x_degree_celcius, "24"), ((TextView) row.findViewById(R.id.tv_temperature)).getText().toString());
        assertFalse(((CompoundButton) timer.findViewById(R.id.sw_mode_cooling_heating)).isChecked());
    }

    @Test
    public void addedSlotShowsInTheDayAndReachesTheServer() throws Exception {
        // Two slots, 08:00 and 18:00, with the flag true, which the server's parameters show as
        // heating.
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 8 * 60, 18 * 60);
        DeviceWeeklyTimerActivity timer = openTimer("Living room");
        click(timer.findViewById(R.id.btn_wr_monday));
        // The add button opens the slot editor, and saving in it returns the new slot to the day.
        click(timer.findViewById(R.id.btn_add_weekly_timer_slot));
        click(editor(timer).findViewById(R.id.btn_save_state));
        // The new slot goes halfway between the last one and midnight, with its settings.
        assertEquals(List.of(480, 1080, 1260), slotTimes(timer));
        // Monday is day 0, and the wait lets the save reach the server before its rule is read.
        waitForServerSlots(0, 3);
        assertEquals("21:00 [on, 22, auto, heating, stop, off]", serverSlots(0).get(2));
    }

    @Test
    public void editedSlotMovesAndSwitchesOff() throws Exception {
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 8 * 60, 18 * 60);
        DeviceWeeklyTimerActivity timer = openTimer("Living room");
        click(timer.findViewById(R.id.btn_wr_wednesday));
        ListView list = timer.findViewById(R.id.list_weekly_timer_slots);
        // Taps row 1, the 18:00 slot, which opens it in the editor.
        shadowOf(list).performItemClick(1);
        CommandScheduleActivity editor = editor(timer);
        // Switches the slot off, which shows as off in the server's parameters.
        click(editor.findViewById(R.id.sw_on_off));
        click(editor.findViewById(R.id.tv_start_time));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 19:15 is 19 × 60 + 15 = 1155 minutes, which replaces 1080 in the list.
        picker.updateTime(19, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(editor.findViewById(R.id.btn_save_state));
        assertEquals(List.of(480, 1155), slotTimes(timer));
        // Waits on the time itself, because the day holds two slots both before and after the
        // edit.
        waitFor(() -> serverSlots(2).get(1).startsWith("19:15"));
        assertEquals("19:15 [off, 22, auto, heating, stop, off]", serverSlots(2).get(1));
    }

    @Test
    public void deletedSlotLeavesTheServersRule() throws Exception {
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 8 * 60, 12 * 60, 18 * 60);
        DeviceWeeklyTimerActivity timer = openTimer("Living room");
        click(timer.findViewById(R.id.btn_wr_thursday));
        ListView list = timer.findViewById(R.id.list_weekly_timer_slots);
        // populateItems lays out the rows, so that getChildAt returns a view to pass to the
        // long-click listener.
        shadowOf(list).populateItems();
        // A long press on row 1, the 12:00 slot, and the dialog's confirm button remove it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of(480, 1080), slotTimes(timer));
        // Thursday is day 3, and the server must keep 08:00 and 18:00 there.
        waitForServerSlots(3, 2);
        assertEquals("18:00 [on, 22, auto, heating, stop, off]", serverSlots(3).get(1));
    }

    @Test
    public void copiedDayReplacesTheOtherDaysRules() throws Exception {
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 8 * 60, 18 * 60);
        DeviceWeeklyTimerActivity timer = openTimer("Living room");
        click(timer.findViewById(R.id.btn_wr_friday));
        click(timer.findViewById(R.id.btn_add_weekly_timer_slot));
        click(editor(timer).findViewById(R.id.btn_save_state));
        // Friday, day 4, holds three slots on the server before copying, so the copy carries
        // three.
        waitForServerSlots(4, 3);
        // The first tap opens copy mode with a check box per day; the second tap, after Saturday
        // and Sunday are ticked, copies.
        click(timer.findViewById(R.id.btn_copy));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.ll_copy_cb_container).getVisibility());
        click(timer.findViewById(R.id.cb_copy_wr_saturday));
        click(timer.findViewById(R.id.cb_copy_wr_sunday));
        click(timer.findViewById(R.id.btn_copy));
        waitFor(() -> serverSlots(5).size() == 3 && serverSlots(6).size() == 3);
        assertEquals(serverSlots(4), serverSlots(5));
        assertEquals(serverSlots(4), serverSlots(6));
        // Monday was not ticked, so it keeps its two seeded slots.
        assertEquals(2, serverSlots(0).size());
    }

    /** Stores the wizard's answers, as an earlier run of it did. */
    private static void storedAnswers(boolean first, boolean second, boolean third) {
        // Each answer is stored as the text "true" or "false", the form the wizard test reads
        // back.
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion1", String.valueOf(first));
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion2", String.valueOf(second));
        LocalDataManager.getInstance().saveCrypte("WtQuizzQuestion3", String.valueOf(third));
    }

    /** The command schedules of a device's scheduling trigger on the server: "parameters enabled". */
    @SuppressWarnings("unchecked")
    private List<String> serverSchedules(String deviceUrl) {
        List<String> schedules = new ArrayList<>();
        for (Map<String, Object> t : account().setupTriggers) {
            Map<String, Object> trigger = (Map<String, Object>) t.get("genericCommandSchedulingTrigger");
            // Triggers of other devices are skipped; a device's schedules are added in the
            // server's order.
            if (!deviceUrl.equals(trigger.get("deviceURL"))) continue;
            for (Object o : (List<Object>) trigger.get("commandSchedules")) {
                Map<String, Object> schedule = (Map<String, Object>) o;
                schedules.add(schedule.get("parameters") + " " + schedule.get("enabled"));
            }
        }
        return schedules;
    }

    @Test
    public void coolingHeatingSwitchEnablesTheOtherProgram() throws Exception {
        storedAnswers(true, true, true);
        MainActivity main = mainScreen();
        // Waits until the app's manager holds the OVP unit's trigger before opening its timer
        // screen.
        waitFor(() -> SetupTriggerManager.getInstance().getGenericCommandSchedulingTriggerByUrl(Seed.OVP_HEAT_PUMP) != null);
        DeviceWeeklyTimerActivity timer = openTimer(main, "Bedroom");
        CompoundButton sw = timer.findViewById(R.id.sw_mode_cooling_heating);
        // With all three answers yes, the switch starts checked.
        assertTrue(sw.isChecked());
        click(sw);
        assertFalse(sw.isChecked());
        // The joined list contains "heating] true" while any heating schedule is still enabled, so
        // the wait ends once none is.
        waitFor(() -> !serverSchedules(Seed.OVP_HEAT_PUMP).toString().contains("heating] true"));
        for (String schedule : serverSchedules(Seed.OVP_HEAT_PUMP)) {
            // Each schedule must be enabled exactly when it is a cooling one.
            assertEquals(schedule, schedule.contains("cooling"), schedule.endsWith("true"));
        }
    }

    @Test
    public void holidayModeSendsTheHolidayActionsAndTheReturnRule() throws Exception {
        MainActivity main = mainScreen();
        openDrawerItem(main, DrawerItem.ItemType.typeHoliday);
        ListView list = current(main).getView().findViewById(R.id.list_devices);
        // Rows are laid out first so that their check boxes can be found, and the first two
        // devices are ticked.
        shadowOf(list).populateItems();
        click(list.getChildAt(0).findViewById(R.id.cb_device_checked));
        click(list.getChildAt(1).findViewById(R.id.cb_device_checked));
        click(main.findViewById(R.id.btn_save));
        // The Wi-Fi unit's gateway runs its calendar: the warning asks first.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for both holiday states, for the calendar to shrink to two rules, and for the
        // gateway's calendar function to be off.
        waitFor(() -> "on".equals(server.state(Seed.USER, Seed.WIFI_HEAT_PUMP, "hlrrwifi:LeaveHomeState"))
                && "on".equals(server.state(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:HolidayModeState"))
                && account().calendarRules.size() == 2 && !account().gateway(Seed.WIFI_GATEWAY).functions.contains("CALENDAR"));
        // The holiday temperatures on the server are 14 for the Wi-Fi unit and 16 for the OVP
        // unit.
        assertEquals("14", server.state(Seed.USER, Seed.WIFI_HEAT_PUMP, "hlrrwifi:TemperatureChangeState"));
        assertEquals("16", server.state(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState"));
        // Tomorrow's day of the month; every rule left must be a specific-day rule for that day.
        Calendar back = Calendar.getInstance();
        back.add(Calendar.DAY_OF_YEAR, 1);
        for (Map<String, Object> rule : account().calendarRules) {
            Map<?, ?> specific = (Map<?, ?>) rule.get("specificDayCalendarRule");
            assertEquals(back.get(Calendar.DAY_OF_MONTH), ((Number) specific.get("day")).intValue());
        }
        // The rules include the return slot, with parameters on, 22, heating.
        assertTrue(account().calendarRules.toString().contains("parameters=[on, 22, auto, heating, stop, off]"));
        // Advancing the looper's clock by 5 s lets the delayed confirmation toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.holiday_mode_applied_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedAnswersPickTheSlotPatterns() throws Exception {
        // Answers stored by an earlier run build the timers at once: "no" to the first question
        // alternates from 06:30 on weekdays, "no" to the third heats at 20 (18 between).
        storedAnswers(false, false, false);
        mainScreen();
        // No question is answered here; the rules and triggers come from the stored answers alone.
        waitFor(() -> account().calendarRules.size() == 7 && account().setupTriggers.size() == 4);
        List<String> monday = new ArrayList<>();
        // Cuts each slot at ", auto", keeping its time, on or off, and temperature.
        for (String slot : serverSlots(0)) monday.add(slot.substring(0, slot.indexOf(", auto")));
        // Six weekday slots, alternating between 20 and 18, starting from 06:30.
        assertEquals(List.of("06:30 [on, 20", "08:00 [on, 18", "12:00 [on, 20", "14:00 [on, 18", "18:00 [on, 20", "22:30 [on, 18"), monday);
        // Saturday and Sunday, days 5 and 6, still run from 08:00 to 23:00 as in the wizard test,
        // here at 20 and 18.
        assertEquals("08:00 [on, 20, auto, cooling, stop, off]", serverSlots(5).get(0));
        assertEquals("23:00 [on, 18, auto, cooling, stop, off]", serverSlots(6).get(5));
        String ovp = account().setupTriggers.toString();
        // 390 minutes is 06:30; the trigger text must contain it with dayRank 2 but not with
        // dayRank 7.
        assertTrue(ovp.contains("{minutesOfDay=390, dayRank=2}") && !ovp.contains("{minutesOfDay=390, dayRank=7}"));
        // Each temperature has a cooling and a heating schedule, and only the heating one is
        // enabled.
        assertEquals(List.of("[on, 20, auto, cooling] false", "[on, 20, auto, heating] true",
                "[on, 18, auto, cooling] false", "[on, 18, auto, heating] true"), serverSchedules(Seed.OVP_HEAT_PUMP));
        // Without a room sensor the main component's slots are comfort from 20 up, else eco.
        assertEquals(List.of("[comfort, heat, run, run] true", "[comfort, cool, run, run] false",
                "[eco, heat, run, run] true", "[eco, cool, run, run] false"), serverSchedules(Seed.ATW_NO_SENSOR + "#1"));
    }

    @Test
    public void aDayTakesAtMostSixSlots() throws Exception {
        // Six seeded slots, from 06:00 to 22:00 (360 to 1320 minutes), fill the day.
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 360, 480, 720, 840, 1080, 1320);
        DeviceWeeklyTimerActivity timer = openTimer(mainScreen(), "Living room");
        View add = timer.findViewById(R.id.btn_add_weekly_timer_slot);
        assertEquals(View.GONE, add.getVisibility());
        // performClick calls the listener even on a gone view, so this checks that the handler
        // itself adds no slot and starts no editor.
        add.performClick();
        assertEquals(6, slots(timer).getRealCount());
        assertNull(shadowOf(timer).getNextStartedActivity());
    }

    @Test
    public void backLeavesCopyModeWithoutCopying() throws Exception {
        Seed.weeklyTimer(account(), Seed.WIFI_HEAT_PUMP, true, 22, 480);
        DeviceWeeklyTimerActivity timer = openTimer(mainScreen(), "Living room");
        click(timer.findViewById(R.id.btn_copy));
        click(timer.findViewById(R.id.cb_copy_wr_sunday));
        // The count is taken before leaving, so that only the requests made afterwards are
        // checked.
        int requests = server.requests().size();
        // Back leaves copy mode while Sunday is still ticked.
        timer.onBackPressed();
        assertEquals(View.GONE, timer.findViewById(R.id.ll_copy_cb_container).getVisibility());
        assertTrue(timer.findViewById(R.id.btn_wr_monday).isEnabled());
        click(timer.findViewById(R.id.btn_copy));
        // Reopening copy mode shows that Sunday's tick has been cleared.
        assertFalse(((CheckBox) timer.findViewById(R.id.cb_copy_wr_sunday)).isChecked());
        settle();
        // No calendar rules request appears among the requests made since the count was taken.
        assertFalse(server.requests().subList(requests, server.requests().size()).toString().contains("calendar/rules"));
    }
}
