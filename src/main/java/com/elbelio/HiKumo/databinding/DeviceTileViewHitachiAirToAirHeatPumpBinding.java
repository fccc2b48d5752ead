/*
 * Turns the air-to-air heat pump tile layout into typed references, so callers do not have to look
 * up ids again and again. Both inflate overloads build the layout and pass its root to bind. bind
 * finds the eight child views in a fixed order, casts the root to the tile view class and hands
 * everything to the private constructor. Because only bind creates instances, every field of an
 * existing binding is set. A child that cannot be found ends the lookups with a
 * NullPointerException naming its resource id.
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
import com.elbelio.HiKumo.devices.views.tiles.HitachiAirToAirHeatPumpTileView;

public final class DeviceTileViewHitachiAirToAirHeatPumpBinding implements ViewBinding {
    /**
     * Holds the inflated root, already cast by bind to the tile view class, and is read only
     * through getRoot.
     */
    @NonNull
    private final HitachiAirToAirHeatPumpTileView rootView;

    /**
     * Each public view field is final and is set once, to the view bind found under the root by
     * the matching R.id.
     */
    @NonNull
    public final ImageView imgBackTemperature;

    @NonNull
    public final ImageView imgCoolingHeating;

    @NonNull
    public final ImageView imgError;

    @NonNull
    public final ProgressBar pbDeviceIsExecuting;

    @NonNull
    public final SwitchCompat swOnOffSwitch;

    @NonNull
    public final TextView tvCurrentTemperature;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvTemperature;

    /**
     * Private, so bind is the only caller. Three ImageViews and three TextViews travel as
     * same-typed neighbours, so swapping two arguments would still compile but would point those
     * fields at the wrong views.
     */
    private DeviceTileViewHitachiAirToAirHeatPumpBinding(@NonNull HitachiAirToAirHeatPumpTileView rootView,
            @NonNull ImageView imgBackTemperature, @NonNull ImageView imgCoolingHeating,
            @NonNull ImageView imgError, @NonNull ProgressBar pbDeviceIsExecuting,
            @NonNull SwitchCompat swOnOffSwitch, @NonNull TextView tvCurrentTemperature,
            @NonNull TextView tvDeviceName, @NonNull TextView tvTemperature) {
        this.rootView = rootView;
        this.imgBackTemperature = imgBackTemperature;
        this.imgCoolingHeating = imgCoolingHeating;
        this.imgError = imgError;
        this.pbDeviceIsExecuting = pbDeviceIsExecuting;
        this.swOnOffSwitch = swOnOffSwitch;
        this.tvCurrentTemperature = tvCurrentTemperature;
        this.tvDeviceName = tvDeviceName;
        this.tvTemperature = tvTemperature;
    }

    /**
     * Narrows ViewBinding's View return type to the tile view class, so callers can reach the
     * tile's own methods without a cast.
     */
    @Override
    @NonNull
    public HitachiAirToAirHeatPumpTileView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. LayoutInflater then ignores the layout_ attributes on the root
     * element, so the caller sets layout params when it adds the view.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToAirHeatPumpBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false so that inflate returns the layout root rather than parent, giving
     * bind the right tree to search; parent only lends its layout params. attachToParent set to
     * true needs a non-null parent, or addView throws.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToAirHeatPumpBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_tile_view_hitachi_air_to_air_heat_pump, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a lookup fails the new view is already a child of
        // parent.
        return bind(root);
    }

    /**
     * Searches beneath rootView for each id. The cast to the tile view class happens only after
     * all eight lookups succeed, and it throws ClassCastException for any other root type.
     */
    @NonNull
    public static DeviceTileViewHitachiAirToAirHeatPumpBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the id of the first missing view.
        int id;
        // The labelled block lets each break skip the return and drop to the error code after it;
        // success leaves through the return inside.
        missingId: {
            // Lookup order follows the field order. If img_cooling_heating and tv_temperature are
            // both absent, only img_cooling_heating is reported, because the search stops at the
            // first null.
            id = R.id.img_back_temperature;
            ImageView imgBackTemperature = ViewBindings.findChildViewById(rootView, id);
            if (imgBackTemperature == null) {
                break missingId;
            }

            id = R.id.img_cooling_heating;
            ImageView imgCoolingHeating = ViewBindings.findChildViewById(rootView, id);
            if (imgCoolingHeating == null) {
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

            id = R.id.sw_on_off_switch;
            SwitchCompat swOnOffSwitch = ViewBindings.findChildViewById(rootView, id);
            if (swOnOffSwitch == null) {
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

            return new DeviceTileViewHitachiAirToAirHeatPumpBinding((HitachiAirToAirHeatPumpTileView) rootView,
                    imgBackTemperature, imgCoolingHeating, imgError, pbDeviceIsExecuting, swOnOffSwitch,
                    tvCurrentTemperature, tvDeviceName, tvTemperature);
        }
        // id still holds the id whose lookup returned null. getResourceName gives its
        // package:type/entry form, so the message ends in id/img_error when only that view is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
