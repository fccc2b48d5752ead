/*
 * Holds typed references to the nine child views of the heating zone tile layout, found once so
 * callers skip repeated lookups. The inflate overloads build the layout and pass its root to bind.
 * bind looks up each child in a fixed order, casts the root to the tile view class and feeds the
 * private constructor. Since only bind constructs instances, every field of a binding that exists
 * is non-null. The first child that is not found stops the lookups and raises a
 * NullPointerException naming its id.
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
import com.elbelio.HiKumo.devices.views.tiles.HitachiAirToWaterHeatingZoneTileView;

public final class DeviceTileViewHitachiAirToWaterHeatingZoneBinding implements ViewBinding {
    /**
     * Stored already cast to the tile view class by bind; getRoot is its only reader.
     */
    @NonNull
    private final HitachiAirToWaterHeatingZoneTileView rootView;

    /**
     * The public fields are final and fixed for the life of the binding. The four ImageViews
     * differ only by id, so which one is which depends on the order in which bind passes them.
     */
    @NonNull
    public final ImageView imgBackTemperature;

    @NonNull
    public final ImageView imgError;

    @NonNull
    public final ImageView imgIconMode;

    @NonNull
    public final ImageView imgIconPac;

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
     * Reached only from bind. Four ImageViews and then three TextViews sit in a row, so a swapped
     * pair would still compile while aiming the fields at the wrong views.
     */
    private DeviceTileViewHitachiAirToWaterHeatingZoneBinding(
            @NonNull HitachiAirToWaterHeatingZoneTileView rootView,
            @NonNull ImageView imgBackTemperature, @NonNull ImageView imgError,
            @NonNull ImageView imgIconMode, @NonNull ImageView imgIconPac,
            @NonNull ProgressBar pbDeviceIsExecuting, @NonNull SwitchCompat swOnOff,
            @NonNull TextView tvCurrentTemperature, @NonNull TextView tvDeviceName,
            @NonNull TextView tvTemperature) {
        this.rootView = rootView;
        this.imgBackTemperature = imgBackTemperature;
        this.imgError = imgError;
        this.imgIconMode = imgIconMode;
        this.imgIconPac = imgIconPac;
        this.pbDeviceIsExecuting = pbDeviceIsExecuting;
        this.swOnOff = swOnOff;
        this.tvCurrentTemperature = tvCurrentTemperature;
        this.tvDeviceName = tvDeviceName;
        this.tvTemperature = tvTemperature;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower tile view type, so callers use the tile's
     * own methods without casting.
     */
    @Override
    @NonNull
    public HitachiAirToWaterHeatingZoneTileView getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent. LayoutInflater then drops the root element's layout_
     * attributes, so the caller supplies layout params when it adds the view.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToWaterHeatingZoneBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false keeps the returned view as the layout root instead of
     * parent, so bind searches the right tree. Attaching is a separate addView, which needs a
     * non-null parent whenever attachToParent is true.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToWaterHeatingZoneBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_tile_view_hitachi_air_to_water_heating_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A lookup failure here throws after addView has already put the view into parent.
        return bind(root);
    }

    /**
     * Each lookup searches beneath rootView. The cast to the tile view class comes only after all
     * nine lookups succeed, and it throws ClassCastException for any other root type.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToWaterHeatingZoneBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the id of the first missing view.
        int id;
        // Breaking out of this labelled block skips the return below and lands on the error-report
        // code after it.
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

            id = R.id.img_icon_mode;
            ImageView imgIconMode = ViewBindings.findChildViewById(rootView, id);
            if (imgIconMode == null) {
                break missingId;
            }

            // If only img_icon_pac is missing, the three earlier lookups succeed, id is set to
            // img_icon_pac's id, the null check breaks out, and the later lookups never run.
            id = R.id.img_icon_pac;
            ImageView imgIconPac = ViewBindings.findChildViewById(rootView, id);
            if (imgIconPac == null) {
                break missingId;
            }

            id = R.id.pb_device_is_executing;
            ProgressBar pbDeviceIsExecuting = ViewBindings.findChildViewById(rootView, id);
            if (pbDeviceIsExecuting == null) {
                break missingId;
            }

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

            return new DeviceTileViewHitachiAirToWaterHeatingZoneBinding((HitachiAirToWaterHeatingZoneTileView) rootView,
                    imgBackTemperature, imgError, imgIconMode, imgIconPac, pbDeviceIsExecuting, swOnOff,
                    tvCurrentTemperature, tvDeviceName, tvTemperature);
        }
        // id holds the id of the failed lookup. getResourceName turns it into package:type/entry
        // form, so in the example above the message ends in id/img_icon_pac.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
