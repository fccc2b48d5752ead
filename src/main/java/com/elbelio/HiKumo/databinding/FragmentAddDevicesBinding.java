/*
 * Binds the add-devices screen, a RelativeLayout holding an add button and a device list, to typed
 * fields. Both inflate overloads end in bind, which finds the two children once and returns the
 * holder used afterwards.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentAddDevicesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAddDevice;

  @NonNull
  public final ListView listDevices;

  private FragmentAddDevicesBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAddDevice, @NonNull ListView listDevices) {
    this.rootView = rootView;
    this.btnAddDevice = btnAddDevice;
    this.listDevices = listDevices;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. Attaching happens through addView
    // below, so attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_add_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The button is looked up before the list, so if both are absent the exception names
    // btn_add_device. Any null lookup skips construction and ends in the throw after the block.
    missingId: {
      id = R.id.btn_add_device;
      ImageButton btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.list_devices;
      ListView listDevices = ViewBindings.findChildViewById(rootView, id);
      if (listDevices == null) {
        break missingId;
      }

      return new FragmentAddDevicesBinding((RelativeLayout) rootView, btnAddDevice, listDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
