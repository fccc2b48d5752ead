/*
 * Wraps the item_discovered_devices layout: a LinearLayout root and one required TextView,
 * tv_device_label. Either inflate overload ends in bind, so a returned instance always holds both
 * views. A layout without that TextView fails with an exception naming the id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ItemDiscoveredDevicesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceLabel;

    private ItemDiscoveredDevicesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvDeviceLabel) {
        this.rootView = rootView;
        this.tvDeviceLabel = tvDeviceLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiscoveredDevicesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to inflate and attaching manually lets the root take layout parameters
        // from parent before it is added. parent may be null only while attachToParent is false.
        View root = inflater.inflate(R.layout.item_discovered_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDiscoveredDevicesBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup so the code after the block can name it in the message.
        // Reaching the return means the label was found.
        missingId: {
            id = R.id.tv_device_label;
            TextView tvDeviceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceLabel == null) {
                break missingId;
            }

            return new ItemDiscoveredDevicesBinding((LinearLayout) rootView, tvDeviceLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
