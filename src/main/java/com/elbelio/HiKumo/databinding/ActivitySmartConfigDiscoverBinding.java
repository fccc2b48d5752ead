/*
 * Wraps the smart config discovery screen's layout in typed fields for a device list, a
 * discovering container, the toolbar, a progress bar and a congratulations text. inflate builds
 * the view tree and passes its root to bind, which resolves the five children by id in a fixed
 * order and throws on the first missing one.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivitySmartConfigDiscoverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * list_discovered_devices and main_toolbar are the same R.id constants that
     * ActivityOvpDiscoverBinding uses. Each bind searches only its own root, so the shared ids do
     * not collide.
     */
    @NonNull
    public final ListView listDiscoveredDevices;

    @NonNull
    public final LinearLayout llDiscovering;

    @NonNull
    public final Toolbar mainToolbar;

    @NonNull
    public final ProgressBar pbSmartconfig;

    @NonNull
    public final TextView tvPairingCongrats;

    /**
     * Private, so instances exist only after bind has found all five children.
     */
    private ActivitySmartConfigDiscoverBinding(@NonNull LinearLayout rootView,
            @NonNull ListView listDiscoveredDevices, @NonNull LinearLayout llDiscovering,
            @NonNull Toolbar mainToolbar, @NonNull ProgressBar pbSmartconfig,
            @NonNull TextView tvPairingCongrats) {
        this.rootView = rootView;
        this.listDiscoveredDevices = listDiscoveredDevices;
        this.llDiscovering = llDiscovering;
        this.mainToolbar = mainToolbar;
        this.pbSmartconfig = pbSmartconfig;
        this.tvPairingCongrats = tvPairingCongrats;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySmartConfigDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySmartConfigDiscoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root is returned. addView attaches it afterwards
        // when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_smart_config_discover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout for the final cast. A child whose class does not match its
     * field throws ClassCastException on assignment rather than being reported as missing.
     */
    @NonNull
    public static ActivitySmartConfigDiscoverBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block and is reported by its resource name.
        int id;
        missingId: {
            id = R.id.list_discovered_devices;
            ListView listDiscoveredDevices = ViewBindings.findChildViewById(rootView, id);
            if (listDiscoveredDevices == null) {
                break missingId;
            }

            id = R.id.ll_discovering;
            LinearLayout llDiscovering = ViewBindings.findChildViewById(rootView, id);
            if (llDiscovering == null) {
                break missingId;
            }

            id = R.id.main_toolbar;
            Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
            if (mainToolbar == null) {
                break missingId;
            }

            id = R.id.pb_smartconfig;
            ProgressBar pbSmartconfig = ViewBindings.findChildViewById(rootView, id);
            if (pbSmartconfig == null) {
                break missingId;
            }

            id = R.id.tv_pairing_congrats;
            TextView tvPairingCongrats = ViewBindings.findChildViewById(rootView, id);
            if (tvPairingCongrats == null) {
                break missingId;
            }

            return new ActivitySmartConfigDiscoverBinding((LinearLayout) rootView,
                    listDiscoveredDevices, llDiscovering, mainToolbar, pbSmartconfig,
                    tvPairingCongrats);
        }
        // For example, with the list, container and toolbar found but pb_smartconfig absent, id
        // holds R.id.pb_smartconfig and the message ends in id/pb_smartconfig.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
