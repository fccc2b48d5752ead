/*
 * Runs sign-in and a two-step account registration in one activity by swapping fragments in
 * main_container. Callers collect the new account's data through the setters (name, location,
 * login and password, box address) and read it back through the getters; createUser then sends it
 * to AccountManager. This state survives recreation through onSaveInstanceState and is read back
 * at the end of onCreate. A background image in a horizontal scroll view slides further right for
 * each back stack entry. Once location permission is requested with REQUEST_LOCATION, the
 * permission and settings callbacks keep prompting until permission is granted and GPS is on.
 */
package com.elbelio.HiKumo.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.fragments.LoginFragment;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep1;
import com.elbelio.HiKumo.fragments.RegisterFragmentStep2;
import com.elbelio.HiKumo.helper.CountryInformationHelper;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.manager.AccountManager;
import com.drarefen.epos.manager.CountryInformationManager;
import com.drarefen.epos.models.Account;
import com.drarefen.epos.models.EndUser;
import com.drarefen.epos.models.UserLocation;

import java.util.Locale;

/**
 * Listens to back stack changes so the background scroll follows the registration depth.
 */
public class LoginActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {
    // CONS
    //----------------------------------------------------------------------------------------------------------------------------
    public static final String EXTRA_AUTO_LOGIN = "extra_auto_login";
    /**
     * Intent extra key whose value becomes box_addr when the activity opens at step 2.
     */
    public static String EXTRA_PIN = "extra_pin";
    /**
     * Intent extra key that selects the starting screen in onCreate.
     */
    public static String EXTRA_STEP = "extra_step";
    /**
     * Background scroll per back stack entry, in dp; onBackStackChanged multiplies it by the
     * screen density.
     */
    private static final float NB_PIXEL_MOVE = 100.0f;
    /**
     * Request code that tells the permission callback apart from other permission requests.
     */
    private static final int REQUEST_LOCATION = 17;
    /**
     * Request code for the return from the location settings screen, handled in onActivityResult.
     */
    private static final int REQUEST_ENABLE = 18;

    // ATTR
    //----------------------------------------------------------------------------------------------------------------------------
    private HorizontalScrollView m_hsv_background_scroll_view = null;
    private View m_img_background = null;
    /**
     * Set through setForcePopBackstack and consumed once in the next onStart.
     */
    private boolean force_pop_backstack = false;
    /**
     * Box address passed to account creation; it comes from EXTRA_PIN, setBoxAddr or restored
     * state.
     */
    private String box_addr = null;
    private String password = null;
    private EndUser end_user = new EndUser();
    private UserLocation location = new UserLocation();

    // CTOR
    //----------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        m_hsv_background_scroll_view = (HorizontalScrollView) findViewById(R.id.hsv_background_scroll_view);
        m_img_background = findViewById(R.id.img_background);

        // EXTRA_STEP picks the entry point. 1 and 2 open a registration step directly, and any
        // other value, including a missing extra (-1), shows the login screen. Only the default
        // branch creates end_user, location and password, which the setters below dereference.
        // A recreated activity adds no fragment: the fragment manager restores them.
        switch(getIntent().getIntExtra(EXTRA_STEP, -1)) {
            case 1:
                if (savedInstanceState == null) addFragmentToBackStack(new RegisterFragmentStep1());
                break;
            case 2:
                box_addr = getIntent().getStringExtra(EXTRA_PIN);
                if (savedInstanceState == null) addFragmentToBackStack(new RegisterFragmentStep2());
                break;
            default:
                box_addr = new String();
                password = new String();
                end_user = new EndUser();
                location = new UserLocation();

                Bundle args = new Bundle();
                // Auto-login defaults to true, so it is turned off only when the caller passes
                // false, as MainActivity does on logout.
                if(getIntent() != null) {
                    args.putBoolean(EXTRA_AUTO_LOGIN, getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, true));
                } else {
                    args.putBoolean(EXTRA_AUTO_LOGIN, true);
                }

                LoginFragment mLoginFragment = new LoginFragment();
                mLoginFragment.setArguments(args);
                // The login fragment replaces the container without a back stack entry, so it is
                // the root and the background stays at scroll 0.
                if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mLoginFragment).commit();

                // Keeps the first two letters of the configured language, lowercased; for example
                // "fr" stays "fr".
                String language = getResources().getConfiguration().locale.getLanguage().substring(0, 2).toLowerCase(Locale.getDefault());

                if (language.equals("nb") || language.equals("nn")) {
                    language = "no"; // forcer la norvegien a no
                }

                // This copy keeps every field and changes only the locale.
                end_user = end_user.copy(
                        end_user.getUserId(),
                        end_user.getTitle(),
                        end_user.getFirstName(),
                        end_user.getLastName(),
                        end_user.getEmail(),
                        end_user.getPhoneNumber(),
                        end_user.getMobilePhone(),
                        language,
                        end_user.getTemplateName(),
                        end_user.getOid(),
                        end_user.getEmailValidated(),
                        end_user.getAllowUseOfEmailForCommercialPurpose());
                // Consuming every touch stops the user from scrolling the background by hand, so
                // only onBackStackChanged moves it.
                m_hsv_background_scroll_view.setOnTouchListener((v, event) -> true);
                // Only this branch registers the listener, so registration screens opened directly
                // at step 1 or 2 do not move the background.
                getSupportFragmentManager().addOnBackStackChangedListener(this);

                EPOSAgent.clearManagers();
                // Clears the agent's managers and then initializes country information, in that
                // order, before any login.
                CountryInformationManager.getInstance().initialize();
                break;
        }
        // What the user entered before the activity was recreated comes back.
        if (savedInstanceState != null) {
            // Restored values overwrite what the switch above assigned; the keys must match those
            // written in onSaveInstanceState.
            box_addr = savedInstanceState.getString("box_addr");
            password = savedInstanceState.getString("password");
            end_user = (EndUser) savedInstanceState.getSerializable("end_user");
            location = (UserLocation) savedInstanceState.getSerializable("location");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pops entries one at a time with immediate execution until none are left; for example,
        // two entries give two pops and the root fragment shows again. The flag is then reset, so
        // the reset happens only once per request.
        if(force_pop_backstack) {
            int nb_backstack = getSupportFragmentManager().getBackStackEntryCount();
            for(int i = nb_backstack; i > 0; i--) {
                getSupportFragmentManager().popBackStackImmediate();
            }
            force_pop_backstack = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // re-adjust image size
        Drawable d = m_img_background.getBackground();
        // Example: a 2000×1000 drawable gives a ratio of 2.0; with a scroll view 800 px high, the
        // image becomes 1600 px wide, so its height fills the view and its width scrolls.
        float image_ratio = ((float) d.getIntrinsicWidth()) / ((float) d.getIntrinsicHeight());
        int new_width = (int)(((float)m_hsv_background_scroll_view.getHeight()) * image_ratio);
        // The width is recomputed on every focus change, both gaining and losing focus; the height
        // follows the parent.
        LinearLayout.LayoutParams my_params = new LinearLayout.LayoutParams(new_width, ViewGroup.LayoutParams.MATCH_PARENT);
        m_img_background.setLayoutParams(my_params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here is read back at the end of onCreate; EndUser and UserLocation are stored
        // as Serializable.
        outState.putString("box_addr", box_addr);
        outState.putString("password", password);
        outState.putSerializable("end_user", end_user);
        outState.putSerializable("location", location);
    }

    // SETTERS
    //----------------------------------------------------------------------------------------------------------------------------
    public void setUserName(String firstName, String lastName) {
        // Sets the title to 1 whatever it was before, and keeps every field except the names.
        end_user = end_user.copy(
                end_user.getUserId(),
                1,
                firstName,
                lastName,
                end_user.getEmail(),
                end_user.getPhoneNumber(),
                end_user.getMobilePhone(),
                end_user.getLocale(),
                end_user.getTemplateName(),
                end_user.getOid(),
                end_user.getEmailValidated(),
                end_user.getAllowUseOfEmailForCommercialPurpose());
    }

    public void setUserLocation(String address, String zipCode, String city, String country, String timeZone) {
        // Changes the location object in place, so a reference taken earlier from getLocation sees
        // these values.
        location.setAddress(address);
        location.setTimeZone(timeZone);
        location.setPostalCode(zipCode);
        location.setCity(city);
        location.setCountry(country);
    }

    public void setUserLogin(String login, String pass) {
        // The login is stored as both the user id and the email.
        end_user = end_user.copy(
                login,
                end_user.getTitle(),
                end_user.getFirstName(),
                end_user.getLastName(),
                login,
                end_user.getPhoneNumber(),
                end_user.getMobilePhone(),
                end_user.getLocale(),

                end_user.getTemplateName(),
                end_user.getOid(), end_user.getEmailValidated(),
                end_user.getAllowUseOfEmailForCommercialPurpose());
        // The password is kept apart from EndUser; createUser sends it, and it is saved with the
        // instance state.
        password = pass;
    }

    // GETTERS
    //----------------------------------------------------------------------------------------------------------------------------
    public EndUser getEndUser() {
        // Setters replace end_user with new copies, so a reference returned earlier does not see
        // later changes.
        return end_user;
    }

    public UserLocation getLocation() {
        return location;
    }

    public String getPassword() {
        return password;
    }

    // ACTIONS
    //----------------------------------------------------------------------------------------------------------------------------
    public void createUser() {
        // Uses whatever the setters and onCreate stored, so the setters must be called before
        // this.
        String countryId;
        // Every new account starts with the email marked as not validated.
        end_user = end_user.copy(
                end_user.getUserId(),
                end_user.getTitle(),
                end_user.getFirstName(),
                end_user.getLastName(),
                end_user.getEmail(),
                end_user.getPhoneNumber(),
                end_user.getMobilePhone(),
                end_user.getLocale(),
                end_user.getTemplateName(),
                end_user.getOid(),
                false,  // email not validated yet
                end_user.getAllowUseOfEmailForCommercialPurpose());

        // The location holds a country name, which is converted to the application's country id
        // before sending.
        countryId = CountryInformationHelper.countryNameToApplicationId(this, location.getCountry());
        // Always creates a main account with the FullAccess template.
        AccountManager.getInstance().startCreateMainAccount(end_user, password, box_addr, location, countryId, "Hi-Kumo", Account.AccountTemplate.FullAccess);
    }

    public void addFragmentToBackStack(Fragment new_fragment) {
        // A null fragment is ignored.
        if(new_fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
            ft.replace(R.id.main_container, new_fragment);
            // The back stack entry lets Back undo the step, and its count drives the background
            // scroll in onBackStackChanged.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void setBoxAddr(String address) {
        box_addr = address;
    }

    /**
     * Takes effect at the next onStart, not right away.
     */
    public void setForcePopBackstack(boolean force_pop_backstack) {
        this.force_pop_backstack = force_pop_backstack;
    }

    @Override
    public void onBackStackChanged() {
        int nb_backstack;
        nb_backstack = getSupportFragmentManager().getBackStackEntryCount();
        // Example: with 2 entries and density 2.0, the view scrolls to 2 × 100 × 2.0 = 400 px.
        m_hsv_background_scroll_view.smoothScrollTo((int)(((float)nb_backstack) * NB_PIXEL_MOVE * getResources().getDisplayMetrics().density), 0);
    }

    private boolean checkIfLocationEnabled() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with only network location turned on
        // counts as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {

            boolean granted = true;
            // A single denied result fails the whole request; an empty result array leaves granted
            // true and goes on to the GPS check.
            for(int result : grantResults) {
                if(result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                }
            }
            if (!granted) {
                Snackbar snack = Snackbar.make(m_img_background, R.string.error_permission_location, Snackbar.LENGTH_INDEFINITE);
                // The snackbar stays until tapped, and tapping asks again for both coarse and fine
                // location.
                snack.setAction(R.string.ok, (v) -> {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            }, REQUEST_LOCATION);
                    snack.dismiss();
                });
                snack.show();
            } else if (!checkIfLocationEnabled()) {
                // ask for location services
                showActivateLocation();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the location settings, the dialog shows again while GPS is still
        // off.
        if(requestCode == REQUEST_ENABLE) {
            // check for location services
            if (!checkIfLocationEnabled()) {
                showActivateLocation();
            }
        }
    }

    private void showActivateLocation() {
        AlertDialog.Builder alert_builder = new AlertDialog.Builder(this);
        alert_builder.setMessage(R.string.description_activate_location)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_ENABLE);
                    }
                });
        AlertDialog alert = alert_builder.create();
        alert.show();
    }
}
