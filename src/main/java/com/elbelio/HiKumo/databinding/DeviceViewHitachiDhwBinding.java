/*
 * Ties the device_view_hitachi_dhw layout to typed references for its close and save buttons,
 * boost and standard mode toggles, on/off switch, two text views and two included sub-layouts.
 * Either inflate overload builds the tree from the layout and hands its root to bind. bind looks
 * up each child by id in a fixed order and stops at the first one that is missing. The two
 * included sub-layouts are found as plain views and wrapped in their own binding classes, so
 * callers reach their children through layoutInclOverlay and vsTempViewSlider. All references are
 * final and set once in the private constructor.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiDHWView;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class DeviceViewHitachiDhwBinding implements ViewBinding {
  @NonNull
  private final HitachiDHWView rootView;

  @NonNull
  public final ImageButton btnCloseView;

  @NonNull
  public final Button btnSaveState;

  @NonNull
  public final CheckedTextView cbModeBoost;

  @NonNull
  public final CheckedTextView cbModeStandard;

  /**
   * Binding of the included help overlay rather than a raw view; its children are reached through
   * this object.
   */
  @NonNull
  public final VerticalSlideHelpViewBinding layoutInclOverlay;

  @NonNull
  public final CustomSwitch swDhwOnOff;

  @NonNull
  public final TextView tvCurrentTemperature;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Binding of the included temperature slider layout, built from the view found under
   * vs_temp_view_slider.
   */
  @NonNull
  public final VerticalSlideTemperatureViewBinding vsTempViewSlider;

  private DeviceViewHitachiDhwBinding(@NonNull HitachiDHWView rootView,
      @NonNull ImageButton btnCloseView, @NonNull Button btnSaveState,
      @NonNull CheckedTextView cbModeBoost, @NonNull CheckedTextView cbModeStandard,
      @NonNull VerticalSlideHelpViewBinding layoutInclOverlay, @NonNull CustomSwitch swDhwOnOff,
      @NonNull TextView tvCurrentTemperature, @NonNull TextView tvDeviceName,
      @NonNull VerticalSlideTemperatureViewBinding vsTempViewSlider) {
    this.rootView = rootView;
    this.btnCloseView = btnCloseView;
    this.btnSaveState = btnSaveState;
    this.cbModeBoost = cbModeBoost;
    this.cbModeStandard = cbModeStandard;
    this.layoutInclOverlay = layoutInclOverlay;
    this.swDhwOnOff = swDhwOnOff;
    this.tvCurrentTemperature = tvCurrentTemperature;
    this.tvDeviceName = tvDeviceName;
    this.vsTempViewSlider = vsTempViewSlider;
  }

  @Override
  @NonNull
  public HitachiDHWView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiDhwBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiDhwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent is used only for layout parameters; attaching,
    // when asked, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.device_view_hitachi_dhw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiDhwBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    // Ids are checked in the order listed, so when several are absent the exception names the
    // first, btn_close_view before btn_save_state and so on.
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

      id = R.id.cb_mode_boost;
      CheckedTextView cbModeBoost = ViewBindings.findChildViewById(rootView, id);
      if (cbModeBoost == null) {
        break missingId;
      }

      id = R.id.cb_mode_standard;
      CheckedTextView cbModeStandard = ViewBindings.findChildViewById(rootView, id);
      if (cbModeStandard == null) {
        break missingId;
      }

      id = R.id.layout_incl_overlay;
      View layoutInclOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutInclOverlay == null) {
        break missingId;
      }
      // The overlay's own binding is built as soon as its root view is found, before the remaining
      // ids are checked.
      VerticalSlideHelpViewBinding binding_layoutInclOverlay = VerticalSlideHelpViewBinding.bind(layoutInclOverlay);

      id = R.id.sw_dhw_on_off;
      CustomSwitch swDhwOnOff = ViewBindings.findChildViewById(rootView, id);
      if (swDhwOnOff == null) {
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

      // Reached only when every lookup succeeded; the cast needs the layout root to be a
      // HitachiDHWView, otherwise ClassCastException.
      return new DeviceViewHitachiDhwBinding((HitachiDHWView) rootView, btnCloseView, btnSaveState,
          cbModeBoost, cbModeStandard, binding_layoutInclOverlay, swDhwOnOff, tvCurrentTemperature,
          tvDeviceName, binding_vsTempViewSlider);
    }
    // Turns the id of the first missing view into its resource name, for example
    // package:id/cb_mode_boost, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
