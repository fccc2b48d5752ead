/*
 * Drives the logged-in app through its consumption screens and checks what they show against the
 * records held by the test server. Most tests open the unit list through the drawer, start the
 * chart screen for the first unit, and wait for its bar chart to get data before reading it.
 * Expected figures come from serverTotal and consumption, which turn each sensor's cumulative
 * meter readings into usage over a half-open time range. Period bounds come from startOf and
 * truncate, which work in the default time zone. lineChartAsksForWholePeriods reads the server's
 * request log through lastHistoryRequest to check the date ranges the line chart asks for.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elbelio.HiKumo.activities.ConsumptionActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.adapter.DrawerAdapter;
import com.elbelio.HiKumo.features.consumption.adapters.SensorAdapter;
import com.elbelio.HiKumo.features.consumption.views.ConsumptionGraphActivity;
import com.elbelio.HiKumo.model.DrawerItem;
import com.elbelio.HiKumo.model.ErrorCode;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;

import standin.cloud.Seed;

/** The consumption units, their monthly and yearly charts, one sensor's line chart, the error codes. */
public class ConsumptionJobsTest extends AppTestBase {

    /** The consumption sensors of the seeded air-to-water unit (heating, cooling, hot water, pool). */
    private static final String[] SENSORS = {Seed.ATW + "#6", Seed.ATW + "#7", Seed.ATW + "#8", Seed.ATW + "#9"};

    @Test
    public void unitListShowsTheMainComponents() throws Exception {
        MainActivity main = logIn().get();
        openDrawer(main, DrawerItem.ItemType.typeConso);
        RecyclerView units = main.findViewById(R.id.rv_devices);
        // The adapter count is read only after at least one row view exists, so the list has
        // received its data by then.
        waitFor(() -> units.getChildCount() > 0);
        // One row per air-to-water main component of the setup (the app's only units with consumption sensors).
        assertEquals(2, units.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_empty_list).getVisibility());
        assertEquals(main.getString(R.string.conso), ((TextView) main.getCustomView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void monthlyChartBarsAddUpToTheServerRecordsOfTheMonth() throws Exception {
        // The test reads this page's view at once, so it relies on openCharts having settled the
        // screen far enough for the page tagged f0 to exist.
        Fragment page = openCharts().getSupportFragmentManager().findFragmentByTag("f0");
        BarChart chart = page.getView().findViewById(R.id.chart);
        // getData() stays null until the chart is filled, and every getBarData() call below would
        // fail before that.
        waitFor(() -> chart.getData() != null);
        // One set of bars per sensor; the current month is selected, its total shown under the chart.
        assertEquals(SENSORS.length, chart.getBarData().getDataSetCount());
        long month = startOf(Calendar.MONTH, 0);
        // Index 0 is the last bar of each set. The server side counts every record from the
        // month's first midnight on, using Long.MAX_VALUE as the open upper bound. Both sides must
        // agree within 0.5.
        assertEquals(serverTotal(month, Long.MAX_VALUE), barsAt(chart, 0), 0.5);
        assertEquals(serverTotal(month, Long.MAX_VALUE), value(page.getView().findViewById(R.id.block_total_monthly)), 0.5);
    }

    @Test
    public void yearlyChartBarsAddUpToTheServerRecordsOfTheYear() throws Exception {
        ConsumptionGraphActivity charts = openCharts();
        TabLayout tabs = charts.findViewById(R.id.tab_layout);
        // Tab 1 switches to the yearly page, and frames lets the switch run. The page tagged f1
        // may only be created then, hence the wait before its view is read.
        click(tabs.getTabAt(1).view);
        frames();
        waitFor(() -> charts.getSupportFragmentManager().findFragmentByTag("f1") != null);
        View page = charts.getSupportFragmentManager().findFragmentByTag("f1").getView();
        BarChart chart = page.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // On 15 June, for example, this is 1 January of the same year at 00:00.
        long year = startOf(Calendar.YEAR, 0);
        assertEquals(serverTotal(year, Long.MAX_VALUE), barsAt(chart, 0), 0.5);
        assertEquals(serverTotal(year, Long.MAX_VALUE), value(page.findViewById(R.id.block_total_annually)), 0.5);
    }

    @Test
    public void sensorSwitchesPickTheBarsAndTheTotalSwitchSumsTheSensors() throws Exception {
        View page = openCharts().getSupportFragmentManager().findFragmentByTag("f0").getView();
        BarChart chart = page.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        // frames lets the sensor list lay out its rows, so getChildAt(0) below returns a real row.
        frames();
        RecyclerView sensors = page.findViewById(R.id.rv_sensor);
        // The first sensor's URL is what its bar set carries as label. Unchecking its row's switch
        // must drop exactly that set, taking the count from 4 to 3.
        String first = ((SensorAdapter) sensors.getAdapter()).getDevices().get(0).getDeviceUrl();
        click(sensors.getChildAt(0).findViewById(R.id.sw_data));
        assertEquals(SENSORS.length - 1, chart.getBarData().getDataSetCount());
        for (BarDataSet set : chart.getBarData().getDataSets()) assertFalse(first.equals(set.getLabel()));

        CompoundButton total = page.findViewById(R.id.block_total_monthly).findViewById(R.id.sw_data);
        // Turning the total switch on replaces the per-sensor sets and leaves every sensor switch
        // unchecked, as the loop at the end checks.
        click(total);
        frames();
        // One set: each month's bar is the sum of the four sensors' bars, the unchecked one included.
        assertEquals(1, chart.getBarData().getDataSetCount());
        BarDataSet sums = chart.getBarData().getDataSets().get(0);
        assertEquals(serverTotal(startOf(Calendar.MONTH, 0), Long.MAX_VALUE), bar(sums, 0).getY(), 0.5);
        // bar(sums, 1) is the month before: from last month's first midnight up to, but not
        // including, this month's.
        assertEquals(serverTotal(startOf(Calendar.MONTH, -1), startOf(Calendar.MONTH, 0)),
                bar(sums, 1).getY(), 0.5);
        for (int i = 0; i < sensors.getChildCount(); i++) {
            assertFalse(((CompoundButton) sensors.getChildAt(i).findViewById(R.id.sw_data)).isChecked());
        }
    }

    @Test
    public void periodArrowsAndABarTapShowThatPeriod() throws Exception {
        View page = openCharts().getSupportFragmentManager().findFragmentByTag("f0").getView();
        BarChart chart = page.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);
        View months = page.findViewById(R.id.monthSelector);
        View total = page.findViewById(R.id.block_total_monthly);
        // The month selector opens on the current month.
        assertMonth(months, 0);

        click(months.findViewById(R.id.iv_arrow_left));
        assertMonth(months, -1);
        // After one step left, the total block shows the previous month's sum, not the current
        // one.
        assertEquals(serverTotal(startOf(Calendar.MONTH, -1), startOf(Calendar.MONTH, 0)), value(total), 0.5);
        click(months.findViewById(R.id.iv_arrow_right));
        assertMonth(months, 0);
        // The year arrows go to the same month a year before, and back.
        View years = page.findViewById(R.id.yearSelector);
        // The year arrow keeps the month and moves twelve months back. The title shows that year
        // as formatted by "yyyy", and the total is that month's sum.
        click(years.findViewById(R.id.iv_arrow_left));
        assertMonth(months, -12);
        assertEquals(new SimpleDateFormat("yyyy", Locale.getDefault()).format(startOf(Calendar.MONTH, -12)),
                ((TextView) years.findViewById(R.id.tv_title_period)).getText().toString());
        assertEquals(serverTotal(startOf(Calendar.MONTH, -12), startOf(Calendar.MONTH, -11)), value(total), 0.5);
        click(years.findViewById(R.id.iv_arrow_right));
        assertMonth(months, 0);

        // A tap on a bar of two months ago selects that month.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // Takes the x of the bar two periods before the last and the value 1 on the left axis, a
        // point low inside that bar whenever its height is over 1.
        float[] bar = {bar(chart.getBarData().getDataSets().get(0), 2).getX(), 1f};
        // Rewrites the array in place, from chart values to pixel coordinates in the chart view.
        chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(bar);
        tap(chart, bar[0], bar[1]);
        assertMonth(months, -2);
        assertEquals(serverTotal(startOf(Calendar.MONTH, -2), startOf(Calendar.MONTH, -1)), value(total), 0.5);
    }

    @Test
    public void sensorLineChartShowsEachDayOfTheWeek() throws Exception {
        // The sensor list comes from the drawer, and its first row starts the line-chart screen
        // with that sensor's URL as an extra.
        MainActivity main = logIn().get();
        openDrawer(main, DrawerItem.ItemType.typeSensor);
        RecyclerView list = main.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        Intent started = shadowOf(main).getNextStartedActivity();
        String url = started.getStringExtra(ConsumptionActivity.EXTRA_URL);
        // The started intent is replayed by hand, so the activity gets the same URL the list
        // passed.
        ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class, started).setup().get();
        LineChart chart = activity.findViewById(R.id.chart);
        waitFor(() -> chart.getData() != null);

        // Monday to Sunday of this week: a point a day, each after the first the day's consumption.
        Calendar day = Calendar.getInstance();
        // With Monday as the first day of the week, setting the day to Monday lands on this week's
        // Monday, even on a Sunday. truncate then takes it to 00:00.
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        truncate(day, Calendar.DAY_OF_MONTH);
        List<Entry> points = chart.getData().getDataSets().get(0).getValues();
        // Point 0 (Monday) is not compared. For i = 1 the range runs from Tuesday 00:00 to
        // Wednesday 00:00, and so on up to Sunday.
        assertEquals(7, points.size());
        for (int i = 1; i < 7; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            long start = day.getTimeInMillis();
            // next is a clone, so day keeps stepping by one day only.
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(consumption(url, start, next.getTimeInMillis()), points.get(i).getY(), 0.5);
        }
    }

    @Test
    public void errorCodesOfTheLastThreeDaysNewestFirstWithoutNoError() throws Exception {
        // A code the server keeps without its leading zeros shows on four digits.
        server.history(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:DiagnosticCodeState").put(System.currentTimeMillis() - 10 * 3600 * 1000L, "12");
        MainActivity main = logIn().get();
        openDrawer(main, DrawerItem.ItemType.typeErrorCodes);
        ListView list = main.findViewById(R.id.list_error_codes);
        // Readiness is judged by the alarm group becoming visible, not by rows in the list.
        waitFor(() -> main.findViewById(R.id.vg_list_alarms).getVisibility() == View.VISIBLE);
        // Seeded: 0017 (main component, 6 h ago), 0009 (OVP unit, 30 h), 0052 and 0000 (Wi-Fi unit, 2 days and
        // 1 day), 0031 (Wi-Fi unit, 5 days); and 12 (OVP unit, 10 h).
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((ErrorCode) list.getAdapter().getItem(i)).getErrorName());
        }
        // Newest first: 6 h, 10 h, 30 h, 2 days. 0000 (the no-error code) is left out, and so is
        // 0031, which is older than three days.
        assertEquals(List.of("0017", "0012", "0009", "0052"), codes);
        // The first code belongs to the main component, which is listed under a fixed name string
        // instead of a device label.
        assertEquals(main.getString(R.string.error_code_main_component_fake_name),
                ((ErrorCode) list.getAdapter().getItem(0)).getDevName());
    }

    // Rules the jobs rest on ------------------------------------------------------------------------

    /** The line chart's tabs and arrows ask the server for whole weeks (Monday to Sunday), months and years. */
    @Test
    public void lineChartAsksForWholePeriods() throws Exception {
        MainActivity main = logIn().get();
        // Starts the line chart directly for the first sensor, without going through the sensor
        // list.
        Intent intent = new Intent(main, ConsumptionActivity.class).putExtra(ConsumptionActivity.EXTRA_URL, SENSORS[0]);
        ConsumptionActivity activity = Robolectric.buildActivity(ConsumptionActivity.class, intent).setup().get();
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        truncate(c, Calendar.DAY_OF_MONTH);
        // The daily request must run from this week's Monday 00:00 to its Sunday 00:00, both in
        // epoch milliseconds.
        Calendar sunday = (Calendar) c.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        assertAsked("DAILY " + c.getTimeInMillis() + " " + sunday.getTimeInMillis());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        click(tabs.getTabAt(1).view);
        c = Calendar.getInstance();
        c.setTimeInMillis(sunday.getTimeInMillis());
        // The month tab asks for the month of this week's Sunday. For a week from Monday 30 March
        // to Sunday 5 April, that is 1 April 00:00 to 30 April 00:00.
        truncate(c, Calendar.MONTH);
        Calendar end = (Calendar) c.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertAsked("MONTHLY " + c.getTimeInMillis() + " " + end.getTimeInMillis());

        click(activity.findViewById(R.id.arrowLeft));
        // c is on day 1 after truncate, so stepping back one month lands on day 1 of the previous
        // month.
        c.add(Calendar.MONTH, -1);
        end = (Calendar) c.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertAsked("MONTHLY " + c.getTimeInMillis() + " " + end.getTimeInMillis());

        click(tabs.getTabAt(2).view);
        // The yearly tab keeps the month the arrow reached. If that month is December of last
        // year, the request covers last year: 1 January to 31 December (day 365 or 366), both at
        // 00:00.
        truncate(c, Calendar.YEAR);
        end = (Calendar) c.clone();
        end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
        assertAsked("ANNUALLY " + c.getTimeInMillis() + " " + end.getTimeInMillis());
    }

    // ---------------------------------------------------------------------------------------------

    /** Waits for the server to receive the stacked-history request "TYPE from to". */
    private void assertAsked(String expected) throws InterruptedException {
        // waitFor signals a timeout with an AssertionError. Catching it and comparing once more
        // makes the failure show the expected request next to the last one seen.
        try {
            waitFor(() -> expected.equals(lastHistoryRequest()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, lastHistoryRequest());
        }
    }

    /** "TYPE from to" of the last stacked-history request the server received, or null. */
    private String lastHistoryRequest() {
        List<String> requests = server.requests();
        // Walks the log from the newest request back, so the first match is the latest.
        for (int i = requests.size() - 1; i >= 0; i--) {
            // For a request ending "GET history/stackedValues/MONTHLY/<url>/<from>/<to>", parts[2]
            // is MONTHLY and the last two parts are from and to. Reading them from the end keeps
            // any slashes inside the URL from shifting them.
            String[] parts = requests.get(i).split("/");
            if (requests.get(i).contains(" GET history/stackedValues/")) {
                return parts[2] + " " + parts[parts.length - 2] + " " + parts[parts.length - 1];
            }
        }
        // null when no stacked-history request has reached the server yet.
        return null;
    }

    /** Taps the drawer entry of the given type and lets its screen load. */
    private void openDrawer(MainActivity main, DrawerItem.ItemType type) throws InterruptedException {
        ListView list = main.findViewById(R.id.drawer_menu_list);
        DrawerAdapter adapter = (DrawerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only the first entry of the wanted type is clicked.
            if (adapter.getItem(i).getType() == type) {
                // A freshly built item view stands in for the row, so the click does not depend on
                // the drawer's rows being laid out.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        // Fails the test when the drawer has no entry of that type.
        throw new AssertionError("no drawer item " + type);
    }

    /** Opens the consumption list, taps the first unit (the air-to-water unit with four sensors) and starts its charts. */
    private ConsumptionGraphActivity openCharts() throws Exception {
        MainActivity main = logIn().get();
        openDrawer(main, DrawerItem.ItemType.typeConso);
        RecyclerView units = main.findViewById(R.id.rv_devices);
        waitFor(() -> units.getChildCount() > 0);
        click(units.getChildAt(0));
        Intent started = shadowOf(main).getNextStartedActivity();
        // The first unit's charts open for the main component, Seed.ATW + "#1", whose consumption
        // sensors are those in SENSORS.
        assertEquals(Seed.ATW + "#1", started.getStringExtra(ConsumptionGraphActivity.DEVICE));
        ConsumptionGraphActivity charts = Robolectric.buildActivity(ConsumptionGraphActivity.class, started).setup().get();
        settle();
        return charts;
    }

    /** Lets layout passes and animations run. */
    private static void frames() {
        // Advances the paused main looper's clock by one second, running every task that falls
        // due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The up event follows the down 50 ms later at the same point, so the chart reads them as
        // one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap queued on the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bar of a set that is n periods before the last. */
    private static BarEntry bar(BarDataSet set, int n) {
        // n = 0 is the last entry and n = 2 the third from last. An n beyond the set's size throws
        // IndexOutOfBoundsException.
        return set.getValues().get(set.getValues().size() - 1 - n);
    }

    /** The sum of the bars of every set n periods before the last. */
    private static float barsAt(BarChart chart, int n) {
        float sum = 0;
        // Adds the n-th-from-last bar of each set currently in the chart, so hidden sensors do not
        // count.
        for (BarDataSet set : chart.getBarData().getDataSets()) sum += bar(set, n).getY();
        return sum;
    }

    /** The number shown in a total block (a consumption row). */
    private static float value(View block) {
        // Throws NumberFormatException if the shown text is not a plain number.
        return Float.parseFloat(((TextView) block.findViewById(R.id.tv_consumption_value)).getText().toString());
    }

    private static void assertMonth(View selector, int monthsFromNow) {
        // The full month name in the default locale, compared ignoring case, so a capitalised
        // title still matches.
        String expected = new SimpleDateFormat("MMMM", Locale.getDefault()).format(startOf(Calendar.MONTH, monthsFromNow));
        assertTrue(expected.equalsIgnoreCase(((TextView) selector.findViewById(R.id.tv_title_period)).getText().toString()));
    }

    private static void truncate(Calendar c, int field) {
        // Any field clears the time of day. MONTH also moves to day 1, and YEAR moves to day 1 of
        // January.
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        if (field == Calendar.MONTH || field == Calendar.YEAR) c.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.YEAR) c.set(Calendar.MONTH, Calendar.JANUARY);
    }

    /** The start of the month or year that is n months or years from now. */
    private static long startOf(int field, int n) {
        Calendar c = Calendar.getInstance();
        // Truncates first, then steps. On 20 March, startOf(MONTH, -1) goes 1 March 00:00, then 1
        // February 00:00.
        truncate(c, field);
        c.add(field, n);
        return c.getTimeInMillis();
    }

    /** What the server's meter records of one sensor say it used in [from, to). */
    private float consumption(String url, long from, long to) {
        NavigableMap<Long, String> records = server.history(Seed.USER, url, Seed.CONSUMPTION_STATE);
        // Records map times to cumulative readings. lowerEntry is strict, so a reading taken
        // exactly at from counts in this range, and one exactly at to counts in the next.
        Map.Entry<Long, String> before = records.lowerEntry(from);
        Map.Entry<Long, String> last = records.lowerEntry(to);
        if (last == null) return 0;
        // With readings 100, 130 and 175, where only 100 comes before from and 130 before to,
        // usage is 130 − 100 = 30. With nothing before from the whole reading counts, and with
        // nothing before to the result is 0.
        return Float.parseFloat(last.getValue()) - (before == null ? 0 : Float.parseFloat(before.getValue()));
    }

    private float serverTotal(long from, long to) {
        float sum = 0;
        // Adds the usage of every sensor in SENSORS, whatever the chart currently shows.
        for (String url : SENSORS) sum += consumption(url, from, to);
        return sum;
    }
}
