/*
 * Binds the activity_main layout, whose root is a DrawerLayout, into references for the drawer,
 * its menu list and panel, a loading panel, a fragment container, a toolbar, a parent container
 * and a local-mode switch. Both inflate methods end in bind. bind casts the root once, then finds
 * seven children by ID in order, throwing a NullPointerException naming the first one missing.
 * Because the drawer is the root itself, rootView and drawerLayout refer to one object.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * The same object as rootView. bind fills both fields from the root, so neither is looked up
     * by ID.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final ListView drawerMenuList;

    @NonNull
    public final LinearLayout leftDrawer;

    @NonNull
    public final LinearLayout llIsLoading;

    @NonNull
    public final LinearLayout mainContainerFragments;

    @NonNull
    public final Toolbar mainToolbar;

    @NonNull
    public final RelativeLayout parentContainer;

    @NonNull
    public final SwitchCompat swLocalMode;

    private ActivityMainBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout, @NonNull ListView drawerMenuList,
            @NonNull LinearLayout leftDrawer, @NonNull LinearLayout llIsLoading,
            @NonNull LinearLayout mainContainerFragments, @NonNull Toolbar mainToolbar,
            @NonNull RelativeLayout parentContainer, @NonNull SwitchCompat swLocalMode) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.drawerMenuList = drawerMenuList;
        this.leftDrawer = leftDrawer;
        this.llIsLoading = llIsLoading;
        this.mainContainerFragments = mainContainerFragments;
        this.mainToolbar = mainToolbar;
        this.parentContainer = parentContainer;
        this.swLocalMode = swLocalMode;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes root the inflated DrawerLayout rather than the parent. A given parent still
        // supplies the layout params.
        @NonNull View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The ID of the lookup in progress. Because the cast below involves no lookup, id is first
        // set for drawer_menu_list.
        int id;
        missingId: {
            // Taken from the root by cast rather than looked up, so it needs no ID check. It runs
            // before any lookup, so a root that is not a DrawerLayout fails with a
            // ClassCastException before any child is checked.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // From here each of the seven children is looked up in order, and the first missing
            // one ends the block.
            id = R.id.drawer_menu_list;
            ListView drawerMenuList = ViewBindings.findChildViewById(rootView, id);
            if (drawerMenuList == null) {
                break missingId;
            }

            id = R.id.left_drawer;
            LinearLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
            if (leftDrawer == null) {
                break missingId;
            }

            id = R.id.ll_is_loading;
            LinearLayout llIsLoading = ViewBindings.findChildViewById(rootView, id);
            if (llIsLoading == null) {
                break missingId;
            }

            id = R.id.main_container_fragments;
            LinearLayout mainContainerFragments = ViewBindings.findChildViewById(rootView, id);
            if (mainContainerFragments == null) {
                break missingId;
            }

            id = R.id.main_toolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            id = R.id.parent_container;
            RelativeLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
            if (parentContainer == null) {
                break missingId;
            }

            id = R.id.sw_local_mode;
            SwitchCompat swLocalMode = ViewBindings.findChildViewById(rootView, id);
            if (swLocalMode == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed. The root is cast again and passed
            // twice, once as rootView and once as drawerLayout.
            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, drawerMenuList,
                    leftDrawer, llIsLoading, mainContainerFragments, mainToolbar, parentContainer,
                    swLocalMode);
        }
        // Entered only through a break. For a missing sw_local_mode, the message ends with a name
        // of the form package:id/sw_local_mode.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
