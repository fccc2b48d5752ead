/*
 * Ties the dialog_smart_config_retry layout to typed references for its three buttons, cancel,
 * retry and a secondary procedure, under a LinearLayout root. inflate builds the tree and bind
 * finds the buttons one by one. It returns an instance only if all three exist and otherwise
 * throws for the first one missing.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class DialogSmartConfigRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDialogRetryCancel;

  @NonNull
  public final Button btnDialogRetryRetry;

  @NonNull
  public final Button btnDialogRetrySecondaryProcedure;

  private DialogSmartConfigRetryBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogRetryCancel, @NonNull Button btnDialogRetryRetry,
      @NonNull Button btnDialogRetrySecondaryProcedure) {
    this.rootView = rootView;
    this.btnDialogRetryCancel = btnDialogRetryCancel;
    this.btnDialogRetryRetry = btnDialogRetryRetry;
    this.btnDialogRetrySecondaryProcedure = btnDialogRetrySecondaryProcedure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmartConfigRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmartConfigRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so parent only supplies layout parameters; attaching is left to
    // addView below, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_smart_config_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmartConfigRetryBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which names it in the exception below.
    int id;
    missingId: {
      // Lookups run cancel, retry, then secondary procedure; if retry and secondary procedure are
      // both absent, the message names btn_dialog_retry_retry.
      id = R.id.btn_dialog_retry_cancel;
      Button btnDialogRetryCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogRetryCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_retry_retry;
      Button btnDialogRetryRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogRetryRetry == null) {
        break missingId;
      }

      id = R.id.btn_dialog_retry_secondary_procedure;
      Button btnDialogRetrySecondaryProcedure = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogRetrySecondaryProcedure == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogSmartConfigRetryBinding((LinearLayout) rootView, btnDialogRetryCancel,
          btnDialogRetryRetry, btnDialogRetrySecondaryProcedure);
    }
    // getResourceName gives a name like package:id/btn_dialog_retry_cancel for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
