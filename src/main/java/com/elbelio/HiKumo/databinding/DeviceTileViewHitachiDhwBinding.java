/*
 * Gives typed access to the seven child views of the DHW tile layout. The inflate overloads build
 * that layout and pass its root to bind. bind finds each child under the root in a fixed order,
 * casts the root to the tile view class and builds the binding through the private constructor.
 * Only bind creates instances, so a binding never holds a null view. The first missing child
 * instead produces a NullPointerException naming its resource id.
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
import com.elbelio.HiKumo.devices.views.tiles.HitachiDHWTileView;

public final class DeviceTileViewHitachiDhwBinding implements ViewBinding {
    /**
     * Set once by the constructor to the cast root and exposed through getRoot.
     */
    @NonNull
    private final HitachiDHWTileView rootView;

    /**
     * Each public field is the view bind found by the matching R.id, fixed for the life of the
     * binding.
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
     * Private, so every instance comes from bind with all seven views already checked. Argument
     * order must match the parameters, since the two ImageViews and the three TextViews share
     * types.
     */
    private DeviceTileViewHitachiDhwBinding(@NonNull HitachiDHWTileView rootView,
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
     * Returns the root as the tile view class, so callers need no cast to reach its own methods.
     */
    @Override
    @NonNull
    public HitachiDHWTileView getRoot() {
        return rootView;
    }

    /**
     * Same as passing a null parent and false. With no parent, LayoutInflater ignores the root
     * element's layout_ attributes.
     */
    @NonNull
    public static DeviceTileViewHitachiDhwBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached so that bind receives its root rather than parent, then
     * attached by addView when asked. A true attachToParent with a null parent throws at addView.
     */
    @NonNull
    public static DeviceTileViewHitachiDhwBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_tile_view_hitachi_dhw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Because bind runs last, a missing child throws after the view may already have been
        // added to parent.
        return bind(root);
    }

    /**
     * Checks every child before the cast, so a root of the wrong class is caught only once all
     * seven lookups have passed.
     */
    @NonNull
    public static DeviceTileViewHitachiDhwBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the id of the first missing view.
        int id;
        // Each break leaves this block with id naming the failed lookup; the return inside is the
        // only way out on success.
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

            // Order decides which id is reported. With sw_on_off and tv_device_name both absent,
            // the search breaks at sw_on_off and never checks tv_device_name.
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

            return new DeviceTileViewHitachiDhwBinding((HitachiDHWTileView) rootView,
                    imgBackTemperature, imgError, pbDeviceIsExecuting, swOnOff, tvCurrentTemperature,
                    tvDeviceName, tvTemperature);
        }
        // id is the id of the failed lookup, shown in package:type/entry form so the message reads
        // as a resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
