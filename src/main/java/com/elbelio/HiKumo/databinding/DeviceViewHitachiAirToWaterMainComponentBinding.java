/*
 * Ties the device_view_hitachi_air_to_water_main_component layout to typed view references.
 * inflate builds the view tree and passes its root to bind, which finds the single title TextView
 * and stores both in a new instance.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.views.HitachiAirToWaterMainComponentView;

public final class DeviceViewHitachiAirToWaterMainComponentBinding implements ViewBinding {
  @NonNull
  private final HitachiAirToWaterMainComponentView rootView;

  @NonNull
  public final TextView tvLabelTitle;

  private DeviceViewHitachiAirToWaterMainComponentBinding(
      @NonNull HitachiAirToWaterMainComponentView rootView, @NonNull TextView tvLabelTitle) {
    this.rootView = rootView;
    this.tvLabelTitle = tvLabelTitle;
  }

  @Override
  @NonNull
  public HitachiAirToWaterMainComponentView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterMainComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterMainComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so parent only supplies layout parameters; attaching
    // is done in the next step instead.
    View root = inflater.inflate(R.layout.device_view_hitachi_air_to_water_main_component, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceViewHitachiAirToWaterMainComponentBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.tv_label_title;
      TextView tvLabelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a HitachiAirToWaterMainComponentView;
      // any other root throws ClassCastException.
      return new DeviceViewHitachiAirToWaterMainComponentBinding((HitachiAirToWaterMainComponentView) rootView,
          tvLabelTitle);
    }
    // getResourceName turns the id into a full name of the form package:id/tv_label_title, so the
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
