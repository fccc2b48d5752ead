/*
 * Gives the discovery screen's layout typed view fields. The inflate methods build the view tree
 * from the layout resource and pass its root to bind. bind finds the device list, loading
 * container, toolbar and progress bar by id, and throws if any of them is absent. Each field is
 * final and set once, so callers read the views directly after bind returns.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityOvpDiscoverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView listDiscoveredDevices;

    @NonNull
    public final LinearLayout llProgressLoading;

    @NonNull
    public final Toolbar mainToolbar;

    @NonNull
    public final ProgressBar pbModbusDiscover;

    /**
     * Private, so every instance comes from bind after all four lookups have returned non-null
     * views.
     */
    private ActivityOvpDiscoverBinding(@NonNull LinearLayout rootView,
            @NonNull ListView listDiscoveredDevices, @NonNull LinearLayout llProgressLoading,
            @NonNull Toolbar mainToolbar, @NonNull ProgressBar pbModbusDiscover) {
        this.rootView = rootView;
        this.listDiscoveredDevices = listDiscoveredDevices;
        this.llProgressLoading = llProgressLoading;
        this.mainToolbar = mainToolbar;
        this.pbModbusDiscover = pbModbusDiscover;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOvpDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets attachToRoot false, so it returns the layout's own root, while a non-null
     * parent still supplies layout parameters. Attaching is then done by addView, so
     * attachToParent true needs a non-null parent.
     */
    @NonNull
    public static ActivityOvpDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ovp_discover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order and stop at the first absent view, so only that id is reported
     * even if later ones are also missing.
     */
    @NonNull
    public static ActivityOvpDiscoverBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.list_discovered_devices;
            ListView listDiscoveredDevices = ViewBindings.findChildViewById(rootView, id);
            if (listDiscoveredDevices == null) {
                break missingId;
            }

            id = R.id.ll_progress_loading;
            LinearLayout llProgressLoading = ViewBindings.findChildViewById(rootView, id);
            if (llProgressLoading == null) {
                break missingId;
            }

            id = R.id.main_toolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            id = R.id.pb_modbus_discover;
            ProgressBar pbModbusDiscover = ViewBindings.findChildViewById(rootView, id);
            if (pbModbusDiscover == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other root type makes this cast throw
            // ClassCastException.
            return new ActivityOvpDiscoverBinding((LinearLayout) rootView, listDiscoveredDevices,
                    llProgressLoading, mainToolbar, pbModbusDiscover);
        }
        // For example, with the list present but ll_progress_loading absent, id still holds
        // R.id.ll_progress_loading, and the resource name in the message ends in
        // id/ll_progress_loading.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
