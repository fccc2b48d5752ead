/*
 * Wraps the rv_item_sensor layout so callers get its root ConstraintLayout and six child views as
 * typed final fields instead of repeated ID lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind finds each child by ID and then either builds the binding or
 * throws, naming the first ID it could not find. The constructor is private, so bind is the only
 * way to get an instance.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class RvItemSensorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imSensor;

  @NonNull
  public final SwitchCompat swData;

  @NonNull
  public final AppCompatTextView tvConsumption;

  @NonNull
  public final AppCompatTextView tvConsumptionValue;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final View vSeparatorSwitch;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each field is set
   * once and is never null.
   */
  private RvItemSensorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imSensor, @NonNull SwitchCompat swData,
      @NonNull AppCompatTextView tvConsumption, @NonNull AppCompatTextView tvConsumptionValue,
      @NonNull AppCompatTextView tvName, @NonNull View vSeparatorSwitch) {
    this.rootView = rootView;
    this.imSensor = imSensor;
    this.swData = swData;
    this.tvConsumption = tvConsumption;
    this.tvConsumptionValue = tvConsumptionValue;
    this.tvName = tvName;
    this.vSeparatorSwitch = vSeparatorSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSensorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root rather than parent,
    // which is what bind expects. parent still supplies layout parameters. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.rv_item_sensor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSensorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view. For
    // example, if im_sensor and sw_data are found but tv_consumption is not, id is
    // R.id.tv_consumption and the three later views are never searched.
    missingId: {
      id = R.id.im_sensor;
      AppCompatImageView imSensor = ViewBindings.findChildViewById(rootView, id);
      if (imSensor == null) {
        break missingId;
      }

      id = R.id.sw_data;
      SwitchCompat swData = ViewBindings.findChildViewById(rootView, id);
      if (swData == null) {
        break missingId;
      }

      id = R.id.tv_consumption;
      AppCompatTextView tvConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumption == null) {
        break missingId;
      }

      id = R.id.tv_consumption_value;
      AppCompatTextView tvConsumptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvConsumptionValue == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_separator_switch;
      View vSeparatorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vSeparatorSwitch == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new RvItemSensorBinding((ConstraintLayout) rootView, imSensor, swData, tvConsumption,
          tvConsumptionValue, tvName, vSeparatorSwitch);
    }
    // Turns the numeric ID into its resource name, such as "com.elbelio.HiKumo:id/sw_data", so the
    // message names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
