/*
 * Binds one layout whose LinearLayout root holds a button, two edit texts and a back image, all
 * required. inflate creates the tree and passes it to bind, which looks up the four children in
 * order. The binding is built only when all four are present; otherwise bind throws a
 * NullPointerException naming the first missing id, so an existing instance never has a null
 * field.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final ImageView imgButtonBack;

  private FragmentRegisterStep2Binding(@NonNull LinearLayout rootView, @NonNull Button btnNextStep,
      @NonNull EditText etFirstName, @NonNull EditText etLastName,
      @NonNull ImageView imgButtonBack) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.imgButtonBack = imgButtonBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off; the caller supplies layout params when adding
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the inflated root; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.fragment_register_step_2, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws a NullPointerException after
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep2Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // The lookup order decides what is reported: if et_first_name and et_last_name are both
      // absent, only et_first_name appears in the message.
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      // Reached once all four children are found; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentRegisterStep2Binding((LinearLayout) rootView, btnNextStep, etFirstName,
          etLastName, imgButtonBack);
    }
    // id still holds the failed lookup, turned here into its full package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
