/*
 * Drives the Devices list, reached from the main screen's drawer, against the seeded account on
 * the test server: its row labels, a rename, and two kinds of delete. Each test logs in, opens the
 * list through openDevices, acts through a row's long-press menu and its dialogs, then waits for
 * the server's records and the list's rows to change. labels reads the label text of the rows
 * currently laid out. polled moves the main looper's clock on so the app's periodic event poll can
 * refresh those rows.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.model.DrawerItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.cloud.Seed;

/** The device-management screen (drawer "Devices"): its list, rename and delete. */
@Config(qualifiers = "w360dp-h1400dp")
public class DeviceManagementJobsTest extends AppTestBase {

    @Test
    public void devicesScreenListsTheInstalledUnits() throws Exception {
        ListView list = openDevices(logIn().get());
        List<String> labels = labels(list);
        // The whole label list is the failure message, so a wrong order shows every row at once.
        assertEquals(labels.toString(), "Living room", labels.get(0));
        assertEquals(labels.toString(), "Bedroom", labels.get(1));
    }

    @Test
    public void renameShowsTheNewName() throws Exception {
        ListView list = openDevices(logIn().get());
        // Position 1 is the Bedroom row, the unit OVP_HEAT_PUMP on the server. In the long-press
        // menu, item 0 leads to the rename dialog and item 1 to deletion, as this test and the
        // next use them.
        longPress(list, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_name_device)).setText("Guest room");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        // The server's record changes first. The row only follows after an event poll, so the
        // second condition moves the clock on each time it is checked.
        waitFor(() -> "Guest room".equals(server.device(Seed.USER, Seed.OVP_HEAT_PUMP).label));
        waitFor(() -> polled() && labels(list).contains("Guest room"));
    }

    @Test
    public void deleteRemovesTheUnitAndDetachesItsWifiAdapterOrRemovesAZonesWholeSystem() throws Exception {
        ListView list = openDevices(logIn().get());
        // Row 0 is Living room, the unit behind WIFI_GATEWAY. Deleting it takes away both the
        // gateway and its heat pump on the server.
        longPress(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> server.account(Seed.USER).gateway(Seed.WIFI_GATEWAY) == null);
        assertNull(server.device(Seed.USER, Seed.WIFI_HEAT_PUMP));
        waitFor(() -> !labels(list).contains("Living room"));

        // The position is looked up again because the first deletion shifted the rows.
        longPress(list, labels(list).indexOf("Ground floor"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting a zone asks for a second confirmation, whose message must be the app's
        // deletion-warning text.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.yukati_deletion_warning), shadowOf(warning).getMessage().toString());
        click(warning.getButton(AlertDialog.BUTTON_POSITIVE));
        // Every device whose URL starts with ATW_NO_SENSOR followed by "#" must go, that is, the
        // whole system. Zone 1 still being listed shows that only that system went.
        waitFor(() -> server.account(Seed.USER).devices.stream().noneMatch(d -> d.url.startsWith(Seed.ATW_NO_SENSOR + "#")));
        waitFor(() -> polled() && !labels(list).contains("Ground floor"));
        assertTrue(labels(list).contains("Zone 1"));
    }

    /** Lets the main looper's clock run to the next event poll (PollManager waits 2 s between polls). */
    static boolean polled() {
        // Returns true so it can be chained with && inside a waitFor condition, where each check
        // then moves the clock by 2 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return true;
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly instead of sending a touch, and passes the position as the
        // row id too. getChildAt only finds rows that are laid out, which the class's tall-screen
        // qualifier keeps true for every row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        // Runs what the long press posted, so getLatestAlertDialog then returns the menu.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the drawer's "Devices" entry and returns its list. */
    static ListView openDevices(MainActivity main) {
        ListView drawer = main.findViewById(R.id.drawer_menu_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // The loop does not stop at a match, so each Devices entry in the drawer gets clicked.
            if (((DrawerItem) drawer.getAdapter().getItem(i)).getType() == DrawerItem.ItemType.typeDevicesManagement) {
                drawer.performItemClick(null, i, i);
            }
        }
        // Lets the switch to the Devices screen run before the list is looked up. findViewById
        // gives null if the list is not in the layout.
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.list_devices);
    }

    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        // Reads child views only, not adapter items, so a row that is not laid out is left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_device_label)).getText().toString());
        }
        return labels;
    }
}
