/*
 * Binds the mode-selection layout to one holder object. inflate builds the view tree from the
 * layout resource and passes it to bind. bind looks up the close button and six checkable mode
 * entries beneath the root, then packs them and the root into that holder. The lookups run in a
 * fixed order inside a labeled block, and the first one that returns null leaves the block, so the
 * shared id variable names the missing view in the thrown exception. The constructor is private
 * and every field is final, so bind is the only way an instance gets made.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DeviceViewHitachiAirToAirHeatPumpModesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseSetMode;

  @NonNull
  public final CheckedTextView btnModeAuto;

  @NonNull
  public final CheckedTextView btnModeCool;

  @NonNull
  public final CheckedTextView btnModeDehumidify;

  @NonNull
  public final CheckedTextView btnModeHeater;

  @NonNull
  public final CheckedTextView btnModeOff;

  @NonNull
  public final CheckedTextView btnModeVentil;

  /**
   * Same object as rootView: bind casts the root into this field instead of searching for a child,
   * so this field and getRoot return one view.
   */
  @NonNull
  public final LinearLayout modesContainer;

  private DeviceViewHitachiAirToAirHeatPumpModesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseSetMode, @NonNull CheckedTextView btnModeAuto,
      @NonNull CheckedTextView btnModeCool, @NonNull CheckedTextView btnModeDehumidify,
      @NonNull CheckedTextView btnModeHeater, @NonNull CheckedTextView btnModeOff,
      @NonNull CheckedTextView btnModeVentil, @NonNull LinearLayout modesContainer) {
    this.rootView = rootView;
    this.btnCloseSetMode = btnCloseSetMode;
    this.btnModeAuto = btnModeAuto;
    this.btnModeCool = btnModeCool;
    this.btnModeDehumidify = btnModeDehumidify;
    this.btnModeHeater = btnModeHeater;
    this.btnModeOff = btnModeOff;
    this.btnModeVentil = btnModeVentil;
    this.modesContainer = modesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpModesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout attributes get no parent to build layout params from,
    // and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpModesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent is used only to build layout params.
    // The addView below does any attaching, which keeps the inflated root, not the parent, as the
    // view passed to bind.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_air_heat_pump_modes, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToAirHeatPumpModesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id in id before searching. A break therefore leaves id on
    // the view that was absent, so the code after the block can name it.
    missingId: {
      id = R.id.btn_close_set_mode;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when none has the id.
      ImageButton btnCloseSetMode = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSetMode == null) {
        break missingId;
      }

      id = R.id.btn_mode_auto;
      CheckedTextView btnModeAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnModeAuto == null) {
        break missingId;
      }

      id = R.id.btn_mode_cool;
      CheckedTextView btnModeCool = ViewBindings.findChildViewById(rootView, id);
      if (btnModeCool == null) {
        break missingId;
      }

      id = R.id.btn_mode_dehumidify;
      CheckedTextView btnModeDehumidify = ViewBindings.findChildViewById(rootView, id);
      if (btnModeDehumidify == null) {
        break missingId;
      }

      id = R.id.btn_mode_heater;
      CheckedTextView btnModeHeater = ViewBindings.findChildViewById(rootView, id);
      if (btnModeHeater == null) {
        break missingId;
      }

      id = R.id.btn_mode_off;
      CheckedTextView btnModeOff = ViewBindings.findChildViewById(rootView, id);
      if (btnModeOff == null) {
        break missingId;
      }

      id = R.id.btn_mode_ventil;
      CheckedTextView btnModeVentil = ViewBindings.findChildViewById(rootView, id);
      if (btnModeVentil == null) {
        break missingId;
      }

      // This unchecked cast runs only after all seven lookups succeed; a root of another type
      // throws ClassCastException here instead of the missing-view error.
      LinearLayout modesContainer = (LinearLayout) rootView;

      return new DeviceViewHitachiAirToAirHeatPumpModesBinding((LinearLayout) rootView,
          btnCloseSetMode, btnModeAuto, btnModeCool, btnModeDehumidify, btnModeHeater, btnModeOff,
          btnModeVentil, modesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message looks like "Missing required view with ID: com.elbelio.HiKumo:id/btn_mode_cool".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
