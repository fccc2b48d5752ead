/*
 * These job tests drive the app through its screens against the seeded cloud server: the login
 * screen's password reset, region, server tier and installation guides, then the account and help
 * screens reached from the main screen's drawer. Several checks confirm an effect on the server
 * side, through its request log or its stored account. The region and server tier tests restart
 * the app in between, so the choice has to survive the reset of static state. assertPdf checks the
 * next activity launched and then builds that viewer to confirm it opened the asset.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.model.DrawerItem;
import com.elbelio.HiKumo.model.EnvironmentLocation;
import com.elbelio.HiKumo.model.EnvironmentServer;
import com.rajat.pdfviewer.PdfViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.cloud.Seed;

/** The account's jobs: the login screen's settings and documents, then the account and help screens. */
public class AccountJobsTest extends AppTestBase {

    // region login screen

    @Test
    public void resetPasswordSendsTheRequestAndShowsItsToast() throws Exception {
        Activity login = launch().get();
        // Tapping the forgotten-password link opens a dialog that asks for the email.
        click(login.findViewById(R.id.tv_forgotten_password));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_email_user)).setText(Seed.USER);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        String sent = login.getString(R.string.forgot_password_confirmation_sent);
        // The toast appears only once the server has answered, so the test waits for it instead of
        // checking right away.
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds a password for the account that differs from the seeded one.
        assertNotEquals(Seed.PASSWORD, server.account(Seed.USER).password);
    }

    @Test
    public void regionPersistsAcrossARestartAndPicksTheServer() throws Exception {
        // The controller is kept so that restart can tear down this same screen.
        ActivityController<? extends Activity> controller = launch();
        click(controller.get().findViewById(R.id.tv_current_environment));
        // The item is picked by the enum ordinal, which relies on the dialog listing its items in
        // EnvironmentLocation order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(EnvironmentLocation.asia.ordinal());
        // restart resets the app's static state to Europe, so Asia can only come back from stored
        // data.
        restart(controller);

        Activity login = launch().get();
        assertEquals(login.getString(R.string.environment_asia),
                ((TextView) login.findViewById(R.id.tv_current_environment)).getText().toString());
        logIn();
        // The server's request log identifies the target by region path, method and endpoint.
        assertTrue(server.requests().contains("prod-asia POST login"));
    }

    @Test
    public void serverTierFromTheTwoFingerGesturePersistsAcrossARestart() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        View logo = controller.get().findViewById(R.id.img_hitachi_logo);
        // Two fingers are placed at 5% and 95% of the logo's width.
        logo.dispatchTouchEvent(twoFingers(logo.getWidth() * 0.05f, logo.getWidth() * 0.95f));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(EnvironmentServer.dev.ordinal());
        restart(controller);

        logIn();
        // The tier changes to dev while the region stays at its Europe default.
        assertTrue(server.requests().contains("dev-europe POST login"));
    }

    @Test
    public void installationGuideFollowsTheRegionChosen() throws Exception {
        Activity login = launch().get();
        click(login.findViewById(R.id.tv_help));
        // Item 1 opens the SEA guide; the second tap then shows that item 0 switches back to the
        // EU guide.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertPdf(login, "WHLRR_installation_guide_SEA.pdf");

        click(login.findViewById(R.id.tv_help));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertPdf(login, "WHLRR_installation_guide_EU_EN.pdf");
    }

    // endregion

    // region account screen

    @Test
    public void accountScreenShowsTheUserTheAddressAndTheVersion() throws Exception {
        // logIn returns the main screen once the login has completed.
        MainActivity main = logIn().get();
        LoginJobsTest.openDrawerItem(main, DrawerItem.ItemType.typeAccount);
        assertEquals("Alex", text(main, R.id.tv_user_first_name));
        assertEquals("Martin", text(main, R.id.tv_user_last_name));
        assertEquals(Seed.USER, text(main, R.id.tv_user_email));
        // The address is shown as street, city, postcode and country on separate lines.
        assertEquals("1 rue de Rivoli\nParis\n75001\nFrance", text(main, R.id.tv_user_address));
        // The expected text is the app name, a " : " separator and "1.0#1".
        assertEquals(main.getString(R.string.app_name) + " : 1.0#1", text(main, R.id.tv_user_app_version));
    }

    @Test
    public void termsOfUseAndPrivacyNoticeOpenTheirPdfs() throws Exception {
        MainActivity main = logIn().get();
        LoginJobsTest.openDrawerItem(main, DrawerItem.ItemType.typeAccount);
        click(main.findViewById(R.id.tv_terms_of_use));
        assertPdf(main, "EN_TERMS_OF_USE.pdf");
        click(main.findViewById(R.id.tv_privacy_notice));
        assertPdf(main, "gdpr_en.pdf");
    }

    @Test
    public void deletingTheAccountReturnsToTheLoginScreen() throws Exception {
        MainActivity main = logIn().get();
        LoginJobsTest.openDrawerItem(main, DrawerItem.ItemType.typeAccount);
        click(main.findViewById(R.id.tv_delete_account));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The screen finishes only after the server has handled the deletion, so the test waits
        // for that.
        waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means that a missing extra fails this check, so the login screen has
        // to be told explicitly not to log in by itself.
        assertFalse(next.getBooleanExtra(LoginActivity.EXTRA_AUTO_LOGIN, true));
        assertEquals(main.getString(R.string.delete_account_confirmation_sent), ShadowToast.getTextOfLatestToast());
        // The account no longer exists on the server.
        assertNull(server.account(Seed.USER));
    }

    // endregion

    // region help screen

    @Test
    public void helpScreenOpensTheInstallationGuide() throws Exception {
        MainActivity main = logIn().get();
        LoginJobsTest.openDrawerItem(main, DrawerItem.ItemType.typeHelp);
        // This advances the looper clock by 100 ms so work the help screen posts with a short
        // delay runs; the guide then opens without a tap, and the button opens it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertPdf(main, "WHLRR_installation_guide_EU_EN.pdf");
        click(main.findViewById(R.id.btn_display_help));
        assertPdf(main, "WHLRR_installation_guide_EU_EN.pdf");
    }

    // endregion

    /**
     * The next activity started is the PDF viewer, on an asset that is there; the viewer is created and resumed,
     * shows the title it was given and has opened the asset (copied to its cache; Robolectric draws no page).
     */
    static void assertPdf(Activity from, String asset) throws Exception {
        // getNextStartedActivity consumes the intent, so each call to assertPdf checks the next
        // launch.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(asset, started.getStringExtra("pdf_file_url"));
        // A default of false means that a missing flag fails the check.
        assertTrue(started.getBooleanExtra("from_assests", false));
        // setup() creates, starts and resumes the viewer from the same intent.
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, started).setup().get();
        assertEquals(Lifecycle.State.RESUMED, viewer.getLifecycle().getCurrentState());
        assertEquals(started.getStringExtra("pdf_file_title"), text(viewer, com.rajat.pdfviewer.R.id.tvAppBarTitle));
        // The asset exists in the viewer's cache directory with a non-zero length.
        assertTrue(new File(viewer.getCacheDir(), asset).length() > 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Two fingers down on a view, at these x positions. */
    private static MotionEvent twoFingers(float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 0;
        properties[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        // The action is a second finger going down: ACTION_POINTER_DOWN (5) combined with pointer
        // index 1 shifted by 8, which gives 261.
        int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The arguments are down and event time 0, two pointers, xPrecision and yPrecision of 1,
        // and every other field 0, so both y positions stay at 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
