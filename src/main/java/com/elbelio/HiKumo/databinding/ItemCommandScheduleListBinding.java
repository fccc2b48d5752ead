/*
 * Binds the views of the item_command_schedule_list row, a LinearLayout holding three ImageViews
 * and four TextViews for start time, dash, end time and temperature. A caller gets an instance
 * from inflate or bind. inflate creates the row from R.layout.item_command_schedule_list and hands
 * it to bind, which resolves each child by id and passes them to the private constructor. An
 * instance therefore exists only when all seven children are present, and getRoot returns the row
 * for a list or parent to display.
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

public final class ItemCommandScheduleListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgBackTemperature;

    @NonNull
    public final ImageView imgIconAtwMode;

    @NonNull
    public final ImageView imgIconCommand;

    @NonNull
    public final TextView tvDash;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvStartTime;

    @NonNull
    public final TextView tvTemperature;

    private ItemCommandScheduleListBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgBackTemperature, @NonNull ImageView imgIconAtwMode,
            @NonNull ImageView imgIconCommand, @NonNull TextView tvDash,
            @NonNull TextView tvEndTime, @NonNull TextView tvStartTime,
            @NonNull TextView tvTemperature) {
        this.rootView = rootView;
        this.imgBackTemperature = imgBackTemperature;
        this.imgIconAtwMode = imgIconAtwMode;
        this.imgIconCommand = imgIconCommand;
        this.tvDash = tvDash;
        this.tvEndTime = tvEndTime;
        this.tvStartTime = tvStartTime;
        this.tvTemperature = tvTemperature;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCommandScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCommandScheduleListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then calling addView keeps the parent's layout
        // parameters while deferring attachment. attachToParent true requires a non-null parent;
        // the one-argument overload passes null and false.
        View root = inflater.inflate(R.layout.item_command_schedule_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCommandScheduleListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and the first null breaks out of the block. Because id is
        // reassigned before every lookup, it still holds the failing id afterwards. If only
        // tv_end_time is absent, the first four lookups succeed and id equals R.id.tv_end_time.
        // tv_start_time and tv_temperature are never searched, and the exception names
        // tv_end_time.
        missingId: {
            id = R.id.img_back_temperature;
            ImageView imgBackTemperature = ViewBindings.findChildViewById(rootView, id);
            if (imgBackTemperature == null) {
                break missingId;
            }

            id = R.id.img_icon_atw_mode;
            ImageView imgIconAtwMode = ViewBindings.findChildViewById(rootView, id);
            if (imgIconAtwMode == null) {
                break missingId;
            }

            id = R.id.img_icon_command;
            ImageView imgIconCommand = ViewBindings.findChildViewById(rootView, id);
            if (imgIconCommand == null) {
                break missingId;
            }

            id = R.id.tv_dash;
            TextView tvDash = ViewBindings.findChildViewById(rootView, id);
            if (tvDash == null) {
                break missingId;
            }

            id = R.id.tv_end_time;
            TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEndTime == null) {
                break missingId;
            }

            id = R.id.tv_start_time;
            TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
            if (tvStartTime == null) {
                break missingId;
            }

            id = R.id.tv_temperature;
            TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
            if (tvTemperature == null) {
                break missingId;
            }

            // The root cast assumes the layout's top element is a LinearLayout; any other type
            // throws ClassCastException here.
            return new ItemCommandScheduleListBinding((LinearLayout) rootView, imgBackTemperature,
                    imgIconAtwMode, imgIconCommand, tvDash, tvEndTime, tvStartTime, tvTemperature);
        }
        // getResourceName turns the numeric id into its package:type/entry name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
