/*
 * Binds the views of the activity_command_schedule layout into one object of typed, non-null
 * references. Callers either inflate the layout through one of the two inflate methods, which both
 * end in bind, or pass an already inflated root straight to bind. bind looks up every required
 * child by ID in a fixed order and stops at the first one that is absent, turning its ID into a
 * NullPointerException that names it. Two children are roots of included layouts, so they are
 * wrapped in their own binding objects, and their inner views are reached through
 * swingContainerLayout and vsTempViewSlider.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.CustomSwitch;
import com.elbelio.HiKumo.views.LabelledSeekBar;

public final class ActivityCommandScheduleBinding implements ViewBinding {
    /**
     * The root view returned by getRoot. bind casts the view it receives to LinearLayout, so a
     * root of any other type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnCloseView;

    @NonNull
    public final Button btnSaveState;

    @NonNull
    public final CheckedTextView cbBtnModeAuto;

    @NonNull
    public final CheckedTextView cbBtnSwing;

    @NonNull
    public final CheckedTextView cbModeComfort;

    @NonNull
    public final CheckedTextView cbModeEco;

    @NonNull
    public final RelativeLayout rlBtnAtwContainer;

    @NonNull
    public final LabelledSeekBar sbFanState;

    @NonNull
    public final LinearLayout scheduleMainContainer;

    @NonNull
    public final CustomSwitch swOnOff;

    @NonNull
    public final LinearLayout swingContainer;

    /**
     * Binding for the included swing layout. bind builds it from the view found under
     * swingContainerLayout, and the included layout's own views are reached through this object.
     */
    @NonNull
    public final DeviceViewHitachiAirToAirHeatPumpSwingBinding swingContainerLayout;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvStartTime;

    /**
     * Binding for the included temperature slider layout, built the same way from the view found
     * under vs_temp_view_slider.
     */
    @NonNull
    public final VerticalSlideTemperatureViewBinding vsTempViewSlider;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityCommandScheduleBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnCloseView, @NonNull Button btnSaveState,
            @NonNull CheckedTextView cbBtnModeAuto, @NonNull CheckedTextView cbBtnSwing,
            @NonNull CheckedTextView cbModeComfort, @NonNull CheckedTextView cbModeEco,
            @NonNull RelativeLayout rlBtnAtwContainer, @NonNull LabelledSeekBar sbFanState,
            @NonNull LinearLayout scheduleMainContainer, @NonNull CustomSwitch swOnOff,
            @NonNull LinearLayout swingContainer,
            @NonNull DeviceViewHitachiAirToAirHeatPumpSwingBinding swingContainerLayout,
            @NonNull TextView tvDeviceName, @NonNull TextView tvEndTime,
            @NonNull TextView tvStartTime, @NonNull VerticalSlideTemperatureViewBinding vsTempViewSlider) {
        this.rootView = rootView;
        this.btnCloseView = btnCloseView;
        this.btnSaveState = btnSaveState;
        this.cbBtnModeAuto = cbBtnModeAuto;
        this.cbBtnSwing = cbBtnSwing;
        this.cbModeComfort = cbModeComfort;
        this.cbModeEco = cbModeEco;
        this.rlBtnAtwContainer = rlBtnAtwContainer;
        this.sbFanState = sbFanState;
        this.scheduleMainContainer = scheduleMainContainer;
        this.swOnOff = swOnOff;
        this.swingContainer = swingContainer;
        this.swingContainerLayout = swingContainerLayout;
        this.tvDeviceName = tvDeviceName;
        this.tvEndTime = tvEndTime;
        this.tvStartTime = tvStartTime;
        this.vsTempViewSlider = vsTempViewSlider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivityCommandScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommandScheduleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false stops the inflater from attaching on its own, so root is the inflated layout
        // rather than the parent. When parent is given, it still supplies the root's layout
        // params. Attaching is done by hand below.
        @NonNull View root = inflater.inflate(R.layout.activity_command_schedule, parent, false);
        // With attachToParent true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCommandScheduleBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up. When a lookup fails, the labelled block is left with id
        // still set, so the error below names exactly the view that was missing.
        int id;
        // Lookups run in this fixed order, and the first missing view ends the block. If
        // btn_save_state is absent, btn_close_view is found, id is then set to btn_save_state, the
        // lookup returns null, and control jumps past the return to the throw.
        missingId: {
            id = R.id.btn_close_view;
            ImageButton btnCloseView = ViewBindings.findChildViewById(rootView, id);
            if (btnCloseView == null) {
                break missingId;
            }

            id = R.id.btn_save_state;
            Button btnSaveState = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveState == null) {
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

            id = R.id.cb_mode_comfort;
            CheckedTextView cbModeComfort = ViewBindings.findChildViewById(rootView, id);
            if (cbModeComfort == null) {
                break missingId;
            }

            id = R.id.cb_mode_eco;
            CheckedTextView cbModeEco = ViewBindings.findChildViewById(rootView, id);
            if (cbModeEco == null) {
                break missingId;
            }

            id = R.id.rl_btn_atw_container;
            RelativeLayout rlBtnAtwContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlBtnAtwContainer == null) {
                break missingId;
            }

            id = R.id.sb_fan_state;
            LabelledSeekBar sbFanState = ViewBindings.findChildViewById(rootView, id);
            if (sbFanState == null) {
                break missingId;
            }

            id = R.id.schedule_main_container;
            LinearLayout scheduleMainContainer = ViewBindings.findChildViewById(rootView, id);
            if (scheduleMainContainer == null) {
                break missingId;
            }

            id = R.id.sw_on_off;
            CustomSwitch swOnOff = ViewBindings.findChildViewById(rootView, id);
            if (swOnOff == null) {
                break missingId;
            }

            id = R.id.swing_container;
            LinearLayout swingContainer = ViewBindings.findChildViewById(rootView, id);
            if (swingContainer == null) {
                break missingId;
            }

            id = R.id.swingContainerLayout;
            // Fetched as a plain View because it is the root of an included layout. It is handed
            // to the nested binding on the next line.
            View swingContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (swingContainerLayout == null) {
                break missingId;
            }
            // Built right after its view is found and before the remaining lookups, so if this
            // call throws, the views after it are never checked.
            DeviceViewHitachiAirToAirHeatPumpSwingBinding bindingSwingContainerLayout = DeviceViewHitachiAirToAirHeatPumpSwingBinding.bind(swingContainerLayout);

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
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

            id = R.id.vs_temp_view_slider;
            View vsTempViewSlider = ViewBindings.findChildViewById(rootView, id);
            if (vsTempViewSlider == null) {
                break missingId;
            }
            // Same pattern as the swing binding. This is the last lookup, so a failure here comes
            // after every other view has been found.
            VerticalSlideTemperatureViewBinding bindingVsTempViewSlider = VerticalSlideTemperatureViewBinding.bind(vsTempViewSlider);

            // Reached only when all sixteen lookups succeed. Each found view is passed in
            // unchanged, except the two included roots, which are replaced by their bindings.
            return new ActivityCommandScheduleBinding((LinearLayout) rootView, btnCloseView,
                    btnSaveState, cbBtnModeAuto, cbBtnSwing, cbModeComfort, cbModeEco,
                    rlBtnAtwContainer, sbFanState, scheduleMainContainer, swOnOff, swingContainer,
                    bindingSwingContainerLayout, tvDeviceName, tvEndTime, tvStartTime,
                    bindingVsTempViewSlider);
        }
        // Reached only through a break. getResourceName turns the numeric ID into a readable name
        // of the form package:id/entry, for example ending in id/btn_save_state, and that name is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
