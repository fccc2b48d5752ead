/*
 * Checks the main screen's home page against the seeded account: the unit tiles and their tints,
 * the weather box, the go-green switch, a tile's on/off switch, and tapping a tile. It also checks
 * how tiles react to unavailable, faulty or changed units. Tests set server states before or after
 * home() opens the screen, then find tiles by label through tile and read them with text. Where
 * the screen only learns of a change from the periodic event fetch, they wait with waitPolling.
 * state and goGreenPreference read the server's records for the seeded user, and dialogMessage
 * reads the latest dialog and closes it.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbelio.HiKumo.activities.DeviceActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.drarefen.epos.manager.WeatherManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.Seed;

/** Home: the device tiles, the weather, go green, a tile's switch, and opening a device's screen. */
@Config(qualifiers = "w360dp-h1400dp")
public class HomeJobsTest extends AppTestBase {

    @Test
    public void tilesListTheSetupsUnits() throws Exception {
        // Both states are set before home() opens, so the first fetch already has Bedroom cooling
        // at 26.
        server.setState(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:ModeChangeState", "cooling");
        server.setState(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState", "26");
        MainActivity main = home().get();
        List<String> labels = new ArrayList<>();
        ListView list = main.findViewById(R.id.list_devices_views);
        for (int i = 0; i < list.getChildCount(); i++) labels.add(text(list.getChildAt(i), R.id.tv_device_name));
        // Seven tiles in this order. The class's tall-screen qualifier keeps them all laid out as
        // children of the list.
        assertEquals(Arrays.asList("Living room", "Bedroom", "Zone 1", "Zone 2", "Hot water", "Swimming pool", "Ground floor"), labels);
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_no_devices).getVisibility());
        // Each disc is tinted by its own unit: the cooling Bedroom's is not the heating Living room's.
        assertNotEquals(disc(main, "Living room").getColorFilter(), disc(main, "Bedroom").getColorFilter());
    }

    @Test
    public void weatherAtThePhonesPlaceShows() throws Exception {
        // Runs before the home screen opens, so the weather manager is built on this test's
        // Application.
        forgetWeatherManager();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A last-known GPS fix at 35.68, 139.65 is what the app can read as the phone's place.
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.65);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, tokyo);

        MainActivity main = home().get();
        // Awaited rather than read once, because the weather arrives after the screen has opened.
        waitFor(() -> "24°C".equals(text(main.findViewById(android.R.id.content), R.id.tv_temp_weather)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_weather).getVisibility());
    }

    @Test
    public void withoutThePhonesPlaceOrTheSetupsCityHomeStaysUpWithoutWeather() throws Exception {
        forgetWeatherManager();
        // The account's city is removed. This test sets no phone location, so the app has no place
        // to ask the weather for.
        server.account(Seed.USER).location.remove("city");
        MainActivity main = home().get();
        settle();
        assertFalse(main.isFinishing());
        // All 7 tiles still show, so the missing weather does not hold back the device list.
        assertEquals(7, ((ListView) main.findViewById(R.id.list_devices_views)).getChildCount());
        // The weather text stays empty rather than showing a placeholder.
        assertEquals("", text(main.findViewById(android.R.id.content), R.id.tv_temp_weather));
    }

    @Test
    public void goGreenLowersEveryUnitsSetPointAndBack() throws Exception {
        MainActivity main = home().get();
        // Go green acts on each kind of unit in its own way. The OVP pump goes from 22 to 21 and
        // ATW#2 from 21 to 20, as the switch-back below confirms, while the no-sensor zone changes
        // mode from comfort to eco instead of taking a set point.
        click(main.findViewById(R.id.sw_eco_normal));
        waitFor(() -> "21".equals(state(Seed.WIFI_HEAT_PUMP, "hlrrwifi:TemperatureChangeState")));
        assertEquals("21", state(Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState"));
        assertEquals("20", state(Seed.ATW + "#2", "modbus:TargetTemperatureState"));
        assertEquals("20", state(Seed.ATW + "#3", "modbus:TargetTemperatureState"));
        assertEquals("eco", state(Seed.ATW_NO_SENSOR + "#1", "modbus:SpaceModeState"));
        // The choice is also stored on the account as the preference pref.gogreen, read back here
        // as the text "true".
        assertEquals("true", goGreenPreference());
        // Bedroom's tile shows 21°C only once a poll brings the new state back.
        waitPolling(() -> "21°C".equals(text(tile(main, "Bedroom"), R.id.tv_temperature)));

        // A second click undoes each change and stores the preference as "false".
        click(main.findViewById(R.id.sw_eco_normal));
        waitFor(() -> "22".equals(state(Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState")));
        assertEquals("21", state(Seed.ATW + "#2", "modbus:TargetTemperatureState"));
        assertEquals("comfort", state(Seed.ATW_NO_SENSOR + "#1", "modbus:SpaceModeState"));
        assertEquals("false", goGreenPreference());
    }

    @Test
    public void aTilesSwitchTurnsItsUnitOff() throws Exception {
        MainActivity main = home().get();
        // Bedroom is OVP_HEAT_PUMP, so switching it off is seen as ovp:MainOperationState "off".
        click(tile(main, "Bedroom").findViewById(R.id.sw_on_off_switch));
        waitFor(() -> "off".equals(state(Seed.OVP_HEAT_PUMP, "ovp:MainOperationState")));
        // The mode icon is checked by the resource its drawable was created from, which must
        // become the "off" picture.
        waitPolling(() -> shadowOf(((ImageView) tile(main, "Bedroom").findViewById(R.id.img_cooling_heating)).getDrawable())
                .getCreatedFromResId() == R.drawable.pac_selectmode_off);
    }

    @Test
    public void tappingATileOpensItsUnitsScreen() throws Exception {
        MainActivity main = home().get();
        tapTile(main, "Bedroom");
        // Robolectric records started activities without running them, so the recorded intent is
        // replayed into a new DeviceActivity.
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The device screen shows the unit's name in upper case.
        assertEquals("BEDROOM", text(screen.findViewById(R.id.device_container), R.id.tv_device_name));
    }

    // Rules the jobs rest on

    @Test
    public void unavailableOrFaultyUnitsAnswerATapWithAMessage() throws Exception {
        // With the box gateway down, its units Bedroom and Zone 1 are unavailable. The diagnostic
        // code set on the Wi-Fi pump makes Living room count as faulty.
        server.setGatewayAlive(Seed.USER, Seed.BOX_GATEWAY, false);
        server.setState(Seed.USER, Seed.WIFI_HEAT_PUMP, "hlrrwifi:DiagnosticCodeState", "0031");
        MainActivity main = home().get();
        // An unavailable tile is drawn at half opacity.
        assertEquals(0.5f, tile(main, "Bedroom").getAlpha(), 0);

        tapTile(main, "Bedroom");
        // Each tap shows a message instead of opening a screen. dialogMessage closes each dialog,
        // so the next read sees the newer one.
        assertEquals(main.getString(R.string.error_device_unavailable), dialogMessage());
        tapTile(main, "Zone 1");
        assertEquals(main.getString(R.string.error_device_unavailable), dialogMessage());
        tapTile(main, "Living room");
        assertEquals(main.getString(R.string.dialogbox_device_defect_alert), dialogMessage());
        // None of the three taps started the device screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        server.setGatewayAlive(Seed.USER, Seed.BOX_GATEWAY, true);
        // After the gateway comes back, full opacity returns with a poll, and a tap then opens
        // DeviceActivity.
        waitPolling(() -> tile(main, "Bedroom").getAlpha() == 1f);
        tapTile(main, "Bedroom");
        assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the fault clears, the tile shows its switch and readings again.
        server.setState(Seed.USER, Seed.WIFI_HEAT_PUMP, "hlrrwifi:DiagnosticCodeState", "0000");
        // The error icon going away shows that a poll has carried the cleared code.
        waitPolling(() -> tile(main, "Living room").findViewById(R.id.img_error).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tile(main, "Living room").findViewById(R.id.sw_on_off_switch).getVisibility());
        assertEquals(View.VISIBLE, tile(main, "Living room").findViewById(R.id.tv_current_temperature).getVisibility());
    }

    @Test
    public void everyKindOfTileSwitchTurnsItsUnitOff() throws Exception {
        MainActivity main = home().get();
        // These four kinds of tile use sw_on_off, not the heat pumps' sw_on_off_switch.
        for (String label : Arrays.asList("Zone 1", "Ground floor", "Hot water", "Swimming pool")) {
            click(tile(main, label).findViewById(R.id.sw_on_off));
        }
        // Swimming pool is clicked last, so its state is the one awaited, and the other three are
        // then read once. Pool and zone status use "stop", while circuit and hot-water control use
        // "off".
        waitFor(() -> "stop".equals(state(Seed.ATW + "#5", "modbus:StatusSwimmingPoolState")));
        assertEquals("off", state(Seed.ATW + "#2", "modbus:StatusCircuitState"));
        assertEquals("stop", state(Seed.ATW_NO_SENSOR + "#1", "modbus:Zone1StatusState"));
        assertEquals("off", state(Seed.ATW + "#4", "modbus:ControlDHWState"));
    }

    @Test
    public void tilesFollowTheStatesTheServerReports() throws Exception {
        MainActivity main = home().get();
        // Set after the screen opened, so only a poll brings them in. Both tiles must update
        // within the same wait.
        server.setState(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:TemperatureChangeState", "26");
        server.setState(Seed.USER, Seed.ATW + "#4", "modbus:ControlDHWTemperatureState", "55");
        waitPolling(() -> "26°C".equals(text(tile(main, "Bedroom"), R.id.tv_temperature))
                && "55°C".equals(text(tile(main, "Hot water"), R.id.tv_temperature)));
    }

    @Test
    public void goGreenIsOffLimitsWhileEveryUnitIsOff() throws Exception {
        MainActivity main = home().get();
        // The five units that go green changes are all turned off, each through its own state. Hot
        // water and Swimming pool are left as they were.
        server.setState(Seed.USER, Seed.WIFI_HEAT_PUMP, "hlrrwifi:MainOperationState", "off");
        server.setState(Seed.USER, Seed.OVP_HEAT_PUMP, "ovp:MainOperationState", "off");
        server.setState(Seed.USER, Seed.ATW + "#2", "modbus:StatusCircuitState", "off");
        server.setState(Seed.USER, Seed.ATW + "#3", "modbus:StatusCircuitState", "off");
        server.setState(Seed.USER, Seed.ATW_NO_SENSOR + "#1", "modbus:Zone1StatusState", "stop");
        waitPolling(() -> !main.findViewById(R.id.sw_eco_normal).isEnabled());

        // One of those units running again is enough to enable the switch.
        server.setState(Seed.USER, Seed.ATW_NO_SENSOR + "#1", "modbus:Zone1StatusState", "run");
        waitPolling(() -> main.findViewById(R.id.sw_eco_normal).isEnabled());
    }

    /**
     * The weather manager is a process-wide singleton holding the first Application it was given; each test
     * here has an Application of its own, so it starts from none.
     */
    private static void forgetWeatherManager() throws Exception {
        // Reflection on the private static field sInstance. It throws NoSuchFieldException if the
        // field is not there.
        Field instance = WeatherManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Drawable disc(MainActivity main, String label) {
        // The disc behind the temperature, whose colour filter carries the unit's tint.
        return ((ImageView) tile(main, label).findViewById(R.id.img_back_temperature)).getDrawable();
    }

    private String state(String deviceUrl, String state) {
        return server.state(Seed.USER, deviceUrl, state);
    }

    private String goGreenPreference() {
        // Preferences are a list of name/value maps. The first one named pref.gogreen wins, and
        // its value is turned into text, so a Boolean reads "true". The result is null if there is
        // none.
        for (Map<String, Object> preference : server.account(Seed.USER).preferences) {
            if ("pref.gogreen".equals(preference.get("name"))) return String.valueOf(preference.get("value"));
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, which is then closed. */
    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of the platform's dialog layout.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Closing the dialog here lets the next tap's dialog be the latest one.
        dialog.dismiss();
        return message;
    }
}
