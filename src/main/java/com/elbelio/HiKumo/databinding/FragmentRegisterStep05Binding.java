/*
 * Binds one layout whose LinearLayout root holds four required views: a back image, a list of
 * discovered devices, a container and a progress bar. inflate builds the tree and hands it to
 * bind, which checks the four children in that order and builds the binding only when all are
 * present. A missing child ends binding with a NullPointerException that names its id, so every
 * public field of an existing instance is non-null.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep05Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgButtonBack;

  @NonNull
  public final ListView listDiscoveredDevices;

  @NonNull
  public final LinearLayout llDiscovering;

  @NonNull
  public final ProgressBar pbSmartconfig;

  private FragmentRegisterStep05Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgButtonBack, @NonNull ListView listDiscoveredDevices,
      @NonNull LinearLayout llDiscovering, @NonNull ProgressBar pbSmartconfig) {
    this.rootView = rootView;
    this.imgButtonBack = imgButtonBack;
    this.listDiscoveredDevices = listDiscoveredDevices;
    this.llDiscovering = llDiscovering;
    this.pbSmartconfig = pbSmartconfig;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep05Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller gives layout params when placing the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep05Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the explicit addView below so that bind always gets the inflated
    // root, not the parent.
    View root = inflater.inflate(R.layout.fragment_register_step_0_5, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep05Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // With list_discovered_devices absent, img_button_back passes and the message names
      // list_discovered_devices; ll_discovering and pb_smartconfig are never looked up.
      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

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

      id = R.id.pb_smartconfig;
      ProgressBar pbSmartconfig = ViewBindings.findChildViewById(rootView, id);
      if (pbSmartconfig == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast fails with ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentRegisterStep05Binding((LinearLayout) rootView, imgButtonBack,
          listDiscoveredDevices, llDiscovering, pbSmartconfig);
    }
    // id still holds the failed lookup, which getResourceName turns into a package:id/name string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
