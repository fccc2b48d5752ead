/*
 * Binds the sensor heating-zone mode layout to a single final holder object. Its LinearLayout root
 * holds a close button, one checkable mode entry, a cooling/heating CustomSwitch and two labels.
 * inflate builds the tree and delegates to bind. bind resolves the children in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. modesContainer is the root
 * itself rather than a looked-up child.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.views.CustomSwitch;

public final class DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseSetMode;

  @NonNull
  public final CheckedTextView btnModeManu;

  /**
   * Same instance as rootView, because bind casts the root into both fields.
   */
  @NonNull
  public final LinearLayout modesContainer;

  @NonNull
  public final CustomSwitch swModeCoolingHeating;

  @NonNull
  public final TextView tvCooling;

  @NonNull
  public final TextView tvHeating;

  private DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseSetMode, @NonNull CheckedTextView btnModeManu,
      @NonNull LinearLayout modesContainer, @NonNull CustomSwitch swModeCoolingHeating,
      @NonNull TextView tvCooling, @NonNull TextView tvHeating) {
    this.rootView = rootView;
    this.btnCloseSetMode = btnCloseSetMode;
    this.btnModeManu = btnModeManu;
    this.modesContainer = modesContainer;
    this.swModeCoolingHeating = swModeCoolingHeating;
    this.tvCooling = tvCooling;
    this.tvHeating = tvHeating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false regardless of the flag; the parent only supplies layout params, and the
    // addView step attaches the root when requested.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_water_heating_zone_sensor_modes, parent, false);
    // If attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id before searching, so a null result breaks out with id identifying
    // the absent view.
    missingId: {
      id = R.id.btn_close_set_mode;
      ImageButton btnCloseSetMode = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSetMode == null) {
        break missingId;
      }

      id = R.id.btn_mode_manu;
      CheckedTextView btnModeManu = ViewBindings.findChildViewById(rootView, id);
      if (btnModeManu == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before the switch and labels are searched, and never reaches the
      // missing-view path.
      LinearLayout modesContainer = (LinearLayout) rootView;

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

      id = R.id.tv_heating;
      TextView tvHeating = ViewBindings.findChildViewById(rootView, id);
      if (tvHeating == null) {
        break missingId;
      }

      // The root is cast again here; both casts see the same object, so modesContainer and getRoot
      // refer to one view.
      return new DeviceViewHitachiAirToWaterHeatingZoneSensorModesBinding((LinearLayout) rootView,
          btnCloseSetMode, btnModeManu, modesContainer, swModeCoolingHeating, tvCooling, tvHeating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The reported id is the first one whose lookup returned null, for example
    // "com.elbelio.HiKumo:id/tv_cooling".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
