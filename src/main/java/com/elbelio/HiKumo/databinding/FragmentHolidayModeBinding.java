/*
 * Binds the holiday mode screen, a RelativeLayout with a device list, a loading container and text
 * views for the chosen date, chosen temperature and an installation warning, to typed fields. Both
 * inflate overloads pass the inflated tree to bind. bind resolves each of the five children once
 * in a fixed order, then builds the holder that fragment code uses.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentHolidayModeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listDevices;

  /**
   * Found by ID like the other views; this binding gives it no behaviour, so any showing or hiding
   * of it is left to the caller.
   */
  @NonNull
  public final LinearLayout llLoadingView;

  @NonNull
  public final TextView tvChoosenDate;

  @NonNull
  public final TextView tvChoosenTemperature;

  @NonNull
  public final TextView tvWarningInstallationSupport;

  private FragmentHolidayModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView listDevices, @NonNull LinearLayout llLoadingView,
      @NonNull TextView tvChoosenDate, @NonNull TextView tvChoosenTemperature,
      @NonNull TextView tvWarningInstallationSupport) {
    this.rootView = rootView;
    this.listDevices = listDevices;
    this.llLoadingView = llLoadingView;
    this.tvChoosenDate = tvChoosenDate;
    this.tvChoosenTemperature = tvChoosenTemperature;
    this.tvWarningInstallationSupport = tvWarningInstallationSupport;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHolidayModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHolidayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params at this step. The addView call below requires
    // a parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_holiday_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHolidayModeBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order and stop at the first null. For example, if
    // ll_loading_view is absent, the list has already been found, id still holds
    // R.id.ll_loading_view, and the three text views are never searched for.
    missingId: {
      id = R.id.list_devices;
      ListView listDevices = ViewBindings.findChildViewById(rootView, id);
      if (listDevices == null) {
        break missingId;
      }

      id = R.id.ll_loading_view;
      LinearLayout llLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingView == null) {
        break missingId;
      }

      id = R.id.tv_choosen_date;
      TextView tvChoosenDate = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosenDate == null) {
        break missingId;
      }

      id = R.id.tv_choosen_temperature;
      TextView tvChoosenTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvChoosenTemperature == null) {
        break missingId;
      }

      id = R.id.tv_warning_installation_support;
      TextView tvWarningInstallationSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningInstallationSupport == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which is what lets the fields be annotated
      // NonNull. The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentHolidayModeBinding((RelativeLayout) rootView, listDevices, llLoadingView,
          tvChoosenDate, tvChoosenTemperature, tvWarningInstallationSupport);
    }
    // The numeric ID is turned into its resource name so the NullPointerException message names
    // the layout child that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
