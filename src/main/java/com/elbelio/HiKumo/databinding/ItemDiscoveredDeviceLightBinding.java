/*
 * Binds the item_discovered_device_light layout, a LinearLayout whose single required child is the
 * tv_device_label TextView. inflate creates the view tree and passes it to bind. bind checks for
 * that child and wraps both views in an instance whose fields never change.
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

public final class ItemDiscoveredDeviceLightBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceLabel;

    private ItemDiscoveredDeviceLightBinding(@NonNull LinearLayout rootView,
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
    public static ItemDiscoveredDeviceLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDiscoveredDeviceLightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, is used only for layout parameters during inflation. With
        // attachToParent true it must be non-null, since addView is then called on it.
        View root = inflater.inflate(R.layout.item_discovered_device_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDiscoveredDeviceLightBinding bind(@NonNull View rootView) {
        int id;
        // With one required child, the error path can only report tv_device_label. The cast below
        // throws ClassCastException if the root is not a LinearLayout.
        missingId: {
            id = R.id.tv_device_label;
            TextView tvDeviceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceLabel == null) {
                break missingId;
            }

            return new ItemDiscoveredDeviceLightBinding((LinearLayout) rootView, tvDeviceLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
