/*
 * Hosts the main screens. A navigation drawer whose selected item replaces the fragment in
 * main_container_fragments, a toolbar carrying a custom view, a local-mode switch that asks for
 * confirmation, and a loading overlay. The drawer adapter's selected position is the saved state:
 * onSaveInstanceState stores it, and a recreated activity rebuilds that item's fragment, while a
 * first launch opens HomeFragment. While started, the activity receives gateway tokens and passes
 * each one to the HTTPS manager and to each gateway the manager lists. With an empty back stack,
 * leaving takes two Back presses within 2 seconds, and leaving also clears the application's
 * managers.
 */
package com.elbelio.HiKumo.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elbelio.HiKumo.ApplicationClass;
import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.adapter.DrawerAdapter;
import com.elbelio.HiKumo.fragments.HomeFragment;
import com.elbelio.HiKumo.managers.LocalModeManager;
import com.elbelio.HiKumo.model.DrawerItem;
import com.elbelio.HiKumo.net.HTTPSRequestManager;
import com.elbelio.HiKumo.views.HitachiActionBarCustomView;
import com.drarefen.epos.listeners.GatewayManagerTokenListener;
import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * Page principale contenant les fragments de l'application
 */
public class MainActivity extends HitachiActivity implements GatewayManagerTokenListener {
    // CONS
    //----------------------------------------------------------------------------------------------------------------------------
    private static final int SHOW_ACTION_BAR = 0xDEADBEEF;

    // ATTR
    //----------------------------------------------------------------------------------------------------------------------------
    private Toast mToast;
    private HitachiActionBarCustomView m_custom_action_bar_view = null;
    /**
     * True when the next Back press on an empty back stack only shows a warning; it stays false
     * for 2 seconds after a warning, and a press during that time exits.
     */
    private boolean notifyBeforeLiving = true;
    /**
     * Handler on the looper of the thread that builds the activity; it runs the 2-second reset of
     * notifyBeforeLiving.
     */
    private Handler mHandler = new Handler();
    private DrawerLayout m_drawer_layout = null;
    private ListView m_drawer_list = null;
    private SwitchCompat m_sw_local_mode = null;
    private DrawerAdapter m_drawer_adapter = null;
    private ActionBarDrawerToggle m_drawer_toggle = null;
    private LinearLayout m_ll_is_loading = null;
    private Toolbar toolbar = null;
    /**
     * Last fragment passed to switchFragment; addFragmentToBackStack does not change it.
     */
    private Fragment current_fragment = null;

    // CTOR
    //----------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // HANDLE DRAWER LAYOUT
        m_drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        m_drawer_list = (ListView) findViewById(R.id.drawer_menu_list);
        m_sw_local_mode = (SwitchCompat) findViewById(R.id.sw_local_mode);
        m_ll_is_loading = findViewById(R.id.ll_is_loading);

        // MENU POSSIBLE ITEMS [label, IconID, type, <enabled>]
        List<DrawerItem> menu_items = new ArrayList<>();
        // List order matters: an item's position is the index saved in onSaveInstanceState and
        // used to restore it, so moving or inserting items changes which screen a saved index
        // reopens.
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_home), R.drawable.menu_icon_home, DrawerItem.ItemType.typeHome, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_weekly_timer), R.drawable.menu_icon_wt, DrawerItem.ItemType.typeWeeklyTimer, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.conso), R.drawable.menu_icon_home, DrawerItem.ItemType.typeConso, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_sensors), R.drawable.menu_icon_home, DrawerItem.ItemType.typeSensor, false));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_holiday_mode), R.drawable.menu_icon_holiday, DrawerItem.ItemType.typeHoliday, true));
        // Separators take positions in the list like any other item.
        menu_items.add(new DrawerItem(""                                          , 0, DrawerItem.ItemType.typeSeparator, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_add_devices), R.drawable.menu_icon_add_device, DrawerItem.ItemType.typeDevicesManagement, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_error_codes), R.drawable.menu_icon_error, DrawerItem.ItemType.typeErrorCodes, false));
        menu_items.add(new DrawerItem(""                                          , 0, DrawerItem.ItemType.typeSeparator, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_account), R.drawable.menu_icon_account, DrawerItem.ItemType.typeAccount, false));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_help), R.drawable.menu_icon_help, DrawerItem.ItemType.typeHelp, true));
        menu_items.add(new DrawerItem(getResources().getString(R.string.main_menu_logout), R.drawable.menu_icon_logout, DrawerItem.ItemType.typeLogout, true));

        // The switch is set before its listener is attached, so reflecting the current mode here
        // opens no confirmation dialog.
        if(LocalModeManager.getInstance().isLocal()) {
            m_sw_local_mode.setChecked(true);
        }
        m_drawer_adapter = new DrawerAdapter(this, menu_items);
        m_drawer_list.setAdapter(m_drawer_adapter);
        m_drawer_list.setOnItemClickListener(list_click_listenner);
        m_sw_local_mode.setOnCheckedChangeListener(switch_local_mode_changes);

        // SET THE ACTION BAR
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
        m_drawer_toggle = new ActionBarDrawerToggle(this, m_drawer_layout, R.string.menu_acceuil, R.string.menu_acceuil) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // creates call to onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // creates call to onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }
        };
        // Posting delays syncState until the queued layout work has run, so the toggle icon
        // matches the drawer's open or closed state.
        m_drawer_layout.post(new Runnable() {
            @Override
            public void run() {
                m_drawer_toggle.syncState();
            }
        });
        m_drawer_layout.addDrawerListener(m_drawer_toggle);

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The view is inflated without attaching it, because setCustomView attaches it to the
        // action bar.
        m_custom_action_bar_view = (HitachiActionBarCustomView)mInflater.inflate(R.layout.action_bar_custom, (RelativeLayout)findViewById(R.id.parent_container), false);
        mActionBar.setCustomView(m_custom_action_bar_view, params);

        // HANDLE THE CASE OF THE APPLICATION BEING KILLED TO DO A RESTART OF HIS STATE
        if(savedInstanceState != null) { // will be null the 1st time
            // getInt returns 0 when the key is missing, which is the home item; a new fragment for
            // that position replaces whatever the container holds.
            switchToPosition(m_drawer_adapter.getItem(savedInstanceState.getInt("current_fragment")));
            m_drawer_adapter.setSelectedItem(savedInstanceState.getInt("current_fragment"));
        } else {
            Bundle bundle = new Bundle();
            HomeFragment fragment = new HomeFragment();
            // Only a first launch passes this flag; a recreated activity builds its fragment
            // through the drawer item instead.
            bundle.putBoolean("extra_create_rule", true);
            fragment.setArguments(bundle);
            switchFragment(fragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tokens are handled only between onStart and onStop, matching the unregister call.
        GatewayManager.getInstance().registerTokenListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GatewayManager.getInstance().unregisterTokenListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button, opening or closing the drawer.
        if (m_drawer_toggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the fragment id
        outState.putInt("current_fragment", m_drawer_adapter.getSelectedItem());
    }

    // ACTIONS
    //----------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Back stack entries are popped first; the exit flow runs only when none remain.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else {
            if (notifyBeforeLiving) {
                mToast = Toast.makeText(this, R.string.click_again_to_quit, Toast.LENGTH_LONG);
                mToast.show();
                notifyBeforeLiving = false;
                // After 2000 ms the warning is removed and the flag resets, so the second press
                // must come within that time.
                mHandler.postDelayed(() -> {
                    notifyBeforeLiving = true;
                    mToast.cancel();
                }, 2000);
            } else {
                // The warning toast is removed before finishing, so it does not stay on screen
                // after the activity closes.
                mToast.cancel();
                finish();
                // Dispose user info
                ApplicationClass.Companion.clearManagers();
            }
        }
    }

    @Override
    public void onTokenReceived(String token) {
        // The gateway list is read once; gateways added later do not get this token.
        List<Gateway> gateways = GatewayManager.getInstance().getGateways();
        // set token for Server communication
        HTTPSRequestManager.getInstance().setToken(token);

        // set token for all gateways
        for(Gateway gateway : gateways ) {
            GatewayManager.getInstance().setLocalToken(gateway.getGateWayId(), token);
        }
    }

    // USER INTERFACE ACTIONS
    //----------------------------------------------------------------------------------------------------------------------------
    public void showActionBar() {
        // The toolbar appears only after the animation duration. A hideActionBar call before then
        // removes the pending message, so the toolbar stays hidden.
        m_handler_show.sendEmptyMessageDelayed(SHOW_ACTION_BAR, getResources().getInteger(R.integer.nb_ms_animation_duration));
    }

    public void hideActionBar() {
        m_handler_show.removeMessages(SHOW_ACTION_BAR);
        // INVISIBLE keeps the toolbar's space in the layout, so the content does not shift.
        toolbar.setVisibility(View.INVISIBLE);
    }

    private void switchToPosition(DrawerItem mDrawerItem)
    {
        // When the item gives no fragment, the current screen stays as it is.
        Fragment fragment = mDrawerItem.createFragment();

        if (fragment != null) {
            this.switchFragment(fragment);
        }
    }

    /**
     * The new fragment replaces the current one without a back stack entry, so Back from a drawer
     * screen leads to the exit flow, not to the previous screen.
     */
    public void switchFragment(Fragment fragment) {
        if(fragment != null) {
            // Any loading overlay left by the previous screen is hidden.
            showLoader(false);
            current_fragment = fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.replace(R.id.main_container_fragments, fragment).commit();
        }
    }

    public void addFragmentToBackStack(Fragment new_fragment) {
        if(new_fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);
            // Order inside the transaction does not matter here: everything is applied together at
            // commit.
            ft.addToBackStack(null);
            ft.replace(R.id.main_container_fragments, new_fragment);
            ft.commit();
        }
    }

    // ACCESSORS
    //----------------------------------------------------------------------------------------------------------------------------
    public HitachiActionBarCustomView getCustomView() {
        return m_custom_action_bar_view;
    }

    // GUI EVENT HANDLING
    //----------------------------------------------------------------------------------------------------------------------------
    private Handler m_handler_show = new Handler(msg -> {
        if(msg.what == SHOW_ACTION_BAR) {
            toolbar.setVisibility(View.VISIBLE);
        }
        // Returning false lets the handler's own handleMessage run after this callback.
        return false;
    });

    // LISTENERS
    //----------------------------------------------------------------------------------------------------------------------------
    // Listener on list drawer positions
    private AdapterView.OnItemClickListener list_click_listenner = (parent, view, position, id) -> {
        // Tapping the item that is already selected only closes the drawer.
        if (position != m_drawer_adapter.getSelectedItem()) {
            if(m_drawer_adapter.getItem(position).getType() == DrawerItem.ItemType.typeLogout) {
                // Logout
                startActivity(new Intent(this, LoginActivity.class).putExtra(LoginActivity.EXTRA_AUTO_LOGIN, false));
                // The login screen is started with auto-login turned off, so the user is not
                // signed back in right away.
                finish();
                // Dispose user info
                ApplicationClass.Companion.clearManagers();
            } else {
                switchToPosition(m_drawer_adapter.getItem(position));
            }
        }
        // Selection is saved even on logout, and the list is redrawn to show it.
        m_drawer_adapter.setSelectedItem(position);
        m_drawer_adapter.notifyDataSetChanged();
        m_drawer_layout.closeDrawer(findViewById(R.id.left_drawer));
    };

    private CompoundButton.OnCheckedChangeListener switch_local_mode_changes = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every change made by the user opens a confirmation dialog; nothing is applied until
            // OK is pressed.
            int message = isChecked ? R.string.local_mode_enable_message : R.string.local_mode_disable_message;
            AlertDialog.Builder confirm_popup;
            confirm_popup = new AlertDialog.Builder(MainActivity.this);
            confirm_popup.setMessage(message);

            confirm_popup.setPositiveButton(R.string.ok, (dialog, which) -> {
                // Only OK changes the local mode, and turning it on also asks for a local token
                // for the current gateway.
                LocalModeManager.getInstance().setLocal(isChecked);
                if(isChecked) {
                    GatewayManager.getInstance().getGatewayLocalToken(GatewayManager.getInstance().getCurrentGateWay().getGateWayId());
                }
            });
            confirm_popup.setNegativeButton(R.string.cancel, (dialog, which) -> {
                // The listener is detached while the switch is set back, so the revert does not
                // open another dialog, and then it is attached again.
                m_sw_local_mode.setOnCheckedChangeListener(null);
                m_sw_local_mode.setChecked(!isChecked);
                m_sw_local_mode.setOnCheckedChangeListener(switch_local_mode_changes);
            });
            // Dismissing with Back or a tap outside reverts the switch just like Cancel.
            confirm_popup.setOnCancelListener(dialog -> {
                m_sw_local_mode.setOnCheckedChangeListener(null);
                m_sw_local_mode.setChecked(!isChecked);
                m_sw_local_mode.setOnCheckedChangeListener(switch_local_mode_changes);
            });
            confirm_popup.create().show();
        }
    };

    public void showLoader(boolean show) {
        // Posting to the UI thread lets background threads call this; on the UI thread it runs at
        // once.
        MainActivity.this.runOnUiThread(() -> {
            if (show) {
                m_ll_is_loading.setVisibility(View.VISIBLE);
            } else {
                // GONE frees the overlay's space, unlike INVISIBLE.
                m_ll_is_loading.setVisibility(View.GONE);
            }
        });

    }
}
