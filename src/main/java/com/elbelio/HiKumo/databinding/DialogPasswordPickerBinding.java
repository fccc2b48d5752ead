/*
 * Ties the dialog_password_picker layout, a LinearLayout root holding a show-password CheckBox and
 * a password EditText, to typed references. inflate builds the tree and bind looks up both
 * children, returning an instance only when both exist.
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

public final class DialogPasswordPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbShowPassword;

  @NonNull
  public final EditText etPasswordPicker;

  private DialogPasswordPickerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbShowPassword, @NonNull EditText etPasswordPicker) {
    this.rootView = rootView;
    this.cbShowPassword = cbShowPassword;
    this.etPasswordPicker = etPasswordPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only provides layout parameters, and addView below
    // requires it to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_password_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordPickerBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      // Checked first, so if both children are absent the exception names cb_show_password.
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

      // The cast needs the layout root to be a LinearLayout, otherwise ClassCastException.
      return new DialogPasswordPickerBinding((LinearLayout) rootView, cbShowPassword,
          etPasswordPicker);
    }
    // The resource name, for example package:id/et_password_picker, identifies the missing view in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
