/*
 * Gives typed access to the seven child views of the swimming pool tile layout. It looks up the
 * same ids, in the same order, as the DHW binding, but reads a different layout and casts to a
 * different root class. Both inflate overloads pass the built layout to bind, which checks each
 * child and then constructs the binding. bind is the only route to the private constructor, so no
 * field of a binding is null. A missing child raises a NullPointerException naming its id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.tiles.HitachiSwimmingPoolTileView;

public final class DeviceTileViewHitachiSwimmingPoolBinding implements ViewBinding {
    /**
     * Holds the root, already cast to the tile view class by bind, and is returned by getRoot.
     */
    @NonNull
    private final HitachiSwimmingPoolTileView rootView;

    /**
     * The public view fields are final and are each set to the view found under the root by the
     * matching R.id.
     */
    @NonNull
    public final ImageView imgBackTemperature;

    @NonNull
    public final ImageView imgError;

    @NonNull
    public final ProgressBar pbDeviceIsExecuting;

    @NonNull
    public final SwitchCompat swOnOff;

    @NonNull
    public final TextView tvCurrentTemperature;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvTemperature;

    /**
     * Only bind calls this, after every lookup has succeeded. The two ImageViews and three
     * TextViews must arrive in parameter order, because a swap would compile unnoticed.
     */
    private DeviceTileViewHitachiSwimmingPoolBinding(
            @NonNull HitachiSwimmingPoolTileView rootView,
            @NonNull ImageView imgBackTemperature, @NonNull ImageView imgError,
            @NonNull ProgressBar pbDeviceIsExecuting, @NonNull SwitchCompat swOnOff,
            @NonNull TextView tvCurrentTemperature, @NonNull TextView tvDeviceName,
            @NonNull TextView tvTemperature) {
        this.rootView = rootView;
        this.imgBackTemperature = imgBackTemperature;
        this.imgError = imgError;
        this.pbDeviceIsExecuting = pbDeviceIsExecuting;
        this.swOnOff = swOnOff;
        this.tvCurrentTemperature = tvCurrentTemperature;
        this.tvDeviceName = tvDeviceName;
        this.tvTemperature = tvTemperature;
    }

    /**
     * The narrower return type lets callers use the tile view's own members without a cast.
     */
    @Override
    @NonNull
    public HitachiSwimmingPoolTileView getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so the root element's layout_ attributes are ignored until the
     * caller gives the view layout params.
     */
    @NonNull
    public static DeviceTileViewHitachiSwimmingPoolBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, if any, only supplies layout params while inflating. Attaching happens afterwards
     * through addView, which requires a non-null parent when attachToParent is true.
     */
    @NonNull
    public static DeviceTileViewHitachiSwimmingPoolBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_tile_view_hitachi_swimming_pool, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a failed lookup leaves the view already inside parent.
        return bind(root);
    }

    /**
     * The cast of rootView runs only after all seven lookups, so a root of the wrong class throws
     * ClassCastException only when every child is present.
     */
    @NonNull
    public static DeviceTileViewHitachiSwimmingPoolBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the id of the first missing view.
        int id;
        // A break from this labelled block skips the return and reaches the code that reports id.
        missingId: {
            id = R.id.img_back_temperature;
            ImageView imgBackTemperature = ViewBindings.findChildViewById(rootView, id);
            if (imgBackTemperature == null) {
                break missingId;
            }

            id = R.id.img_error;
            ImageView imgError = ViewBindings.findChildViewById(rootView, id);
            if (imgError == null) {
                break missingId;
            }

            id = R.id.pb_device_is_executing;
            ProgressBar pbDeviceIsExecuting = ViewBindings.findChildViewById(rootView, id);
            if (pbDeviceIsExecuting == null) {
                break missingId;
            }

            // If the switch is missing, the first three lookups pass, id becomes sw_on_off's id,
            // and the three TextView lookups after it are skipped.
            id = R.id.sw_on_off;
            SwitchCompat swOnOff = ViewBindings.findChildViewById(rootView, id);
            if (swOnOff == null) {
                break missingId;
            }

            id = R.id.tv_current_temperature;
            TextView tvCurrentTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentTemperature == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tv_temperature;
            TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvTemperature == null) {
                break missingId;
            }

            return new DeviceTileViewHitachiSwimmingPoolBinding((HitachiSwimmingPoolTileView) rootView,
                    imgBackTemperature, imgError, pbDeviceIsExecuting, swOnOff,
                    tvCurrentTemperature, tvDeviceName, tvTemperature);
        }
        // Converts the failed id into its package:type/entry name, so the message ends in
        // id/sw_on_off in the example above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
