/*
 * Binds the heating-zone view with a sensor to a holder of its child views. The root is the custom
 * HitachiAirToWaterHeatingZoneSensorView, and two of the children are wrapped in binding classes
 * of their own. inflate builds the tree and hands it to bind, which resolves each id in a fixed
 * order. For the overlay and the temperature slider, bind finds the included subtree as a plain
 * View, passes it to that nested binding's bind, and stores the resulting binding instead of the
 * view. Any null lookup ends the labeled block and raises a NullPointerException naming the
 * missing id.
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
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterHeatingZoneSensorView;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class DeviceViewHitachiAirToWaterHeatingZoneSensorBinding implements ViewBinding {
  @NonNull
  private final HitachiAirToWaterHeatingZoneSensorView rootView;

  @NonNull
  public final ImageButton btnCloseView;

  @NonNull
  public final Button btnGotoSetMode;

  @NonNull
  public final Button btnSaveState;

  @NonNull
  public final CheckedTextView btnWeeklyTimer;

  /**
   * Holds a nested binding rather than a view, so the overlay's children are reached through this
   * object, not as direct fields of this class.
   */
  @NonNull
  public final VerticalSlideHelpViewBinding layoutInclOverlay;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final CustomSwitch swOnOff;

  @NonNull
  public final TextView tvCurrentTemperature;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvNextSlot;

  /**
   * Nested binding for the subtree found under vs_temp_view_slider; bind builds it from that view
   * just before constructing this holder.
   */
  @NonNull
  public final VerticalSlideTemperatureViewBinding vsTempViewSlider;

  private DeviceViewHitachiAirToWaterHeatingZoneSensorBinding(
      @NonNull HitachiAirToWaterHeatingZoneSensorView rootView,
      @NonNull ImageButton btnCloseView, @NonNull Button btnGotoSetMode,
      @NonNull Button btnSaveState, @NonNull CheckedTextView btnWeeklyTimer,
      @NonNull VerticalSlideHelpViewBinding layoutInclOverlay,
      @NonNull LinearLayout mainContainer, @NonNull CustomSwitch swOnOff,
      @NonNull TextView tvCurrentTemperature, @NonNull TextView tvDeviceName,
      @NonNull TextView tvNextSlot, @NonNull VerticalSlideTemperatureViewBinding vsTempViewSlider) {
    this.rootView = rootView;
    this.btnCloseView = btnCloseView;
    this.btnGotoSetMode = btnGotoSetMode;
    this.btnSaveState = btnSaveState;
    this.btnWeeklyTimer = btnWeeklyTimer;
    this.layoutInclOverlay = layoutInclOverlay;
    this.mainContainer = mainContainer;
    this.swOnOff = swOnOff;
    this.tvCurrentTemperature = tvCurrentTemperature;
    this.tvDeviceName = tvDeviceName;
    this.tvNextSlot = tvNextSlot;
    this.vsTempViewSlider = vsTempViewSlider;
  }

  @Override
  @NonNull
  public HitachiAirToWaterHeatingZoneSensorView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only shapes layout params; addView below attaches
    // the root when asked, keeping the inflated root as bind's argument.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_water_heating_zone_sensor, parent, false);
    // attachToParent set to true needs a non-null parent, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break from this block leaves the failed id ready for
    // the message after it.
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

      id = R.id.layout_incl_overlay;
      // Fetched as a plain View because its contents are bound by the nested binding. That nested
      // bind runs right away, so any exception it throws propagates before main_container is
      // looked up.
      View layoutInclOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutInclOverlay == null) {
        break missingId;
      }
      // Only the resulting binding is kept; the raw included view is not stored in any field of
      // this class.
      VerticalSlideHelpViewBinding binding_layoutInclOverlay = VerticalSlideHelpViewBinding.bind(layoutInclOverlay);

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.sw_on_off;
      CustomSwitch swOnOff = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tv_next_slot;
      TextView tvNextSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvNextSlot == null) {
        break missingId;
      }

      id = R.id.vs_temp_view_slider;
      // Like the overlay, this subtree is found as a plain View and only its nested binding is
      // passed to the constructor.
      View vsTempViewSlider = ViewBindings.findChildViewById(rootView, id);
      if (vsTempViewSlider == null) {
        break missingId;
      }
      VerticalSlideTemperatureViewBinding binding_vsTempViewSlider = VerticalSlideTemperatureViewBinding.bind(vsTempViewSlider);

      // The root is cast to the custom view only after every lookup and both nested binds
      // complete; a root of another class fails here with ClassCastException.
      return new DeviceViewHitachiAirToWaterHeatingZoneSensorBinding((HitachiAirToWaterHeatingZoneSensorView) rootView,
          btnCloseView, btnGotoSetMode, btnSaveState, btnWeeklyTimer, binding_layoutInclOverlay,
          mainContainer, swOnOff, tvCurrentTemperature, tvDeviceName, tvNextSlot,
          binding_vsTempViewSlider);
    }
    // For example, if vs_temp_view_slider alone is absent, every earlier lookup and the overlay
    // bind have already succeeded, and id equals R.id.vs_temp_view_slider when the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
