/*
 * Binds the heating-zone view without a sensor to a holder of its thirteen child views: close and
 * save buttons, four checkable options, two containers, a CustomSwitch and four text views. The
 * root is the custom HitachiAirToWaterHeatingZoneNoSensorView. inflate builds the tree from the
 * layout resource and passes it to bind. bind resolves each child by id in a fixed order and
 * either returns a fully filled instance or throws for the first id it cannot find. Unlike the
 * mode and swing bindings, no field here is an alias of the root; mainContainer is a separate
 * child found by lookup.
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
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterHeatingZoneNoSensorView;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding implements ViewBinding {
  /**
   * Typed as the custom view class, so getRoot gives callers that type without a cast.
   */
  @NonNull
  private final HitachiAirToWaterHeatingZoneNoSensorView rootView;

  @NonNull
  public final ImageButton btnCloseView;

  @NonNull
  public final Button btnSaveState;

  @NonNull
  public final CheckedTextView cbModeComfort;

  @NonNull
  public final CheckedTextView cbModeEco;

  @NonNull
  public final CheckedTextView cbModeOff;

  @NonNull
  public final CheckedTextView cbWeeklyTimer;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RelativeLayout rlContainerBackground;

  @NonNull
  public final CustomSwitch swModeCoolingHeating;

  @NonNull
  public final TextView tvCooling;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvHeating;

  @NonNull
  public final TextView tvNextSlot;

  private DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding(
      @NonNull HitachiAirToWaterHeatingZoneNoSensorView rootView,
      @NonNull ImageButton btnCloseView, @NonNull Button btnSaveState,
      @NonNull CheckedTextView cbModeComfort, @NonNull CheckedTextView cbModeEco,
      @NonNull CheckedTextView cbModeOff, @NonNull CheckedTextView cbWeeklyTimer,
      @NonNull LinearLayout mainContainer, @NonNull RelativeLayout rlContainerBackground,
      @NonNull CustomSwitch swModeCoolingHeating, @NonNull TextView tvCooling,
      @NonNull TextView tvDeviceName, @NonNull TextView tvHeating, @NonNull TextView tvNextSlot) {
    this.rootView = rootView;
    this.btnCloseView = btnCloseView;
    this.btnSaveState = btnSaveState;
    this.cbModeComfort = cbModeComfort;
    this.cbModeEco = cbModeEco;
    this.cbModeOff = cbModeOff;
    this.cbWeeklyTimer = cbWeeklyTimer;
    this.mainContainer = mainContainer;
    this.rlContainerBackground = rlContainerBackground;
    this.swModeCoolingHeating = swModeCoolingHeating;
    this.tvCooling = tvCooling;
    this.tvDeviceName = tvDeviceName;
    this.tvHeating = tvHeating;
    this.tvNextSlot = tvNextSlot;
  }

  @Override
  @NonNull
  public HitachiAirToWaterHeatingZoneNoSensorView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params because attach is false. Attaching happens
    // in the addView step, so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_water_heating_zone_no_sensor, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written to id before its lookup, so breaking out of this block carries the
    // failing id to the throw after it.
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

      id = R.id.cb_mode_off;
      CheckedTextView cbModeOff = ViewBindings.findChildViewById(rootView, id);
      if (cbModeOff == null) {
        break missingId;
      }

      id = R.id.cb_weekly_timer;
      CheckedTextView cbWeeklyTimer = ViewBindings.findChildViewById(rootView, id);
      if (cbWeeklyTimer == null) {
        break missingId;
      }

      // main_container is searched for among descendants only, so the layout must hold a
      // LinearLayout with that id below the root; the root itself is never matched.
      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rl_container_background;
      RelativeLayout rlContainerBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlContainerBackground == null) {
        break missingId;
      }

      // The generic lookup result is assigned to a CustomSwitch, so a view of another type under
      // this id fails here with ClassCastException instead of reaching the missing-view path.
      id = R.id.sw_mode_cooling_heating;
      CustomSwitch swModeCoolingHeating = ViewBindings.findChildViewById(rootView, id);
      if (swModeCoolingHeating == null) {
        break missingId;
      }

      id = R.id.tv_cooling;
      TextView tvCooling = ViewBindings.findChildViewById(rootView, id);
      if (tvCooling == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_heating;
      TextView tvHeating = ViewBindings.findChildViewById(rootView, id);
      if (tvHeating == null) {
        break missingId;
      }

      id = R.id.tv_next_slot;
      TextView tvNextSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvNextSlot == null) {
        break missingId;
      }

      // The root is cast to the custom view only after all thirteen lookups pass; a layout whose
      // root is another class fails here with ClassCastException.
      return new DeviceViewHitachiAirToWaterHeatingZoneNoSensorBinding((HitachiAirToWaterHeatingZoneNoSensorView) rootView,
          btnCloseView, btnSaveState, cbModeComfort, cbModeEco, cbModeOff, cbWeeklyTimer,
          mainContainer, rlContainerBackground, swModeCoolingHeating, tvCooling, tvDeviceName,
          tvHeating, tvNextSlot);
    }
    // For example, if only tv_next_slot is absent, the twelve earlier lookups succeed, id holds
    // R.id.tv_next_slot, and the message ends with that entry name after the package and id type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
