/*
 * Wraps the device_tile_view_empty layout, whose root LinearLayout is the only view this binding
 * exposes; no children are looked up, so bind succeeds for any LinearLayout.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elbelio.HiKumo.R;

public final class DeviceTileViewEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DeviceTileViewEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceTileViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceTileViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.device_tile_view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceTileViewEmptyBinding bind(@NonNull View rootView) {
    // With no child lookups, the null check is the only validation; a non-LinearLayout root then
    // fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DeviceTileViewEmptyBinding((LinearLayout) rootView);
  }
}
