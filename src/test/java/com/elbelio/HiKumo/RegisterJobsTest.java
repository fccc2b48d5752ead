/*
 * Drives the sign-up flow of the login screen by typing into the current fragment's views and
 * tapping its next button. It then checks the toasts, dialogs, accounts and requests that the test
 * server records. Every lookup goes through screen(), which first idles the main looper, so a
 * tap's fragment change has taken effect before the next view is found. The step helpers build on
 * each other in order: toStep1 launches and opens the form, toStep3 adds the PIN and names, and
 * toStep4 the address. The controller and login fields are shared by every helper and are set
 * first by toStep1.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.drarefen.epos.manager.CountryInformationManager.EPCountry;
import com.elbelio.HiKumo.activities.LoginActivity;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep1;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep3;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep4;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep5;
import com.elbelio.HiKumo.helper.CountryInformationHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.Seed;

/** Registration from the login screen: steps 0 to 4 create the account, step 5 confirms it. */
public class RegisterJobsTest extends AppTestBase {

    /**
     * The server's account and validation code are both looked up by this email.
     */
    private static final String EMAIL = "new@example.com";
    /**
     * toStep3 splits it on its two dashes into the three PIN fields, and the calendar request is
     * expected to name it as the gateway.
     */
    private static final String PIN = "0812-3456-7890";

    /**
     * Kept so that a test can recreate the activity; set by toStep1.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Every view lookup goes through this activity, so it must be replaced after a recreate, when
     * the old instance no longer holds the fragments.
     */
    private LoginActivity login;

    @Test
    public void newAccountConfirmedWithTheServersCodeLogsIn() throws Exception {
        // Stops on step 4 with a French address whose zip, 75001, passes, unlike the four-digit
        // 7500 in the zip test.
        toStep4(PIN, EPCountry.EPCountryFrance, "75001");
        submitStep4(EMAIL);
        waitFor(() -> screen() instanceof RegisterFragmentStep5);
        assertEquals(login.getString(R.string.register_create_account_succeed), ShadowToast.getTextOfLatestToast());
        // The account already exists here but stays locked until the confirmation code is entered
        // on step 5.
        assertTrue(server.account(EMAIL).locked);
        assertEquals("Alex", server.account(EMAIL).firstName);

        // an empty code, then a wrong one, before the right one: each tap initializes the managers again
        click(view(R.id.btn_next_step));
        assertEquals(login.getString(R.string.register_error_fill_fields), ShadowToast.getTextOfLatestToast());
        // Picks a code that is sure to differ from the server's: if the server's code is 000000
        // the test types 111111, otherwise it types 000000.
        type(R.id.et_token, "000000".equals(server.validationCode(EMAIL)) ? "111111" : "000000");
        click(view(R.id.btn_next_step));
        String wrong = login.getString(R.string.register_wrong_confirmation_code);
        waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.account(EMAIL).locked);
        // After the refusal the next button is still shown, so a corrected code can be sent.
        assertEquals(View.VISIBLE, view(R.id.btn_next_step).getVisibility());

        type(R.id.et_token, server.validationCode(EMAIL));
        click(view(R.id.btn_next_step));
        // MainActivity is started asynchronously; peek leaves the intent in place for the get on
        // the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.account(EMAIL).locked);
        // before the login, only requests that need no session: a refused one would end the login's listening
        List<String> requests = server.requests();
        // lastIndexOf finds the final login and subList excludes it, so only the requests before
        // it are checked; with no login the index is -1 and subList throws.
        for (String request : requests.subList(0, requests.lastIndexOf("prod-europe POST login"))) {
            assertTrue(request, request.matches("prod-europe POST (login|enduser/.*)"));
        }
        // After the login, the calendar function is set on the gateway whose id is the PIN entered
        // on step 1.
        waitFor(() -> server.requests().contains("prod-europe PUT setup/gateways/" + PIN + "/functions/CALENDAR"));
    }

    @Test
    public void recreatingTheScreenKeepsTheStepAndWhatWasEntered() throws Exception {
        toStep3(PIN);
        // recreate returns the same controller over a new activity, so login is reassigned; the
        // step and the names typed on step 2 must survive, as the first-name check at the end
        // confirms.
        login = (LoginActivity) controller.recreate().get();
        assertTrue(screen() instanceof RegisterFragmentStep3);
        fillStep3(EPCountry.EPCountryFrance, "75001");
        submitStep4(EMAIL);
        waitFor(() -> screen() instanceof RegisterFragmentStep5);
        assertEquals("Alex", server.account(EMAIL).firstName);
    }

    @Test
    public void pinOutsideItsPatternStopsStepOne() throws Exception {
        toStep1();
        // A three-digit middle part draws the incomplete-form toast and leaves step 1 on screen.
        typePin("0812", "345", "7890");
        assertEquals(login.getString(R.string.register_error_fill_fields), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof RegisterFragmentStep1);

        // Every part has full length but the first part differs, and a dialog rather than a toast
        // reports the wrong interface type.
        typePin("0912", "3456", "7890");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.register_wrong_pin_interface_type), shadowOf(dialog).getMessage().toString());
        assertTrue(screen() instanceof RegisterFragmentStep1);
    }

    @Test
    public void zipCodeOutsideTheCountrysPatternStopsStepThree() throws Exception {
        toStep3(PIN);
        // Four digits are refused for France with the zip-code toast, and the screen stays on step
        // 3.
        fillStep3(EPCountry.EPCountryFrance, "7500");
        assertEquals(login.getString(R.string.register_error_zip_code), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof RegisterFragmentStep3);
    }

    @Test
    public void anEmailAlreadyInUseStopsStepFour() throws Exception {
        toStep4(PIN, EPCountry.EPCountryFrance, "75001");
        // The seeded user's email already has an account, so the creation fails.
        submitStep4(Seed.USER);
        String failed = login.getString(R.string.register_create_account_failed);
        // startsWith is used because the toast can carry more text after the failure message;
        // String.valueOf turns a missing toast into "null" instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed));
        assertTrue(screen() instanceof RegisterFragmentStep4);
        assertEquals(View.VISIBLE, view(R.id.btn_next_step).getVisibility());
    }

    @Test
    public void stepFourOpensTheTermsAndThePrivacyNoticeOfTheCountrysRegion() throws Exception {
        // A Singapore address with a six-digit zip selects the region whose documents the two
        // links open.
        toStep4(PIN, EPCountry.EPCountrySingapore, "018956");
        click(view(R.id.tv_legend_terms_of_use));
        AccountJobsTest.assertPdf(login, "EN_TERMS_OF_USE.pdf");
        click(view(R.id.tv_legend_gdpr));
        AccountJobsTest.assertPdf(login, "gdpr_sea_oc.pdf");
    }

    // region steps

    private void toStep1() throws Exception {
        // launch comes from AppTestBase, and the controller is kept for recreate.
        controller = launch();
        login = (LoginActivity) controller.get();
        // The sign-up link belongs to the activity's own layout; the tap on the box choice goes
        // through whichever fragment is shown after it.
        click(login.findViewById(R.id.tv_login_sign_up));
        click(view(R.id.vg_hi_box));
    }

    private void toStep3(String pin) throws Exception {
        toStep1();
        // Expects exactly two dashes; with fewer, parts[2] throws ArrayIndexOutOfBoundsException.
        String[] parts = pin.split("-");
        typePin(parts[0], parts[1], parts[2]);
        // typePin has already tapped next, so these fields belong to the following fragment.
        type(R.id.et_first_name, "Alex");
        type(R.id.et_last_name, "Durand");
        click(view(R.id.btn_next_step));
    }

    private void toStep4(String pin, EPCountry country, String zip) throws Exception {
        toStep3(pin);
        fillStep3(country, zip);
        assertTrue(screen() instanceof RegisterFragmentStep4);
    }

    private void typePin(String part1, String part2, String part3) {
        type(R.id.et_pin_part_1, part1);
        type(R.id.et_pin_part_2, part2);
        type(R.id.et_pin_part_3, part3);
        // A single tap on next after all three parts, so the PIN is judged as a whole.
        click(view(R.id.btn_next_step));
    }

    private void fillStep3(EPCountry country, String zip) {
        type(R.id.et_address, "2 rue Neuve");
        type(R.id.et_zip_code, zip);
        type(R.id.et_city, "Lyon");
        Spinner countries = view(R.id.sp_country);
        // Rows are compared with the localized country name; if none matches, the selection stays
        // as it was, and if several match, the last one wins.
        String name = CountryInformationHelper.countryToString(login, country);
        for (int i = 0; i < countries.getCount(); i++) {
            if (name.equals(countries.getItemAtPosition(i))) countries.setSelection(i);
        }
        click(view(R.id.btn_next_step));
    }

    private void submitStep4(String email) {
        type(R.id.et_email, email);
        type(R.id.et_password, "Secret12!");
        type(R.id.et_password_repeat, "Secret12!");
        ((CheckBox) view(R.id.cb_terms_of_use)).setChecked(true);
        ((CheckBox) view(R.id.cb_gdpr)).setChecked(true);
        click(view(R.id.btn_next_step));
    }

    // endregion

    private Fragment screen() {
        // Runs pending main-thread work, such as the fragment transaction from the last tap,
        // before asking which fragment fills the container.
        ShadowLooper.idleMainLooper();
        return login.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private <T extends View> T view(int id) {
        // requireView throws instead of returning null when the current fragment has no view.
        return screen().requireView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }
}
