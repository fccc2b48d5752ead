/*
 * View binding for the ad hoc discovery screen, whose LinearLayout root holds a devices ListView,
 * the ll_discovering container, a toolbar and a pairing text view. Callers either inflate the
 * layout through inflate or wrap an already inflated view with bind. bind checks the four children
 * in order and throws, naming the first missing id. Any returned binding therefore has every field
 * set.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class ActivityAdhocDiscoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listDiscoveredDevices;

  @NonNull
  public final LinearLayout llDiscovering;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final TextView tvPairingCongrats;

  private ActivityAdhocDiscoverBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listDiscoveredDevices, @NonNull LinearLayout llDiscovering,
      @NonNull Toolbar mainToolbar, @NonNull TextView tvPairingCongrats) {
    this.rootView = rootView;
    this.listDiscoveredDevices = listDiscoveredDevices;
    this.llDiscovering = llDiscovering;
    this.mainToolbar = mainToolbar;
    this.tvPairingCongrats = tvPairingCongrats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdhocDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdhocDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply layout parameters, while attaching waits for the
    // explicit request below.
    View root = inflater.inflate(R.layout.activity_adhoc_discover, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdhocDiscoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.list_discovered_devices;
      ListView listDiscoveredDevices = ViewBindings.findChildViewById(rootView, id);
      if (listDiscoveredDevices == null) {
        break missingId;
      }

      id = R.id.ll_discovering;
      LinearLayout llDiscovering = ViewBindings.findChildViewById(rootView, id);
      if (llDiscovering == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.tv_pairing_congrats;
      TextView tvPairingCongrats = ViewBindings.findChildViewById(rootView, id);
      if (tvPairingCongrats == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ActivityAdhocDiscoverBinding((LinearLayout) rootView, listDiscoveredDevices,
          llDiscovering, mainToolbar, tvPairingCongrats);
    }
    // getResourceName returns the full package:type/entry name of the missing id, which becomes
    // part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
