/*
 * Inflates the fragment_register_step_5 layout and exposes its root LinearLayout and four required
 * child views (a button, a text field, an image and a progress bar) as final fields. inflate
 * builds the tree and hands the root to bind. bind confirms that every child exists before
 * constructing the binding, so each field of a returned binding is non-null.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep5Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText etToken;

  @NonNull
  public final ImageView imgButtonBack;

  @NonNull
  public final ProgressBar pbLoading;

  private FragmentRegisterStep5Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnNextStep, @NonNull EditText etToken, @NonNull ImageView imgButtonBack,
      @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.etToken = etToken;
    this.imgButtonBack = imgButtonBack;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the layout root; attaching
    // afterwards with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_step_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep5Binding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // With four lookups in order, if et_token and pb_loading were both absent, id would hold
    // et_token at the break and that name would be reported.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.et_token;
      EditText etToken = ViewBindings.findChildViewById(rootView, id);
      if (etToken == null) {
        break missingId;
      }

      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentRegisterStep5Binding((LinearLayout) rootView, btnNextStep, etToken,
          imgButtonBack, pbLoading);
    }
    // The message carries the full resource name, for example one ending in id/et_token.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
