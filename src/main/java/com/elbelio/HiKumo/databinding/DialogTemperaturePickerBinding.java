/*
 * Ties the dialog_temperature_picker layout to typed references: its LinearLayout root and the
 * NumberPicker for the temperature. inflate builds the tree, and bind returns an instance only
 * when that picker is found under the root.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DialogTemperaturePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker npTemperature;

  private DialogTemperaturePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker npTemperature) {
    this.rootView = rootView;
    this.npTemperature = npTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTemperaturePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTemperaturePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so parent only supplies layout parameters; addView below attaches
    // when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_temperature_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTemperaturePickerBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.np_temperature;
      NumberPicker npTemperature = ViewBindings.findChildViewById(rootView, id);
      if (npTemperature == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout, otherwise
      // ClassCastException.
      return new DialogTemperaturePickerBinding((LinearLayout) rootView, npTemperature);
    }
    // Only np_temperature can be missing, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
