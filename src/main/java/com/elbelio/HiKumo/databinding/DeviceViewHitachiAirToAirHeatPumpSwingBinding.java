/*
 * Binds the swing layout, which has a close button, a save button and the swSlateHorizontal and
 * swSlateVertical switches, to one final holder object. inflate creates the tree and delegates to
 * bind. bind looks up the four children in a fixed order and stops at the first absent one,
 * reporting its resource name in a NullPointerException.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DeviceViewHitachiAirToAirHeatPumpSwingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseSetSwing;

  @NonNull
  public final Button btnSaveSlateOrientation;

  @NonNull
  public final SwitchCompat swSlateHorizontal;

  @NonNull
  public final SwitchCompat swSlateVertical;

  /**
   * Refers to the root itself, since bind casts rootView into both this field and the rootView
   * field.
   */
  @NonNull
  public final LinearLayout swingContainer;

  private DeviceViewHitachiAirToAirHeatPumpSwingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseSetSwing, @NonNull Button btnSaveSlateOrientation,
      @NonNull SwitchCompat swSlateHorizontal, @NonNull SwitchCompat swSlateVertical,
      @NonNull LinearLayout swingContainer) {
    this.rootView = rootView;
    this.btnCloseSetSwing = btnCloseSetSwing;
    this.btnSaveSlateOrientation = btnSaveSlateOrientation;
    this.swSlateHorizontal = swSlateHorizontal;
    this.swSlateVertical = swSlateVertical;
    this.swingContainer = swingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpSwingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpSwingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so a given parent only supplies layout params. The addView
    // below attaches the root when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_air_heat_pump_swing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpSwingBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block, which skips the return and reaches the
    // throw with id still set to the lookup that failed.
    missingId: {
      id = R.id.btn_close_set_swing;
      ImageButton btnCloseSetSwing = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSetSwing == null) {
        break missingId;
      }

      id = R.id.btn_save_slate_orientation;
      Button btnSaveSlateOrientation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSlateOrientation == null) {
        break missingId;
      }

      id = R.id.sw_slate_horizontal;
      SwitchCompat swSlateHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (swSlateHorizontal == null) {
        break missingId;
      }

      id = R.id.sw_slate_vertical;
      SwitchCompat swSlateVertical = ViewBindings.findChildViewById(rootView, id);
      if (swSlateVertical == null) {
        break missingId;
      }

      // The root is not searched for by id but cast directly, so a root of another type fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout swingContainer = (LinearLayout) rootView;

      return new DeviceViewHitachiAirToAirHeatPumpSwingBinding((LinearLayout) rootView,
          btnCloseSetSwing, btnSaveSlateOrientation, swSlateHorizontal, swSlateVertical,
          swingContainer);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message, so
    // the error shows the readable id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
