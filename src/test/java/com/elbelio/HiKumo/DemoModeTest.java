package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.requests.EPRequestManager;
import com.elbelio.HiKumo.activities.DeviceActivity;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.features.consumption.views.ConsumptionGraphActivity;
import com.elbelio.HiKumo.features.consumption.views.ConsumptionMonthlyFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Demo mode from the app's start: the login screen's demo button loads the demo assets and
 * opens the home screen; the app then runs on them with no server (none runs here, and the SDK
 * sends no request).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

    private static final String HEAT_PUMP = "ovp://1234-5678-9012/1";
    private static final String AIR_TO_WATER = "modbus://1234-5678-9012/2#1";

    /** Every request the SDK starts once the demo button is pressed. */
    private final List<String> requests = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // The screens' views leave the managers' listener lists, which outlive this test.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        GlobalContext.INSTANCE.stopKoin();
        // As a logout would: the SDK's managers and offline flag outlive the app in this process.
        EPOSAgent.clearManagers();
        ApplicationClass.Companion.setDemoMode(false);
    }

    @Test
    public void demoButtonOpensHomeWithTheDemoTiles() {
        MainActivity main = startDemo();

        ListAdapter tiles = ((ListView) main.findViewById(R.id.list_devices_views)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles.getCount(); i++) {
            labels.add(((Device) tiles.getItem(i)).getLabel());
        }
        // The device's language (en) has its own setup file; the other files fall back to fr_.
        assertEquals("[Living room, Upstairs, Hot water, Pool, Ground floor]", labels.toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_no_devices).getVisibility());
        assertEquals("[]", requests.toString());
    }

    @Test
    public void controlScreenSavesAStateOffline() {
        MainActivity main = startDemo();
        ListView tiles = main.findViewById(R.id.list_devices_views);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        Intent control = shadowOf(main).getNextStartedActivity();
        assertEquals(HEAT_PUMP, control.getStringExtra("device_url"));

        DeviceActivity screen = open(DeviceActivity.class, control);
        screen.findViewById(R.id.btn_mode_cool).performClick();
        screen.findViewById(R.id.btn_save_state).performClick();
        assertTrue(screen.isFinishing());

        Device heatPump = DeviceManager.getInstance().getDeviceByUrl(HEAT_PUMP);
        assertTrue(heatPump.isExecuting());
        assertEquals("heating", heatPump.getValueForDeviceStateName("ovp:ModeChangeState"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The execution completed without a server: the unit took the state the screen saved.
        assertFalse(heatPump.isExecuting());
        assertEquals("cooling", heatPump.getValueForDeviceStateName("ovp:ModeChangeState"));
        assertEquals("on", heatPump.getValueForDeviceStateName("ovp:MainOperationState"));
        assertEquals("[]", requests.toString());
    }

    @Test
    public void monthlyChartShowsTheOfflineHistory() {
        MainActivity main = startDemo();
        // Drawer item 2: the consumption units.
        ((ListView) main.findViewById(R.id.drawer_menu_list)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        RecyclerView units = main.findViewById(R.id.rv_devices);
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getItemCount() > 0);
        units.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        units.layout(0, 0, 480, 800);
        units.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent charts = shadowOf(main).getNextStartedActivity();
        assertEquals(AIR_TO_WATER, charts.getStringExtra("device"));

        ConsumptionGraphActivity graph = open(ConsumptionGraphActivity.class, charts);
        BarChart chart = monthlyChart(graph);
        waitFor(() -> chart.getData() != null);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // One bar set per consumption sensor of the unit (heating, hot water, pool), one bar per
        // day of the bundled history: the first reading, then the day-to-day differences.
        assertEquals(3, chart.getData().getDataSetCount());
        BarDataSet sensor = chart.getData().getDataSets().get(0);
        assertEquals(61, sensor.getEntryCount());
        assertEquals(9200f, sensor.getValues().get(0).getY(), 0f);
        assertEquals(8700f, sensor.getValues().get(1).getY(), 0f);
        assertEquals("[]", requests.toString());
    }

    /**
     * Starts the app by its launcher intent. The login screen first tries the automatic login (no
     * credentials are stored and no server runs, so it fails); then the demo button.
     */
    private MainActivity startDemo() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = open(LoginActivity.class, launcher);
        View connect = login.findViewById(R.id.btn_connect);
        waitFor(() -> connect.getVisibility() == View.VISIBLE);

        EPRequestManager.getInstance().registerListener(new EPRequestManager.EPRequestManagerListener() {
            @Override
            public void onRequestStarted(int requestId, String path) {
                requests.add(path);
            }

            @Override
            public void onRequestComplete(int requestId, byte[] content, String path, Map<String, String> headers) {
            }

            @Override
            public void onRequestError(EposError.Network error) {
            }
        });
        login.findViewById(R.id.btn_start_demo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ApplicationClass.Companion.isInDemoMode());
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        return open(MainActivity.class, home);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static BarChart monthlyChart(Activity activity) {
        for (Fragment fragment : ((ConsumptionGraphActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConsumptionMonthlyFragment) {
                return fragment.requireView().findViewById(R.id.chart);
            }
        }
        throw new AssertionError("no monthly page");
    }

    /** Runs the main looper until the condition holds (background work may feed it). */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
