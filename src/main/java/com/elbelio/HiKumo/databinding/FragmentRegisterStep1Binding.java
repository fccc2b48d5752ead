/*
 * Binds one layout whose LinearLayout root holds a button, three edit texts and a back image, all
 * required. inflate creates the tree and passes it to bind, which finds the five children by id in
 * a fixed order and builds the binding only when all are present. The first missing child ends
 * binding with a NullPointerException naming its id, so an existing instance never holds a null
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

public final class FragmentRegisterStep1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText etPinPart1;

  @NonNull
  public final EditText etPinPart2;

  @NonNull
  public final EditText etPinPart3;

  @NonNull
  public final ImageView imgButtonBack;

  private FragmentRegisterStep1Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnNextStep, @NonNull EditText etPinPart1, @NonNull EditText etPinPart2,
      @NonNull EditText etPinPart3, @NonNull ImageView imgButtonBack) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.etPinPart1 = etPinPart1;
    this.etPinPart2 = etPinPart2;
    this.etPinPart3 = etPinPart3;
    this.imgButtonBack = imgButtonBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching; the root's layout
    // params are then left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the inflated root; parent only supplies
    // layout params, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_register_step_1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep1Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its id.
    int id;
    missingId: {
      // The search runs btn_next_step, the three et_pin_part views from 1 to 3, then
      // img_button_back. If et_pin_part_2 is absent, the message names it and img_button_back is
      // never checked.
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.et_pin_part_1;
      EditText etPinPart1 = ViewBindings.findChildViewById(rootView, id);
      if (etPinPart1 == null) {
        break missingId;
      }

      id = R.id.et_pin_part_2;
      EditText etPinPart2 = ViewBindings.findChildViewById(rootView, id);
      if (etPinPart2 == null) {
        break missingId;
      }

      id = R.id.et_pin_part_3;
      EditText etPinPart3 = ViewBindings.findChildViewById(rootView, id);
      if (etPinPart3 == null) {
        break missingId;
      }

      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentRegisterStep1Binding((LinearLayout) rootView, btnNextStep, etPinPart1,
          etPinPart2, etPinPart3, imgButtonBack);
    }
    // id holds the failed lookup here, and getResourceName turns it into the package:id/name
    // string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
