/*
 * Ties the dialog_wifi_picker layout to typed references under a LinearLayout root: a
 * show-password CheckBox, a password EditText, a Spinner of networks, a ProgressBar, a refresh
 * ImageView and a Spinner for the encryption type. Either inflate overload builds the tree and
 * hands its root to bind, which resolves the six ids in a fixed order. An instance is returned
 * only when all six are found; the first absent one ends the lookup and is named in the exception.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DialogWifiPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbShowPassword;

  @NonNull
  public final EditText etPasswordPicker;

  @NonNull
  public final Spinner listWifi;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final Spinner spEncryptionType;

  private DialogWifiPickerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbShowPassword, @NonNull EditText etPasswordPicker,
      @NonNull Spinner listWifi, @NonNull ProgressBar progress, @NonNull ImageView refresh,
      @NonNull Spinner spEncryptionType) {
    this.rootView = rootView;
    this.cbShowPassword = cbShowPassword;
    this.etPasswordPicker = etPasswordPicker;
    this.listWifi = listWifi;
    this.progress = progress;
    this.refresh = refresh;
    this.spEncryptionType = spEncryptionType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent lends layout parameters, and addView below attaches only
    // when attachToParent is true, needing parent non-null.
    View root = inflater.inflate(R.layout.dialog_wifi_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiPickerBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      // The order of lookups decides the report: with both list_wifi and refresh absent, the
      // message names list_wifi because it is checked first.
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

      id = R.id.list_wifi;
      Spinner listWifi = ViewBindings.findChildViewById(rootView, id);
      if (listWifi == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.sp_encryption_type;
      Spinner spEncryptionType = ViewBindings.findChildViewById(rootView, id);
      if (spEncryptionType == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast; any other type throws
      // ClassCastException.
      return new DialogWifiPickerBinding((LinearLayout) rootView, cbShowPassword, etPasswordPicker,
          listWifi, progress, refresh, spEncryptionType);
    }
    // The resource name, for example package:id/sp_encryption_type, tells which of the six views
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
