/*
 * Ties the dialog_rename_device layout to typed references: its LinearLayout root and the one
 * EditText for the device name. inflate builds the tree and passes the root to bind, which returns
 * an instance only when that EditText is found.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DialogRenameDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNameDevice;

  private DialogRenameDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etNameDevice) {
    this.rootView = rootView;
    this.etNameDevice = etNameDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRenameDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; a true attachToParent then
    // calls addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_rename_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRenameDeviceBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      id = R.id.et_name_device;
      EditText etNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (etNameDevice == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout, otherwise
      // ClassCastException.
      return new DialogRenameDeviceBinding((LinearLayout) rootView, etNameDevice);
    }
    // Only et_name_device can be missing here, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
