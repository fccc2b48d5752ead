/*
 * Inflates the fragment_register_step_3 layout and exposes its root LinearLayout and six required
 * child views (a button, three text fields, an image and a spinner) as final fields. Both inflate
 * overloads end in bind, which can also wrap a view tree inflated elsewhere. bind resolves every
 * child before the private constructor runs, so a returned binding never holds a null field.
 */
package com.elbelio.HiKumo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbelio.HiKumo.R;

public final class FragmentRegisterStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etCity;

  @NonNull
  public final EditText etZipCode;

  @NonNull
  public final ImageView imgButtonBack;

  @NonNull
  public final Spinner spCountry;

  private FragmentRegisterStep3Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnNextStep, @NonNull EditText etAddress, @NonNull EditText etCity,
      @NonNull EditText etZipCode, @NonNull ImageView imgButtonBack, @NonNull Spinner spCountry) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.etAddress = etAddress;
    this.etCity = etCity;
    this.etZipCode = etZipCode;
    this.imgButtonBack = imgButtonBack;
    this.spCountry = spCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container; use the three-argument form when the parent is known.
   */
  @NonNull
  public static FragmentRegisterStep3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because the inflater would otherwise return the parent rather
    // than the layout root that bind needs; parent still supplies layout parameters. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_register_step_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep3Binding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // id keeps the last id tried, so after a break it names the absent view; if et_city and
    // et_zip_code are both missing, only et_city is reported because lookups run in this order.
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.et_address;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.et_city;
      EditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.et_zip_code;
      EditText etZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etZipCode == null) {
        break missingId;
      }

      id = R.id.img_button_back;
      ImageView imgButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imgButtonBack == null) {
        break missingId;
      }

      id = R.id.sp_country;
      Spinner spCountry = ViewBindings.findChildViewById(rootView, id);
      if (spCountry == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentRegisterStep3Binding((LinearLayout) rootView, btnNextStep, etAddress,
          etCity, etZipCode, imgButtonBack, spCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
