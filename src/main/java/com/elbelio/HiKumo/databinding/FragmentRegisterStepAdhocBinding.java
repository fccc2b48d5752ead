/*
 * Inflates the fragment_register_step_adhoc layout and exposes its root LinearLayout, an image, a
 * ListView and a progress bar as final fields. Both inflate overloads pass the new root to bind,
 * which requires all three children and only then builds the binding. bind can also wrap a tree
 * inflated by other code.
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

public final class FragmentRegisterStepAdhocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgButtonBack;

  @NonNull
  public final ListView listDiscoveredDevices;

  @NonNull
  public final ProgressBar pbDiscovering;

  private FragmentRegisterStepAdhocBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgButtonBack, @NonNull ListView listDiscoveredDevices,
      @NonNull ProgressBar pbDiscovering) {
    this.rootView = rootView;
    this.imgButtonBack = imgButtonBack;
    this.listDiscoveredDevices = listDiscoveredDevices;
    this.pbDiscovering = pbDiscovering;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStepAdhocBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and no attach, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStepAdhocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_register_step_adhoc, parent, false);
    // Attachment is done here rather than by the inflater so that the root, not the parent,
    // reaches bind; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStepAdhocBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Lookups run image, list, then progress bar; the first one that returns null leaves its id in
    // id and jumps past the return.
    missingId: {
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

      id = R.id.pb_discovering;
      ProgressBar pbDiscovering = ViewBindings.findChildViewById(rootView, id);
      if (pbDiscovering == null) {
        break missingId;
      }

      return new FragmentRegisterStepAdhocBinding((LinearLayout) rootView, imgButtonBack,
          listDiscoveredDevices, pbDiscovering);
    }
    // Resolves the failing id to its resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
