/*
 * Maps the full-screen device layout for the air-to-air heat pump to typed references. Besides
 * eleven plain views, it holds two included layouts, each wrapped in its own binding. The inflate
 * overloads build the layout and hand its root to bind. bind finds all thirteen children in field
 * order, binds the two included roots through their own bind methods, casts the root and calls the
 * private constructor. The first child that cannot be found, at either level, ends everything with
 * a NullPointerException naming that id.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiAirToAirHeatPumpView;
import com.elbelio.HiKumo.views.LabelledSeekBar;

public final class DeviceViewHitachiAirToAirHeatPumpBinding implements ViewBinding {
    /**
     * Holds the root, cast to the device view class by bind, and is returned only through getRoot.
     */
    @NonNull
    private final HitachiAirToAirHeatPumpView rootView;

    /**
     * The public fields are final. Plain views are the children found by their R.id, while the two
     * binding fields wrap included layouts.
     */
    @NonNull
    public final ImageButton btnCloseView;

    @NonNull
    public final Button btnGotoSetMode;

    @NonNull
    public final Button btnSaveState;

    @NonNull
    public final CheckedTextView btnWeeklyTimer;

    @NonNull
    public final CheckedTextView cbBtnModeAuto;

    @NonNull
    public final CheckedTextView cbBtnSwing;

    /**
     * Binding of the included overlay layout. Its own children and root are reached through this
     * object, for example layoutInclOverlay.getRoot().
     */
    @NonNull
    public final VerticalSlideHelpViewBinding layoutInclOverlay;

    @NonNull
    public final LinearLayout mainContainer;

    @NonNull
    public final LabelledSeekBar sbFanState;

    @NonNull
    public final TextView tvCurrentTemperature;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvNextSlot;

    /**
     * Binding of the included temperature slider layout. Its views are reached through its fields
     * rather than directly from this binding.
     */
    @NonNull
    public final VerticalSlideTemperatureViewBinding vsTempViewSlider;

    /**
     * Private and called only from bind. Many parameters share a type, such as three
     * CheckedTextViews and three TextViews, so argument order must match exactly or the fields
     * would quietly point at the wrong views.
     */
    private DeviceViewHitachiAirToAirHeatPumpBinding(@NonNull HitachiAirToAirHeatPumpView rootView,
            @NonNull ImageButton btnCloseView, @NonNull Button btnGotoSetMode,
            @NonNull Button btnSaveState, @NonNull CheckedTextView btnWeeklyTimer,
            @NonNull CheckedTextView cbBtnModeAuto, @NonNull CheckedTextView cbBtnSwing,
            @NonNull VerticalSlideHelpViewBinding layoutInclOverlay,
            @NonNull LinearLayout mainContainer, @NonNull LabelledSeekBar sbFanState,
            @NonNull TextView tvCurrentTemperature, @NonNull TextView tvDeviceName,
            @NonNull TextView tvNextSlot, @NonNull VerticalSlideTemperatureViewBinding vsTempViewSlider) {
        this.rootView = rootView;
        this.btnCloseView = btnCloseView;
        this.btnGotoSetMode = btnGotoSetMode;
        this.btnSaveState = btnSaveState;
        this.btnWeeklyTimer = btnWeeklyTimer;
        this.cbBtnModeAuto = cbBtnModeAuto;
        this.cbBtnSwing = cbBtnSwing;
        this.layoutInclOverlay = layoutInclOverlay;
        this.mainContainer = mainContainer;
        this.sbFanState = sbFanState;
        this.tvCurrentTemperature = tvCurrentTemperature;
        this.tvDeviceName = tvDeviceName;
        this.tvNextSlot = tvNextSlot;
        this.vsTempViewSlider = vsTempViewSlider;
    }

    /**
     * Narrows the root to the device view class, so callers reach its members without a cast.
     */
    @Override
    @NonNull
    public HitachiAirToAirHeatPumpView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. LayoutInflater then ignores the root element's layout_ attributes,
     * so the caller sets layout params before adding the view.
     */
    @NonNull
    public static DeviceViewHitachiAirToAirHeatPumpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so that inflate returns the layout root rather than parent, which bind
     * needs. Attachment is then a separate addView, which fails on a null parent when
     * attachToParent is true.
     */
    @NonNull
    public static DeviceViewHitachiAirToAirHeatPumpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_view_hitachi_air_to_air_heat_pump, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any bind failure, including one inside an included layout, happens after the view may
        // already have been added to parent.
        return bind(root);
    }

    /**
     * Lookups run in field order, with each included layout bound as soon as its root is found.
     * The cast of rootView comes only after all thirteen lookups succeed.
     */
    @NonNull
    public static DeviceViewHitachiAirToAirHeatPumpBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the id of the first missing view.
        int id;
        // A break from this block skips the return and falls to the error report. Errors from the
        // nested bind calls propagate directly instead and never reach that code.
        missingId: {
            id = R.id.btn_close_view;
            ImageButton btnCloseView = ViewBindings.findChildViewById(rootView, id);
            if (btnCloseView == null) {
                break missingId;
            }

            id = R.id.btn_goto_set_mode;
            Button btnGotoSetMode = ViewBindings.findChildViewById(rootView, id);
            if (btnGotoSetMode == null) {
                break missingId;
            }

            id = R.id.btn_save_state;
            Button btnSaveState = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveState == null) {
                break missingId;
            }

            id = R.id.btn_weekly_timer;
            CheckedTextView btnWeeklyTimer = ViewBindings.findChildViewById(rootView, id);
            if (btnWeeklyTimer == null) {
                break missingId;
            }

            id = R.id.cb_btn_mode_auto;
            CheckedTextView cbBtnModeAuto = ViewBindings.findChildViewById(rootView, id);
            if (cbBtnModeAuto == null) {
                break missingId;
            }

            id = R.id.cb_btn_swing;
            CheckedTextView cbBtnSwing = ViewBindings.findChildViewById(rootView, id);
            if (cbBtnSwing == null) {
                break missingId;
            }

            id = R.id.layout_incl_overlay;
            // The included root is found as a plain View, because its concrete type is handled
            // inside the nested binding's bind.
            View layoutInclOverlay = ViewBindings.findChildViewById(rootView, id);
            if (layoutInclOverlay == null) {
                break missingId;
            }
            // Runs before main_container is looked up. A child missing inside the overlay throws
            // the nested binding's own NullPointerException, naming an id from the included
            // layout, and the later outer lookups never run.
            VerticalSlideHelpViewBinding binding_layoutInclOverlay = VerticalSlideHelpViewBinding.bind(layoutInclOverlay);

            id = R.id.main_container;
            LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.sb_fan_state;
            LabelledSeekBar sbFanState = ViewBindings.findChildViewById(rootView, id);
            if (sbFanState == null) {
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

            id = R.id.tv_next_slot;
            TextView tvNextSlot = ViewBindings.findChildViewById(rootView, id);
            if (tvNextSlot == null) {
                break missingId;
            }

            id = R.id.vs_temp_view_slider;
            // The last lookup. If vs_temp_view_slider itself is absent, id names it, and the
            // message reads as a missing outer view.
            View vsTempViewSlider = ViewBindings.findChildViewById(rootView, id);
            if (vsTempViewSlider == null) {
                break missingId;
            }
            // The nested bind checks the slider's own children only after all twelve earlier outer
            // lookups have passed, so an inner failure here means the outer layout is complete.
            VerticalSlideTemperatureViewBinding binding_vsTempViewSlider = VerticalSlideTemperatureViewBinding.bind(vsTempViewSlider);

            // Receives the two nested binding objects in place of the plain included roots, so
            // each binding field exposes its layout's children.
            return new DeviceViewHitachiAirToAirHeatPumpBinding((HitachiAirToAirHeatPumpView) rootView,
                    btnCloseView, btnGotoSetMode, btnSaveState, btnWeeklyTimer, cbBtnModeAuto,
                    cbBtnSwing, binding_layoutInclOverlay, mainContainer, sbFanState,
                    tvCurrentTemperature, tvDeviceName, tvNextSlot, binding_vsTempViewSlider);
        }
        // id still holds the outer id whose lookup returned null; failures inside included layouts
        // never reach this line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
