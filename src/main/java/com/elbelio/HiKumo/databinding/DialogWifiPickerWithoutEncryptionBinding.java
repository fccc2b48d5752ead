/*
 * Wraps the Wi-Fi picker dialog layout in an object holding direct references to its show-password
 * check box and its password and SSID text fields. Both inflate overloads end in bind, and bind
 * can also be given a root inflated elsewhere. bind finds each child by ID once, so callers read
 * the public fields instead of searching the view tree again.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DialogWifiPickerWithoutEncryptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbShowPassword;

  @NonNull
  public final EditText etPasswordPicker;

  @NonNull
  public final EditText etSsidPicker;

  private DialogWifiPickerWithoutEncryptionBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbShowPassword, @NonNull EditText etPasswordPicker,
      @NonNull EditText etSsidPicker) {
    this.rootView = rootView;
    this.cbShowPassword = cbShowPassword;
    this.etPasswordPicker = etPasswordPicker;
    this.etSsidPicker = etSsidPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiPickerWithoutEncryptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiPickerWithoutEncryptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater uses it only to build layout
    // params; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_wifi_picker_without_encryption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiPickerWithoutEncryptionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null the break leaves the block with
    // id still naming that view. Checks run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.cb_show_password;
      CheckBox cbShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (cbShowPassword == null) {
        break missingId;
      }

      id = R.id.et_password_picker;
      EditText etPasswordPicker = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordPicker == null) {
        break missingId;
      }

      id = R.id.et_ssid_picker;
      EditText etSsidPicker = ViewBindings.findChildViewById(rootView, id);
      if (etSsidPicker == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, even when all three children were found.
      return new DialogWifiPickerWithoutEncryptionBinding((LinearLayout) rootView, cbShowPassword,
          etPasswordPicker, etSsidPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
