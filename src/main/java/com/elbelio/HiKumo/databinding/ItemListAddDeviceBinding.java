/*
 * Binds the item_list_add_device row: a LinearLayout root holding a device icon ImageView and a
 * label TextView. inflate creates the view tree from the layout and hands it to bind. bind
 * resolves both children by id before building the instance. If either is missing, construction
 * fails with an exception naming it.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ItemListAddDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgIconDevice;

    @NonNull
    public final TextView tvDeviceLabel;

    private ItemListAddDeviceBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgIconDevice, @NonNull TextView tvDeviceLabel) {
        this.rootView = rootView;
        this.imgIconDevice = imgIconDevice;
        this.tvDeviceLabel = tvDeviceLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView gives the root the parent's layout
        // parameters. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_list_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListAddDeviceBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked before the label, so when both are absent the message names
        // img_icon_device. id is reassigned before each lookup to track which one failed.
        missingId: {
            id = R.id.img_icon_device;
            ImageView imgIconDevice = ViewBindings.findChildViewById(rootView, id);
            if (imgIconDevice == null) {
                break missingId;
            }

            id = R.id.tv_device_label;
            TextView tvDeviceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceLabel == null) {
                break missingId;
            }

            // This throws ClassCastException if the root is not a LinearLayout.
            return new ItemListAddDeviceBinding((LinearLayout) rootView, imgIconDevice,
                    tvDeviceLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
