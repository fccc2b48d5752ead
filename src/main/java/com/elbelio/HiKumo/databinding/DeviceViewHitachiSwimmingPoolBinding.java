/*
 * Ties the device_view_hitachi_swimming_pool layout to typed references: close and save buttons,
 * an on/off switch, current temperature and device name text, plus two included sub-layouts
 * wrapped in their own bindings. Inflating hands the layout root to bind, which resolves every id
 * in turn and returns an instance only if all are present. Otherwise it throws for the first one
 * missing. The object keeps no other state, and getRoot returns the root already typed as
 * HitachiSwimmingPoolView.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiSwimmingPoolView;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class DeviceViewHitachiSwimmingPoolBinding implements ViewBinding {
  @NonNull
  private final HitachiSwimmingPoolView rootView;

  @NonNull
  public final ImageButton btnCloseView;

  @NonNull
  public final Button btnSaveState;

  /**
   * Wraps the included overlay layout, so its children are read through this binding.
   */
  @NonNull
  public final VerticalSlideHelpViewBinding layoutInclOverlay;

  @NonNull
  public final CustomSwitch swSwimmingPoolOnOff;

  @NonNull
  public final TextView tvCurrentTemperature;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Wraps the included temperature slider layout found under vs_temp_view_slider.
   */
  @NonNull
  public final VerticalSlideTemperatureViewBinding vsTempViewSlider;

  private DeviceViewHitachiSwimmingPoolBinding(@NonNull HitachiSwimmingPoolView rootView,
      @NonNull ImageButton btnCloseView, @NonNull Button btnSaveState,
      @NonNull VerticalSlideHelpViewBinding layoutInclOverlay,
      @NonNull CustomSwitch swSwimmingPoolOnOff, @NonNull TextView tvCurrentTemperature,
      @NonNull TextView tvDeviceName,
      @NonNull VerticalSlideTemperatureViewBinding vsTempViewSlider) {
    this.rootView = rootView;
    this.btnCloseView = btnCloseView;
    this.btnSaveState = btnSaveState;
    this.layoutInclOverlay = layoutInclOverlay;
    this.swSwimmingPoolOnOff = swSwimmingPoolOnOff;
    this.tvCurrentTemperature = tvCurrentTemperature;
    this.tvDeviceName = tvDeviceName;
    this.vsTempViewSlider = vsTempViewSlider;
  }

  @Override
  @NonNull
  public HitachiSwimmingPoolView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiSwimmingPoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no container layout parameters and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiSwimmingPoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only lends layout parameters, and a true attachToParent
    // adds the root below, failing if parent is null.
    View root = inflater.inflate(R.layout.device_view_hitachi_swimming_pool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiSwimmingPoolBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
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

      id = R.id.layout_incl_overlay;
      View layoutInclOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutInclOverlay == null) {
        break missingId;
      }
      // Built immediately after its root is found, so it exists before sw_swimming_pool_on_off and
      // later ids are checked.
      VerticalSlideHelpViewBinding binding_layoutInclOverlay = VerticalSlideHelpViewBinding.bind(layoutInclOverlay);

      id = R.id.sw_swimming_pool_on_off;
      CustomSwitch swSwimmingPoolOnOff = ViewBindings.findChildViewById(rootView, id);
      if (swSwimmingPoolOnOff == null) {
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

      id = R.id.vs_temp_view_slider;
      View vsTempViewSlider = ViewBindings.findChildViewById(rootView, id);
      if (vsTempViewSlider == null) {
        break missingId;
      }
      VerticalSlideTemperatureViewBinding binding_vsTempViewSlider = VerticalSlideTemperatureViewBinding.bind(vsTempViewSlider);

      // Needs the layout root to be a HitachiSwimmingPoolView; another root type throws
      // ClassCastException here.
      return new DeviceViewHitachiSwimmingPoolBinding((HitachiSwimmingPoolView) rootView,
          btnCloseView, btnSaveState, binding_layoutInclOverlay, swSwimmingPoolOnOff,
          tvCurrentTemperature, tvDeviceName, binding_vsTempViewSlider);
    }
    // For a missing tv_device_name, for example, the message ends with a name like
    // package:id/tv_device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
